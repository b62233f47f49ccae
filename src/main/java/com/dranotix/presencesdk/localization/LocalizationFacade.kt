/*
 * Reads one asset file per locale into a map and wraps it in a LocalizationMap. For example, the
 * default locale en-US reads presence_sdk_localization_en-US.json.
 */
package com.dranotix.presencesdk.localization

import android.content.Context
import com.dranotix.presencesdk.login.ConfigManager
import org.json.JSONObject

/**
 * Builds the localization of the configured locale from the asset
 * presence_sdk_localization_<locale>.json (a JSON object of key to text), if the app ships one.
 */
class LocalizationFacade(private val context: Context) {
    fun buildLocalization(): LocalizationMap {
        val locale = ConfigManager.getInstance(context).locale
        val entries = HashMap<String, String>()
        try {
            val json = context.assets.open("presence_sdk_localization_$locale.json").bufferedReader().use { it.readText() }
            val obj = JSONObject(json)
            // Any failure, from a missing asset to malformed JSON, leaves the map holding whatever
            // was read before it, often nothing.
            obj.keys().forEach { key -> entries[key] = obj.getString(key) }
        } catch (e: Exception) {
            // no localization file: keys stand for themselves
        }
        return LocalizationMap(entries)
    }
}
