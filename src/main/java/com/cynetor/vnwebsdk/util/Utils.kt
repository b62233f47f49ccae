/*
 * Shared helpers for PEM text, JavaScript parameter encoding and thread dispatch. Both PEM helpers
 * use the same regex to keep only the text between the BEGIN and END armor lines. The Thread
 * overloads all end in one of two routes: an Activity's runOnUiThread, or a post to a Handler on
 * the main looper.
 */
package com.cynetor.vnwebsdk.util

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Base64
import android.view.View
import java.io.FileNotFoundException
import java.io.IOException
import java.util.regex.Pattern

internal object Utils {
    @Throws(FileNotFoundException::class, IOException::class)
    fun loadPEM(resource: String, context: Context): String {
        val stream = context.assets.open(resource) ?: throw FileNotFoundException()
        val bytes = stream.readBytes()
        // ISO_8859_1 maps each byte to exactly one char, so reading the file never fails on its
        // bytes.
        val source = String(bytes, Charsets.ISO_8859_1)
        // (?m) makes ^ and $ match at line breaks and (?s) lets . cross them, so group 1 is
        // everything between the BEGIN line and the END line.
        val pattern = Pattern.compile(
            "(?m)(?s)^---*BEGIN.*---*$(.*)^---*END.*---*$.*"
        )
        // The whole match is replaced by group 1; if there is no armor, the input comes back
        // unchanged.
        return pattern.matcher(source).replaceFirst("\$1")
    }

    fun extractPEM(keyString: String, context: Context): String {
        val pattern = Pattern.compile(
            "(?m)(?s)^---*BEGIN.*---*$(.*)^---*END.*---*$.*"
        )
        return pattern.matcher(keyString).replaceFirst("\$1")
    }

    /**
     * Padding is dropped, so "ab" becomes "YWI" rather than "YWI=".
     */
    fun encodeForJSEval(params: String): String =
        Base64.encodeToString(params.toByteArray(Charsets.UTF_8), Base64.NO_WRAP or Base64.NO_PADDING)

    /**
     * Helpers for running a callback on the UI thread
     */
    object Thread {
        /**
         * Run a [runnable] on the UI thread
         *
         * @param runnable [Runnable]
         */
        fun runOnUiThread(runnable: Runnable?) {
            if (runnable == null) return

            // This always posts, so even on the main thread the runnable runs later, not inline.
            Handler(Looper.getMainLooper()).post(runnable)
        }

        /**
         * Run a [runnable] on the UI thread
         *
         * @param view [View] the view used to get the [Context]
         * @param runnable [Runnable]
         */
        fun runOnUiThread(view: View?, runnable: Runnable?) = runOnUiThread(view?.context, runnable)

        /**
         * Run a [runnable] on the UI thread
         *
         * @param context [Context] if the context is an [Activity] then run on the activity's UI thread
         * @param runnable [Runnable]
         */
        fun runOnUiThread(context: Context?, runnable: Runnable?) {
            val activity: Activity? = try {
                if (context != null && context is Activity) context
                else null
            } catch (e: Exception) {
                null
            }

            // activity has type Activity?, so this picks the Activity overload rather than calling
            // itself again.
            if (activity != null) runOnUiThread(activity, runnable)
            else runOnUiThread(runnable)
        }

        /**
         * Run a [runnable] on the UI thread
         *
         * @param activity [Activity]
         * @param runnable [Runnable]
         */
        fun runOnUiThread(activity: Activity?, runnable: Runnable?) {
            if (activity == null || runnable == null) return

            // Activity.runOnUiThread runs at once when already on the UI thread and posts
            // otherwise.
            activity.runOnUiThread(runnable)
        }

        /**
         * Whether the current thread is the main thread.
         *
         * @return Boolean
         */
        fun isUiThread(): Boolean {
            val mainLooper = Looper.getMainLooper()
            return mainLooper.thread === java.lang.Thread.currentThread()
        }
    }
}
