/*
 * Tests how ConfigManager loads and saves ezztrade.json. Any bad field resets the whole config to
 * defaults and rewrites the file. Whitelist duplicates merge, and numbers are clamped both on load
 * and in setters. ConfigManager keeps static state, so each test deletes the file first and
 * reloads before checking.
 */
package Dalbetro.ezztrade.client.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ConfigManagerTest {
    private static final Path FILE = Path.of("target", "config-test", "config", "ezztrade.json");

    static {
        // A static initializer runs before any test method, so ConfigManager finds its file under
        // target/config-test.
        FabricLoader.setGameDir(Path.of("target", "config-test"));
    }

    @BeforeEach
    void removeFile() throws Exception {
        Files.deleteIfExists(FILE);
    }

    private static void load(String json) throws Exception {
        Files.createDirectories(FILE.getParent());
        Files.writeString(FILE, json);
        ConfigManager.load();
    }

    private static void assertDefaults() throws Exception {
        assertEquals(1.0, ConfigManager.getRerollDelay());
        assertNull(ConfigManager.getLecternPos());
        assertNull(ConfigManager.getVillagerUUID());
        assertTrue(ConfigManager.getWhitelist().isEmpty());
        // The defaults are also saved back, so a bad file is replaced on disk.
        assertTrue(Files.readString(FILE).contains("\"whitelist\": []"));
    }

    @Test
    void missingBrokenOrBadFilesGiveDefaultsAndAreRewritten() throws Exception {
        ConfigManager.load();
        assertDefaults();
        load("{ not json");
        assertDefaults();
        // The valid rerollDelay of 2.0 is still dropped: one bad UUID, a lecternPos without z, or
        // an entry without maxPrice discards everything.
        load("{\"rerollDelay\": 2.0, \"villagerUUID\": \"not-a-uuid\"}");
        assertDefaults();
        load("{\"rerollDelay\": 2.0, \"lecternPos\": {\"x\": 1, \"y\": 2}}");
        assertDefaults();
        load("{\"whitelist\": [{\"enchantment\": \"minecraft:mending\", \"level\": 1}]}");
        assertDefaults();
    }

    @Test
    void whitelistKeepsFirstPlaceAndLastPriceAndSkipsBadIds() throws Exception {
        String id = UUID.randomUUID().toString();
        // Mending is listed twice. The result keeps mending in its first slot with the later price
        // of 12, while the bad id and the bare 7 are skipped.
        load("{\"rerollDelay\": 2.5, \"lecternPos\": {\"x\": 1, \"y\": 64, \"z\": -3}, \"villagerUUID\": \"" + id + "\", \"whitelist\": ["
                + "{\"enchantment\": \"minecraft:mending\", \"level\": 1, \"maxPrice\": 20},"
                + "{\"enchantment\": \"Not An Id!\", \"level\": 1, \"maxPrice\": 20}, 7,"
                + "{\"enchantment\": \"minecraft:unbreaking\", \"level\": 3, \"maxPrice\": 30},"
                + "{\"enchantment\": \"minecraft:mending\", \"level\": 1, \"maxPrice\": 12}]}");
        assertEquals(2.5, ConfigManager.getRerollDelay());
        assertEquals(new BlockPos(1, 64, -3), ConfigManager.getLecternPos());
        assertEquals(UUID.fromString(id), ConfigManager.getVillagerUUID());
        List<ConfigManager.WhitelistEntry> whitelist = ConfigManager.getWhitelist();
        assertEquals(2, whitelist.size());
        assertEquals("minecraft:mending", whitelist.get(0).enchantmentId.toString());
        assertEquals(12, whitelist.get(0).maxPrice);
        assertEquals(30, whitelist.get(1).maxPrice);
    }

    @Test
    void valuesAreClamped() throws Exception {
        // Traced: 7.5 becomes 5.0, level 0 becomes 1, price 100 becomes 64, and -4 becomes 1.
        load("{\"rerollDelay\": 7.5, \"whitelist\": [{\"enchantment\": \"minecraft:mending\", \"level\": 0, \"maxPrice\": 100},"
                + "{\"enchantment\": \"minecraft:sharpness\", \"level\": 2, \"maxPrice\": -4}]}");
        assertEquals(5.0, ConfigManager.getRerollDelay());
        assertEquals(1, ConfigManager.getWhitelist().get(0).level);
        assertEquals(64, ConfigManager.getWhitelist().get(0).maxPrice);
        assertEquals(1, ConfigManager.getWhitelist().get(1).maxPrice);
        // NaN falls back to the default of 1.0, while a negative delay is raised to 0.0.
        ConfigManager.setRerollDelay(Double.NaN);
        assertEquals(1.0, ConfigManager.getRerollDelay());
        ConfigManager.setRerollDelay(-1.0);
        assertEquals(0.0, ConfigManager.getRerollDelay());
        // The price setter clamps 65 to 64 and saves at once.
        ConfigManager.updateWhitelistEntryPrice(Identifier.tryParse("minecraft:sharpness"), 2, 65);
        assertEquals(64, ConfigManager.getWhitelist().get(1).maxPrice);
        assertTrue(Files.readString(FILE).contains("\"maxPrice\": 64"));
    }
}
