// Stand-in for Fabric Loader, the start of the console client: reads every fabric.mod.json,
// applies their mixin configs with sponge-mixin through a transforming class loader, and runs
// the game (ConsoleGame) inside that loader, which calls the client entrypoints.
package net.fabricmc.loader.impl;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Reader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

public final class ConsoleClient {
    private static final List<String> PARENT_FIRST = List.of("java.", "javax.", "jdk.", "sun.", "com.sun.", "org.spongepowered.",
            "org.objectweb.", "com.google.gson.", "org.joml.", "it.unimi.", "net.fabricmc.loader.impl.");
    private static IMixinTransformer transformer;

    /** Arguments: --seed N (default 1) and --dir GAME_DIRECTORY (default the working folder). */
    public static void main(String[] args) throws Exception {
        long seed = 1L;
        Path gameDir = Path.of("");
        for (int i = 0; i + 1 < args.length; i += 2) {
            if (args[i].equals("--seed")) seed = Long.parseLong(args[i + 1]);
            if (args[i].equals("--dir")) gameDir = Path.of(args[i + 1]);
        }
        run(new InputStreamReader(System.in, StandardCharsets.UTF_8), System.out, seed, gameDir);
    }

    /** One client run with a fresh game class loader, until the input ends. */
    public static synchronized void run(Reader in, PrintStream out, long seed, Path gameDir) throws Exception {
        List<String> entrypoints = new ArrayList<>();
        List<String> mixinConfigs = new ArrayList<>();
        for (URL url : Collections.list(ConsoleClient.class.getClassLoader().getResources("fabric.mod.json"))) {
            try (InputStream stream = url.openStream()) {
                JsonObject mod = JsonParser.parseReader(new InputStreamReader(stream, StandardCharsets.UTF_8)).getAsJsonObject();
                // Only client entrypoints written as plain strings are read, and main entrypoints
                // are skipped; Fabric Loader also accepts object entries with a value and an
                // adapter, which getAsString here cannot read.
                if (mod.has("entrypoints") && mod.getAsJsonObject("entrypoints").has("client")) {
                    mod.getAsJsonObject("entrypoints").getAsJsonArray("client").forEach(entry -> entrypoints.add(entry.getAsString()));
                }
                // Mixin configs must be plain strings here too, whereas Fabric Loader also takes
                // objects naming a config and an environment; no dependencies or versions are
                // checked before the classes load.
                if (mod.has("mixins")) mod.getAsJsonArray("mixins").forEach(config -> mixinConfigs.add(config.getAsString()));
            }
        }
        startMixin(mixinConfigs);
        ClassLoader loader = new GameClassLoader(ConsoleClient.class.getClassLoader());
        MixinService.gameLoader = loader;
        Method game = loader.loadClass("net.minecraft.client.main.ConsoleGame")
                .getMethod("run", BufferedReader.class, PrintStream.class, long.class, Path.class, List.class);
        try {
            game.invoke(null, new BufferedReader(in), out, seed, gameDir, entrypoints);
        } catch (InvocationTargetException exception) {
            throw exception.getCause() instanceof Exception cause ? cause : exception;
        }
    }

    private static void startMixin(List<String> configs) throws ReflectiveOperationException {
        if (transformer != null) return;
        MixinBootstrap.init();
        configs.forEach(Mixins::addConfiguration);
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        transformer = MixinService.transformerFactory.createTransformer();
    }

    /** Loads game and mod classes itself, each passed through the mixin transformer. */
    private static final class GameClassLoader extends ClassLoader {
        GameClassLoader(ClassLoader parent) {
            super("game", parent);
        }

        @Override
        protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
            if (PARENT_FIRST.stream().anyMatch(name::startsWith)) return super.loadClass(name, resolve);
            synchronized (getClassLoadingLock(name)) {
                Class<?> loaded = findLoadedClass(name);
                if (loaded == null) {
                    byte[] bytes;
                    try (InputStream in = getParent().getResourceAsStream(name.replace('.', '/') + ".class")) {
                        if (in == null) throw new ClassNotFoundException(name);
                        bytes = in.readAllBytes();
                    } catch (IOException exception) {
                        throw new ClassNotFoundException(name, exception);
                    }
                    bytes = transformer.transformClassBytes(name, name, bytes);
                    loaded = defineClass(name, bytes, 0, bytes.length);
                }
                if (resolve) resolveClass(loaded);
                return loaded;
            }
        }
    }
}
