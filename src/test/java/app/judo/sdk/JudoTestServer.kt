/*
 * Starts the stub backend as a child java process on a free port, prepares its data directory, and
 * blocks until the process prints its ready line. Tests then read recorded bodies with get and end
 * the process with stop. The companion offers polling and view-tree helpers that idle
 * Robolectric's main looper and look only at shown TextViews.
 */
package app.judo.sdk

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.net.HttpURLConnection
import java.net.ServerSocket
import java.net.URL
import java.nio.file.Files

/**
 * Runs the experiences backend replacement (stubs/experiences/ExperiencesServer.java) on a free
 * port of 127.0.0.1 over a copy of src/test/resources/judo, with ${BASE} in its JSON files set to
 * the server's address. With tls it also serves TLS on port 443, where the SDK reaches the app's API
 * domain (https://<host>), on a keystore this JVM trusts.
 */
class JudoTestServer(tls: Boolean = false) {
    private val process: Process
    val base: String

    init {
        // Binding port 0 lets the OS pick a free port; the socket is closed at once so the child
        // process can bind it.
        val port = ServerSocket(0).use { it.localPort }
        base = "http://127.0.0.1:$port"
        val data = Files.createTempDirectory("judo-data").toFile()
        File("src/test/resources/judo").copyRecursively(data)
        // Only .json files get the placeholder replaced; the escaped dollar keeps Kotlin from
        // reading ${BASE} as a template.
        data.walkTopDown().filter { it.isFile && it.name.endsWith(".json") }
            .forEach { it.writeText(it.readText().replace("\${BASE}", base)) }
        // The java of the running JVM launches the server source file directly, with the path
        // relative to the working directory.
        val java = File(System.getProperty("java.home"), "bin/java").path
        val args = mutableListOf(java, "stubs/experiences/ExperiencesServer.java", port.toString(), data.path)
        val keystore = Files.createTempDirectory("judo-tls").resolve("tls.p12").toString()
        // The keystore file does not exist yet: it sits in a new temp directory and becomes the
        // trust store only after the server has started.
        if (tls) args += listOf("--tls-port", "443", "--keystore", keystore, "--storepass", "changeit")
        process = ProcessBuilder(args).redirectErrorStream(true).start()
        // readLine blocks until the server prints its first line (stderr is merged in), so
        // construction waits for startup; a null or different line makes check throw
        // IllegalStateException.
        val firstLine = process.inputStream.bufferedReader().readLine()
        check(firstLine?.startsWith("experiences server on") == true) { "server did not start: $firstLine" }
        if (tls) {
            // These JVM-wide properties make later TLS connections in this test JVM trust the
            // server's keystore.
            System.setProperty("javax.net.ssl.trustStore", keystore)
            System.setProperty("javax.net.ssl.trustStorePassword", "changeit")
        }
    }

    /** The body at path, or "" when the server has nothing there (yet). */
    fun get(path: String): String {
        val connection = URL(base + path).openConnection() as HttpURLConnection
        // Any status other than 200, such as 404, yields an empty string rather than an error
        // body, which lets callers poll with contains.
        return if (connection.responseCode == 200) connection.inputStream.bufferedReader().readText() else ""
    }

    fun stop() {
        process.destroy()
    }

    companion object {
        /** Runs the main looper until condition holds (background work finishes in between). */
        fun waitUntil(timeoutMillis: Long = 15_000, condition: () -> Boolean) {
            // With the default 15_000 ms, the condition is checked about every 25 ms plus idle
            // time until the deadline, and then the test fails.
            val end = System.currentTimeMillis() + timeoutMillis
            while (System.currentTimeMillis() < end) {
                // Idling runs queued main-thread work before each check; the sleep gives
                // background threads time to progress.
                shadowOf(Looper.getMainLooper()).idle()
                if (condition()) return
                Thread.sleep(25)
            }
            fail("condition not met in $timeoutMillis ms")
        }

        /**
         * Collects the texts of shown TextViews depth-first, in child order; hidden views are
         * skipped.
         */
        fun texts(view: View): List<String> = when (view) {
            is TextView -> if (view.isShown) listOf(view.text.toString()) else emptyList()
            is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
            else -> emptyList()
        }

        /**
         * Returns the first shown TextView whose text equals the argument exactly.
         */
        fun findText(view: View, text: String): TextView? = when (view) {
            is TextView -> view.takeIf { it.isShown && it.text.toString() == text }
            is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findText(view.getChildAt(it), text) }
            else -> null
        }
    }
}
