/*
 * Reads the whole text of a raw resource. On IOException it prints the stack trace and returns an
 * empty string.
 */
package com.dranotix.presencesdk.util

import android.content.Context

import java.io.IOException

class JsonReader constructor(private val context: Context) {
    fun loadJSONFromAsset(resource: Int): String {
        return try {
            context.resources.openRawResource(resource).bufferedReader().use { it.readText() }
        } catch (ex: IOException) {
            ex.printStackTrace()
            ""
        }
    }
}
