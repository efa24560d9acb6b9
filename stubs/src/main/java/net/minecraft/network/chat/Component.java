// Stand-in for Minecraft's Component: literal or translated text, resolved through the
// assets/*/lang/en_us.json files on the class path.
package net.minecraft.network.chat;

import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Stream;

public final class Component {
    private static Map<String, String> language;
    private final String text;
    private final Object[] args;

    private Component(String text, Object[] args) {
        this.text = text;
        this.args = args;
    }

    public static Component literal(String text) {
        return new Component(text, null);
    }

    public static Component translatable(String key, Object... args) {
        return new Component(key, args);
    }

    /** An unknown key shows as itself; %s and %1$s take the arguments in turn or by number. */
    public String getString() {
        if (args == null) {
            return text;
        }
        String pattern = language().get(text);
        if (pattern == null) {
            return text;
        }
        Object[] strings = new Object[args.length];
        for (int i = 0; i < args.length; i++) {
            strings[i] = args[i] instanceof Component component ? component.getString() : String.valueOf(args[i]);
        }
        // String.format accepts any Java format specifier and throws on one that does not fit its
        // argument, whereas Minecraft's translation reads only %s, numbered %s and %%.
        return String.format(Locale.ROOT, pattern, strings);
    }

    /**
     * Every en_us.json on the class path is read once and cached, with a later file overwriting an
     * earlier one's keys; Minecraft instead loads the language the player chose.
     */
    private static synchronized Map<String, String> language() {
        if (language == null) {
            Map<String, String> entries = new HashMap<>();
            try {
                for (URL root : Collections.list(Component.class.getClassLoader().getResources("assets"))) {
                    if (root.getProtocol().equals("jar")) {
                        URL jar = ((JarURLConnection) root.openConnection()).getJarFileURL();
                        try (FileSystem fs = FileSystems.newFileSystem(Path.of(jar.toURI()))) {
                            read(fs.getPath("/assets"), entries);
                        }
                    } else {
                        read(Path.of(root.toURI()), entries);
                    }
                }
            } catch (Exception exception) {
                throw new IllegalStateException("Cannot read language files", exception);
            }
            language = entries;
        }
        return language;
    }

    private static void read(Path assets, Map<String, String> entries) throws Exception {
        List<Path> files;
        try (Stream<Path> namespaces = Files.list(assets)) {
            files = namespaces.map(namespace -> namespace.resolve("lang/en_us.json")).filter(Files::isRegularFile).toList();
        }
        for (Path file : files) {
            try (InputStreamReader reader = new InputStreamReader(Files.newInputStream(file), StandardCharsets.UTF_8)) {
                JsonParser.parseReader(reader).getAsJsonObject().entrySet()
                        .forEach(entry -> entries.put(entry.getKey(), entry.getValue().getAsString()));
            }
        }
    }
}
