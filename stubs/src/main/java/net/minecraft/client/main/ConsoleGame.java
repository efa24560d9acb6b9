// Stand-in for Minecraft's client main loop, driven by console lines: connects to the
// in-process server, fires Fabric's events, runs commands and key presses, ticks, renders one
// frame per tick and passes input to the open screen.
package net.minecraft.client.main;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.gizmos.Gizmos;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.ConsoleServer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

public final class ConsoleGame {
    private final Minecraft client;
    private final ConsoleServer server;
    private final Path configFile;
    private CommandDispatcher<FabricClientCommandSource> dispatcher;
    private LocalPlayer lastPlayer;
    private ResourceKey<Level> dimension = Level.OVERWORLD;
    private GuiGraphicsExtractor frame;
    private List<String> gizmos = List.of();
    private double mouseX;
    private double mouseY;

    private ConsoleGame(PrintStream out, long seed) {
        this.client = new Minecraft(out);
        this.server = new ConsoleServer(seed, client);
        this.configFile = FabricLoader.getInstance().getConfigDir().resolve("ezztrade.json");
    }

    public static void run(BufferedReader in, PrintStream out, long seed, Path gameDir, List<String> entrypoints) throws IOException, ReflectiveOperationException {
        FabricLoader.setGameDir(gameDir);
        ConsoleGame game = new ConsoleGame(out, seed);
        for (String entrypoint : entrypoints) {
            ((ClientModInitializer) Class.forName(entrypoint, true, ConsoleGame.class.getClassLoader()).getDeclaredConstructor().newInstance()).onInitializeClient();
        }
        game.join();
        game.render();
        for (String line; (line = in.readLine()) != null; ) {
            game.execute(line.trim());
        }
    }

