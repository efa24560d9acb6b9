/*
 * Holds the mod's settings in static fields and mirrors them to ezztrade.json in the Fabric config
 * directory: reroll delay, selected lectern and villager, and a whitelist of enchantment/level
 * pairs with a maximum price. load resets everything, then reads the file, or writes defaults if
 * the file is missing or unreadable. The set methods clamp where a range applies and save at once.
 * Whitelist identity is the enchantment plus its level, so a second entry for the same pair
 * replaces the first.
 */
package Dalbetro.ezztrade.client.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;

public final class ConfigManager {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Path CONFIG_FILE = FabricLoader.getInstance().getConfigDir().resolve("ezztrade.json");

    private static double rerollDelay = 1.0;
    private static BlockPos lecternPos;
    private static UUID villagerUUID;
    /**
     * Insertion-ordered list kept free of duplicate enchantment/level pairs by addToWhitelist and
     * by the dedup map in load.
     */
    private static final List<WhitelistEntry> whitelist = new ArrayList<>();

    /**
     * Identity is enchantment plus level only; equals and hashCode ignore maxPrice, which lets
     * indexOf find an entry so its price can be replaced.
     */
    public static final class WhitelistEntry {
        public final Identifier enchantmentId;
        public final int level;
        public final int maxPrice;

        public WhitelistEntry(Identifier enchantmentId, int level, int maxPrice) {
            this.enchantmentId = Objects.requireNonNull(enchantmentId);
            // Levels below 1 become 1 and prices are clamped to 1..64, so level 0 with price 100
            // becomes level 1 with price 64.
            this.level = Math.max(1, level);
            this.maxPrice = clampPrice(maxPrice);
        }

        @Override
        public boolean equals(Object object) {
            if (this == object) return true;
            if (!(object instanceof WhitelistEntry other)) return false;
            return level == other.level && enchantmentId.equals(other.enchantmentId);
        }

        @Override
        public int hashCode() {
            return Objects.hash(enchantmentId, level);
        }
    }

    public static void load() {
        resetValues();
        // A missing file is created from the default values that were just reset.
        if (!Files.exists(CONFIG_FILE)) {
            save();
            return;
        }

        try (Reader reader = Files.newBufferedReader(CONFIG_FILE, StandardCharsets.UTF_8)) {
            // Malformed JSON, a missing x/y/z or entry field, a bad UUID or a non-numeric value
            // throws into the catch, which discards everything read so far.
            JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
            rerollDelay = clampDelay(readDouble(json, "rerollDelay", 1.0));
            if (json.has("lecternPos") && json.get("lecternPos").isJsonObject()) {
                JsonObject pos = json.getAsJsonObject("lecternPos");
                lecternPos = new BlockPos(pos.get("x").getAsInt(), pos.get("y").getAsInt(), pos.get("z").getAsInt());
            }
            if (json.has("villagerUUID")) {
                villagerUUID = UUID.fromString(json.get("villagerUUID").getAsString());
            }
            // Keyed by id#level, so a later duplicate in the file overwrites the earlier one's
            // price but keeps the earlier one's position.
            Map<String, WhitelistEntry> uniqueEntries = new LinkedHashMap<>();
            if (json.has("whitelist") && json.get("whitelist").isJsonArray()) {
                for (JsonElement element : json.getAsJsonArray("whitelist")) {
                    if (!element.isJsonObject()) continue;
                    JsonObject entry = element.getAsJsonObject();
                    Identifier enchantmentId = Identifier.tryParse(entry.get("enchantment").getAsString());
                    // Unparseable ids are skipped rather than failing the whole load.
                    if (enchantmentId == null) continue;
                    WhitelistEntry parsed = new WhitelistEntry(enchantmentId, entry.get("level").getAsInt(), entry.get("maxPrice").getAsInt());
                    uniqueEntries.put(entryKey(parsed.enchantmentId, parsed.level), parsed);
                }
            }
            whitelist.addAll(uniqueEntries.values());
        } catch (Exception exception) {
            System.err.println("Failed to load EzzTrade config: " + exception.getMessage());
            // After a failure the file is rewritten with defaults, so a corrupt config is replaced
            // and not retried.
            resetValues();
            save();
        }
    }

