/*
 * Test helper that runs the stories server source file in a child JVM with port 0, a data folder
 * and an API key. It learns the chosen port from the first line the process prints. It offers the
 * base URL, writing files into the folder and reading the recorded activity lines. close destroys
 * the process and waits up to five seconds for it.
 */
package com.torsano

import java.io.File
import java.nio.file.Files
import java.util.concurrent.TimeUnit

/**
 * Runs the stories backend replacement (stubs/stories/StoriesServer.java) on a free port of
 * 127.0.0.1, over a data folder the test writes.
 */
class StoriesBackend(val apiKey: String) : AutoCloseable {

    val dataDir: File = Files.createTempDirectory("stories-data").toFile()

    private var process: Process? = null

    var port: Int = 0
        private set

    val baseUrl get() = "http://127.0.0.1:$port"

    fun write(name: String, content: String) = apply { File(dataDir, name).writeText(content) }

    fun start(): StoriesBackend {
        val java = File(System.getProperty("java.home"), "bin/java").path
        val p = ProcessBuilder(java, "stubs/stories/StoriesServer.java", "0", dataDir.path, apiKey)
            .redirectErrorStream(true)
            .start()
        process = p
        val line = p.inputStream.bufferedReader().readLine() ?: error("stories backend did not start")
        port = Regex("127\\.0\\.0\\.1:(\\d+)").find(line)?.groupValues?.get(1)?.toInt()
            ?: error("stories backend: $line")
        return this
    }

    fun recordedActivities(): List<String> =
        File(dataDir, "recorded/activities.jsonl").takeIf { it.exists() }?.readLines() ?: emptyList()

    override fun close() {
        process?.destroy()
        process?.waitFor(5, TimeUnit.SECONDS)
    }
}
