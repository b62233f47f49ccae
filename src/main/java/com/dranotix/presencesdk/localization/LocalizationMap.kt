/*
 * Read-only key lookup; getString("save") gives "save" when the map has no entry.
 */
package com.dranotix.presencesdk.localization

/**
 * Localized texts by key; a key with no entry is its own text.
 */
class LocalizationMap(private val entries: Map<String, String>) {
    fun getString(key: String): String = entries[key] ?: key
}