    private void join() {
        ClientPacketListener connection = new ClientPacketListener(server);
        client.level = server.createLevel(dimension);
        client.player = new LocalPlayer(client.level, 1, lastPlayer == null ? server.nextUuid() : lastPlayer.getUUID(), connection);
        if (lastPlayer == null) {
            client.player.setPos(0.5D, 64, 0.5D);
            client.player.lookAt(new Vec3(0.5D, 64.5D, 1.5D));
            client.player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.IRON_AXE));
            client.player.setItemInHand(InteractionHand.OFF_HAND, new ItemStack(Items.LECTERN, 64));
        } else {
            Vec3 pos = lastPlayer.position();
            client.player.setPos(pos.x, pos.y, pos.z);
            Vec3 view = lastPlayer.getViewVector(1.0F);
            client.player.lookAt(lastPlayer.getEyePosition().add(view.x, view.y, view.z));
            client.player.setItemInHand(InteractionHand.MAIN_HAND, lastPlayer.getMainHandItem());
            client.player.setItemInHand(InteractionHand.OFF_HAND, lastPlayer.getOffhandItem());
        }
        client.gameMode = new MultiPlayerGameMode(server);
        dispatcher = new CommandDispatcher<>();
        ClientCommandRegistrationCallback.EVENT.invoker().register(dispatcher, client.level.registryAccess());
        // Only JOIN fires here; Fabric on a real client also fires INIT before it.
        ClientPlayConnectionEvents.JOIN.invoker().onPlayReady(connection, connection, client);
    }

    private void disconnect() {
        ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(client.player.connection, client);
        if (client.screen != null) client.setScreen(null);
        lastPlayer = client.player;
        client.player = null;
        client.level = null;
        client.gameMode = null;
        dispatcher = null;
    }

    private void tick() {
        if (client.level != null) server.tick();
        // Only END_CLIENT_TICK fires here; Fabric on a real client also fires START_CLIENT_TICK
        // before each tick.
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(client);
        render();
    }

    /** HUD elements, then the level's gizmos, then the open screen. */
    private void render() {
        client.runScheduledTasks();
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor(client.guiWidth, client.guiHeight);
        List<String> boxes = new ArrayList<>();
        if (client.level != null) {
            HudElementRegistry.renderAll(graphics, runsNormally -> 0.0F);
            Gizmos.collect(boxes, () -> LevelRenderEvents.BEFORE_GIZMOS.invoker().beforeGizmos(new LevelRenderContext() {
            }));
        }
        if (client.screen != null) client.screen.extractRenderState(graphics, (int) mouseX, (int) mouseY, 0.0F);
        frame = graphics;
        gizmos = boxes;
    }

    private void execute(String line) {
        if (line.isEmpty() || line.startsWith("#")) return;
        String[] words = line.split("\\s+");
        try {
            switch (words[0]) {
                case "tick" -> {
                    for (int i = words.length > 1 ? Integer.parseInt(words[1]) : 1; i > 0; i--) tick();
                    return;
                }
                case "frame" -> {
                    frame.describe().forEach(client::print);
                    gizmos.forEach(client::print);
                    return;
                }
                case "screenshot" -> {
                    frame.writePng(Path.of(words[1]));
                    client.print("[console] wrote " + words[1]);
                    return;
                }
                case "config" -> {
                    client.print(Files.exists(configFile) ? Files.readString(configFile).strip() : "[console] no config file");
                    return;
                }
                case "key" -> {
                    KeyMapping mapping = KeyMappingHelper.get(words[1]);
                    if (mapping == null) throw new IllegalArgumentException("unknown key mapping " + words[1]);
                    mapping.click();
                    tick();
                    return;
                }
                case "join" -> {
                    if (client.player != null) disconnect();
                    join();
                }
                case "disconnect" -> disconnect();
                case "dimension" -> {
                    dimension = ResourceKey.create(Registries.DIMENSION, Identifier.tryParse(words[1]));
                    client.level = server.createLevel(dimension);
                    client.player.setLevel(client.level);
                }
                case "look" -> client.player.lookAt(vec(words));
                case "tp" -> {
                    Vec3 pos = vec(words);
                    client.player.setPos(pos.x, pos.y, pos.z);
                }
                case "hold" -> {
                    Item item = Items.byId(Identifier.tryParse(words[2]));
                    if (item == null) throw new IllegalArgumentException("unknown item " + words[2]);
                    client.player.setItemInHand(words[1].equals("offhand") ? InteractionHand.OFF_HAND : InteractionHand.MAIN_HAND,
                            new ItemStack(item, words.length > 3 ? Integer.parseInt(words[3]) : 1));
                }
                case "setblock" -> server.setBlock(new BlockPos(Integer.parseInt(words[1]), Integer.parseInt(words[2]), Integer.parseInt(words[3])),
                        Blocks.ALL.stream().filter(block -> block.getId().equals(Identifier.tryParse(words[4]))).findFirst()
                                .orElseThrow(() -> new IllegalArgumentException("unknown block " + words[4])));
                case "summon" -> server.summon(dimension, vec(words),
                        ResourceKey.create(Registries.VILLAGER_PROFESSION, Identifier.tryParse(words.length > 5 && !words[5].equals("baby") ? words[5] : "none")),
                        words[words.length - 1].equals("baby"));
                case "kill" -> server.kill(Integer.parseInt(words[1]));
                case "resize" -> client.resize(Integer.parseInt(words[1]), Integer.parseInt(words[2]));
                case "click", "down", "drag", "up", "scroll", "type", "press" -> input(words, line);
                default -> {
                    if (!line.startsWith("/")) throw new IllegalArgumentException("unknown line " + line);
                    if (dispatcher == null) throw new IllegalStateException("not connected");
                    dispatcher.execute(line.substring(1), new FabricClientCommandSource() {
                    });
                }
            }
        } catch (CommandSyntaxException exception) {
            client.print("[chat] " + exception.getMessage());
        } catch (IOException | RuntimeException exception) {
            client.print("[console] error: " + exception);
        }
        render();
    }

    private static Vec3 vec(String[] words) {
        int at = words[0].equals("summon") ? 2 : 1;
        return new Vec3(Double.parseDouble(words[at]), Double.parseDouble(words[at + 1]), Double.parseDouble(words[at + 2]));
    }

    private void input(String[] words, String line) {
        Screen screen = client.screen;
        if (screen == null) throw new IllegalStateException("no screen is open");
        if (words[0].equals("type")) {
            line.substring(5).codePoints().forEach(codepoint -> screen.charTyped(new CharacterEvent(codepoint, 0)));
            return;
        }
        if (words[0].equals("press")) {
            screen.keyPressed(new KeyEvent(Integer.parseInt(words[1]), 0, 0));
            return;
        }
        double x = Double.parseDouble(words[1]);
        double y = Double.parseDouble(words[2]);
        MouseButtonEvent event = new MouseButtonEvent(x, y, 0);
        switch (words[0]) {
            case "click" -> {
                screen.mouseClicked(event, false);
                if (client.screen == screen) screen.mouseReleased(event);
            }
            case "down" -> screen.mouseClicked(event, false);
            case "drag" -> screen.mouseDragged(event, x - mouseX, y - mouseY);
            case "up" -> screen.mouseReleased(event);
            default -> screen.mouseScrolled(x, y, 0.0D, Double.parseDouble(words[3]));
        }
        mouseX = x;
        mouseY = y;
    }
}
