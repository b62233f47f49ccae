/*
 * Writes venue and config fixtures into a new temp folder, runs the stub server on them as a child
 * process, and blocks until its port accepts a TCP connection. The server's output and errors go
 * to server.log in that folder, and a shutdown hook destroys the process when the JVM exits.
 */
package com.cynetor.vnwebsdk

import java.io.File
import java.net.ServerSocket
import java.net.Socket
import java.nio.file.Files

/**
 * Starts stubs/webordering/WebOrderingServer.java once per test JVM on a free port of 127.0.0.1,
 * over a data folder that the tests write here.
 */
object WebOrderingTestServer {
    /**
     * The default lazy is synchronized, so concurrent first reads start one server; if start
     * throws, a later read runs it again.
     */
    val baseUrl: String by lazy { start() }

    private fun start(): String {
        val data = Files.createTempDirectory("webordering").toFile()
        write(data, "configurations/extpay/prd_public_runtime.json", """{"payments_provider": "external"}""")
        write(data, "configurations/shift/prd_public_runtime.json", """{"payments_provider": "shift4"}""")
        write(data, "venues/TM1.json", """{"id": "v-1", "external_ref_id": "TM1", "ordernext_url": "arena", "organization_name": "hornets"}""")
        write(data, "venues/TM2.json", """{"id": "v-2", "external_ref_id": "TM2", "ordernext_url": "stadium", "organization_name": "hornets"}""")
        write(data, "site/websdk/index.html",
            "<html><body><h1 id=\"screen\">Test store</h1><script>window.CYNETOR_WEBSDK = {DEEPLINK_BRIDGE: function (b64) {" +
                " document.getElementById('screen').textContent = JSON.parse(atob(b64)).route; }," +
                " DATA_BRIDGE: function (b64) {}};</script></body></html>")
        // Port 0 lets the OS choose a free port; this probe socket is closed before the child
        // binds that port.
        val port = ServerSocket(0).use { it.localPort }
        val java = File(System.getProperty("java.home"), "bin/java").path
        val process = ProcessBuilder(java, File("stubs/webordering/WebOrderingServer.java").absolutePath, port.toString(), data.path)
            .redirectErrorStream(true)
            .redirectOutput(File(data, "server.log"))
            .start()
        Runtime.getRuntime().addShutdownHook(Thread { process.destroy() })
        val deadline = System.currentTimeMillis() + 60_000
        while (true) {
            try {
                Socket("127.0.0.1", port).close()
                return "http://127.0.0.1:$port"
            } catch (e: Exception) {
                // A refused connect lands here; a dead process or a passed 60 s deadline fails at
                // once instead of looping again.
                check(process.isAlive && System.currentTimeMillis() < deadline) { "WebOrderingServer did not start" }
                Thread.sleep(100)
            }
        }
    }

    private fun write(root: File, path: String, text: String) {
        File(root, path).apply { parentFile.mkdirs() }.writeText(text)
    }
}
