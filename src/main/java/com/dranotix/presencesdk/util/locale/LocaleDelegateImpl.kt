/*
 * Maps the configured locale string to a fixed supported list through getWebLocale, and copies the
 * device's preferred locales into a list in their original order.
 */
package com.dranotix.presencesdk.util.locale

import java.util.Locale

internal class LocaleDelegateImpl(
        private val localeResourcesProvider: LocaleResourcesProvider
) : LocaleDelegate {
    override fun loadSupportedWebLocales(locale: String): List<Locale> {
        return when(locale.getWebLocale()) {
            WebLocaleType.US -> US_LOCALES
            WebLocaleType.NZ -> NZ_LOCALES
            WebLocaleType.UK -> UK_LOCALES
            WebLocaleType.IE -> IE_LOCALES
            WebLocaleType.MX -> MX_LOCALES
            WebLocaleType.FR -> FR_LOCALES
            WebLocaleType.AU -> AU_LOCALES
            // Any unrecognised string gets a one-entry list, so the result is never empty.
            WebLocaleType.NONE -> listOf(FALLBACK_LOCALE)
        }
    }

    override fun loadUsersPreferredLocales(): MutableList<Locale> {
        val usersPreferredLocales = mutableListOf<Locale>()
        val localeList = localeResourcesProvider.devicePreferredLocales
        val localeListSize = localeList.size()
        for (i in 0 until localeListSize) {
            // The !! throws if an index below size returns null.
            val locale = localeList.get(i)!!
            usersPreferredLocales.add(locale)
        }

        return usersPreferredLocales
    }
}