    public static void save() {
        try {
            Files.createDirectories(CONFIG_FILE.getParent());
            JsonObject json = new JsonObject();
            json.addProperty("rerollDelay", rerollDelay);
            if (lecternPos != null) {
                JsonObject pos = new JsonObject();
                pos.addProperty("x", lecternPos.getX());
                pos.addProperty("y", lecternPos.getY());
                pos.addProperty("z", lecternPos.getZ());
                json.add("lecternPos", pos);
            }
            if (villagerUUID != null) {
                json.addProperty("villagerUUID", villagerUUID.toString());
            }
            JsonArray entries = new JsonArray();
            for (WhitelistEntry entry : whitelist) {
                JsonObject object = new JsonObject();
                object.addProperty("enchantment", entry.enchantmentId.toString());
                object.addProperty("level", entry.level);
                object.addProperty("maxPrice", entry.maxPrice);
                entries.add(object);
            }
            json.add("whitelist", entries);

            // Writes to a sibling .tmp file and then moves it over the real file, so an
            // interrupted write leaves the old config in place; if an atomic move is unsupported,
            // it falls back to a plain replacing move.
            Path temporaryFile = CONFIG_FILE.resolveSibling(CONFIG_FILE.getFileName() + ".tmp");
            try (Writer writer = Files.newBufferedWriter(temporaryFile, StandardCharsets.UTF_8)) {
                GSON.toJson(json, writer);
            }
            try {
                Files.move(temporaryFile, CONFIG_FILE, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
            } catch (IOException ignored) {
                Files.move(temporaryFile, CONFIG_FILE, StandardCopyOption.REPLACE_EXISTING);
            }
        } catch (IOException exception) {
            // Errors are only printed to stderr; the in-memory values stay as they are.
            System.err.println("Failed to save EzzTrade config: " + exception.getMessage());
        }
    }

    public static double getRerollDelay() {
        return rerollDelay;
    }

    public static void setRerollDelay(double delay) {
        rerollDelay = clampDelay(delay);
        save();
    }

    public static BlockPos getLecternPos() {
        return lecternPos;
    }

    public static void setLecternPos(BlockPos pos) {
        lecternPos = pos;
        save();
    }

    public static UUID getVillagerUUID() {
        return villagerUUID;
    }

    public static void setVillagerUUID(UUID uuid) {
        villagerUUID = uuid;
        save();
    }

    public static void setSelection(BlockPos pos, UUID uuid) {
        lecternPos = pos;
        villagerUUID = uuid;
        save();
    }

    public static void clearSelection() {
        // Skips the save when nothing is selected, so repeated joins and disconnects do not
        // rewrite the file.
        if (lecternPos == null && villagerUUID == null) {
            return;
        }
        lecternPos = null;
        villagerUUID = null;
        save();
    }

    public static List<WhitelistEntry> getWhitelist() {
        // Callers get an immutable snapshot; changes must go through the methods below.
        return List.copyOf(whitelist);
    }

    public static void addToWhitelist(WhitelistEntry entry) {
        // indexOf matches on enchantment and level, so an existing pair is replaced in place,
        // keeping its position, with the new price.
        int index = whitelist.indexOf(entry);
        if (index >= 0) {
            whitelist.set(index, entry);
        } else {
            whitelist.add(entry);
        }
        save();
    }

    public static void removeFromWhitelist(WhitelistEntry entry) {
        if (whitelist.remove(entry)) {
            save();
        }
    }

    public static void updateWhitelistEntryPrice(Identifier enchantmentId, int level, int newPrice) {
        // The lookup key doubles as the replacement, so newPrice is clamped by the constructor; an
        // unknown pair is ignored without a save.
        WhitelistEntry key = new WhitelistEntry(enchantmentId, level, newPrice);
        int index = whitelist.indexOf(key);
        if (index < 0) {
            return;
        }
        whitelist.set(index, key);
        save();
    }

    private static int clampPrice(int price) {
        return Math.max(1, Math.min(64, price));
    }

    private static double clampDelay(double delay) {
        // NaN or infinity falls back to 1.0; other values are clamped to 0..5, so 7.5 becomes 5.0
        // and -1 becomes 0.0.
        if (!Double.isFinite(delay)) {
            return 1.0;
        }
        return Math.max(0.0, Math.min(5.0, delay));
    }

    private static double readDouble(JsonObject json, String name, double fallback) {
        return json.has(name) ? json.get(name).getAsDouble() : fallback;
    }

    private static String entryKey(Identifier id, int level) {
        // minecraft:mending at level 1 gives "minecraft:mending#1".
        return id + "#" + level;
    }

    private static void resetValues() {
        rerollDelay = 1.0;
        lecternPos = null;
        villagerUUID = null;
        whitelist.clear();
    }

    private ConfigManager() {}
}
