/*
 * Keeps offline copies of web pages, one file per URL under files/web_cache. Each file is named by
 * the hex form of the URL's String hashCode, so the same URL always maps to the same file.
 * saveUrlDataToFile fetches the page on a new thread and writes it there, and readers find the
 * copy through cachedUrlFile.
 */
package com.belravel.nba.mobile.web

import android.content.Context
import com.belravel.common.android.network.ConnectionFactory
import com.belravel.common.android.util.DLog
import java.io.File

/**
 * The file under the app's files dir that holds the cached copy of the page at [url].
 */
fun cachedUrlFile(url: String, context: Context): File =
    File(File(context.filesDir, "web_cache"), Integer.toHexString(url.hashCode()) + ".html")

/**
 * Downloads the page at [url] off the calling thread and keeps it in [cachedUrlFile], so that it
 * can be shown when the network is not there.
 */
fun saveUrlDataToFile(url: String, context: Context) {
    // Only the application context reaches the thread, so a passed Activity isn't held while the
    // download runs.
    val appContext = context.applicationContext
    Thread {
        val connection = ConnectionFactory.getConnection(url, ConnectionFactory.RequestMethod.GET, null, null, null, true, true, false)
        // A failed or empty response skips the write and keeps any earlier copy; a successful one
        // is written over it.
        if (connection.successfulResponse() && connection.data != null) {
            try {
                val file = cachedUrlFile(url, appContext)
                file.parentFile?.mkdirs()
                file.writeBytes(connection.data!!)
            } catch (e: Exception) {
                DLog.e("Error caching $url", e)
            }
        }
    }.start()
}
