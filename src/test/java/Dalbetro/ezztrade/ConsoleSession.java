/*
 * Gives each console test its own game directory under target/console, optionally seeded with an
 * ezztrade.json, and runs ConsoleClient in the same JVM on a list of input lines, keeping the
 * printed text for later queries. after and all read only the output of the latest run, so they
 * must follow it. The directory is kept between runs, so a second run sees what the first one
 * saved.
 */
package Dalbetro.ezztrade;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.StringReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.fabricmc.loader.impl.ConsoleClient;

/** Runs the console client in-process on lines, in a game directory under target/. */
final class ConsoleSession {
    static final String SHARPNESS_IV = "{\"rerollDelay\": 0.5, \"whitelist\": [{\"enchantment\": \"minecraft:sharpness\", \"level\": 4, \"maxPrice\": 64}]}";
    static final String EFFICIENCY_V = "{\"rerollDelay\": 0.5, \"whitelist\": [{\"enchantment\": \"minecraft:efficiency\", \"level\": 5, \"maxPrice\": 64}]}";
    final Path dir;
    String output;

    ConsoleSession(String name, String config) {
        dir = Path.of("target", "console", name);
        try {
            if (Files.exists(dir)) {
                try (Stream<Path> files = Files.walk(dir)) {
                    // Reverse order puts the deepest paths first, so files are deleted before
                    // their folders. Delete results are ignored.
                    files.sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
                }
            }
            Files.createDirectories(dir.resolve("config"));
            // With null no file is written, and the client writes its defaults on load, as
            // SelectionJobsTest checks.
            if (config != null) Files.writeString(config(), config);
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }

    Path config() {
        return dir.resolve("config").resolve("ezztrade.json");
    }

    String run(String... lines) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ConsoleClient.run(new StringReader(String.join("\n", lines) + "\n"), new PrintStream(out, true, StandardCharsets.UTF_8), 1L, dir);
        output = out.toString(StandardCharsets.UTF_8);
        return output;
    }

    /** The output from the first line holding the marker on. */
    String after(String marker) {
        // A missing marker makes indexOf give -1, and substring then throws.
        return output.substring(output.indexOf(marker));
    }

    List<String> all(String regex) {
        Matcher matcher = Pattern.compile(regex).matcher(output);
        // Only group 1 is kept, so each pattern needs one capturing group. For example, "closed
        // container (\\d+)" yields the container numbers alone.
        return matcher.results().map(result -> result.group(1)).toList();
    }

    String configText() throws IOException {
        return Files.readString(config());
    }
}
