/*
 * Substitutes one value into every %s placeholder of a localized string.
 */
package com.dranotix.presencesdk.localization

class WildCardReplacer {

    fun replace(string: String, replacement: String): String =
        string.replace("%s", replacement)
}
