/*
 * Chooses one locale from the supported list for the configured locale string. It tries an exact
 * language-and-country match with the user's first device locale, then any language match in the
 * user's order, then the list's first entry.
 */
package com.dranotix.presencesdk.util.locale

import java.util.Locale

internal class GetLocale(
        private val localeResourcesProvider: LocaleResourcesProvider,
        private val localeDelegate: LocaleDelegate
) {
    fun determineValidLocale(): Locale {
        val supportedApigeeLocales = localeDelegate.loadSupportedWebLocales(localeResourcesProvider.apigeeCurrentLocale)
        // This is taken before any matching, so an empty supported list throws here even when a
        // later match would succeed.
        val supportedApigeeMainLocale = supportedApigeeLocales.first()

        val usersPreferredLocales = localeDelegate.loadUsersPreferredLocales()
        val usersMainLocale = usersPreferredLocales.firstOrNull() ?: FALLBACK_LOCALE

        // Does the apigee supported locales contains the users main?
        supportedApigeeLocales.forEach { supportedLocale ->
            if (usersMainLocale.language == supportedLocale.language &&
                    usersMainLocale.country == supportedLocale.country) {
                return supportedLocale
            }
        }

        // Does the apigee supported locales contains any of the users preferred language?
        usersPreferredLocales.forEach { preferredLocale ->
            supportedApigeeLocales.forEach { supportedLocale ->
                if (preferredLocale.language == supportedLocale.language) {
                    return supportedLocale
                }
            }
        }

        return supportedApigeeMainLocale
    }
}
