/*
 * Starts the stories stub server once per test JVM and lets tests read what it recorded. start
 * copies the checked-in data tree into a new temp directory, launches the server as a child java
 * process on the port of the app's configured base URL, and waits for its ready line. The copy's
 * path is cached in a static field, so every later start returns it without launching anything.
 * recorded reads from that same copy, so it needs a successful start first.
 */
package com.alletec.storyteller;

import android.content.Context;
import android.net.Uri;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;

/**
 * The stories backend replacement (stubs/stories/StoriesServer.java over a copy of stubs/stories/data), started
 * once per test JVM where the app's settings (storyteller_base_url, storyteller_api_key) look for it: the SDK
 * builds its network client once per process from those settings.
 */
final class StoriesTestBackend {
    /**
     * Null until a server has answered with its ready line; it is both the "already started" flag
     * and the root that recorded reads from.
     */
    private static Path data;

    private StoriesTestBackend() {}

    static synchronized Path start(Context context) throws Exception {
        // The method is synchronized, so test classes racing to start the backend still launch a
        // single server process.
        if (data != null) return data;
        Path copy = Files.createTempDirectory("stories-data");
        Path source = Paths.get("stubs/stories/data");
        try (Stream<Path> files = Files.walk(source)) {
            for (Path f : (Iterable<Path>) files::iterator) {
                // Files.walk gives each directory before its contents, so the directories exist
                // before their files are copied. The source root itself relativizes to an empty
                // path, which resolves to the copy's own directory.
                Path target = copy.resolve(source.relativize(f).toString());
                if (Files.isDirectory(f)) Files.createDirectories(target);
                else Files.copy(f, target);
            }
        }
        // The server must listen where the SDK already points, so the base URL has to carry an
        // explicit port; Uri.getPort returns -1 when it has none.
        int port = Uri.parse(context.getString(R.string.storyteller_base_url)).getPort();
        // Runs the stub from its source file with the same JDK that runs the tests.
        String java = new File(System.getProperty("java.home"), "bin/java").getPath();
        Process p = new ProcessBuilder(java, "stubs/stories/StoriesServer.java", String.valueOf(port), copy.toString(),
                context.getString(R.string.storyteller_api_key)).redirectErrorStream(true).start();
        // The child process is stopped only when the test JVM exits.
        Runtime.getRuntime().addShutdownHook(new Thread(p::destroy));
        // Blocks until the server's first output line. Because stderr is merged into stdout, a
        // startup failure's message becomes the exception text below.
        String line = new BufferedReader(new InputStreamReader(p.getInputStream())).readLine();
        if (line == null || !line.startsWith("stories backend on")) throw new IllegalStateException("stories backend: " + line);
        // The field is set only after the ready line, so a failed start leaves it null and the
        // next call tries again with a new copy.
        data = copy;
        return data;
    }

    static String recorded(String file) {
        Path f = data.resolve("recorded").resolve(file);
        try {
            // A file the server never wrote reads as an empty string, so tests can assert that
            // nothing was recorded. Bytes are decoded with the platform default charset.
            return Files.exists(f) ? new String(Files.readAllBytes(f)) : "";
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }
}
