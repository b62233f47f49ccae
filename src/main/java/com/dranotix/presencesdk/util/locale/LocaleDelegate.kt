/*
 * Supplies the supported locales for a configured locale string and the device's preferred
 * locales.
 */
package com.dranotix.presencesdk.util.locale

import java.util.Locale

internal interface LocaleDelegate {
    fun loadSupportedWebLocales(locale: String): List<Locale>
    fun loadUsersPreferredLocales(): List<Locale>
}
