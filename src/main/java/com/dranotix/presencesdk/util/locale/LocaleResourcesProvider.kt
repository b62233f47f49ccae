/*
 * Abstracts the configured locale string and the device's preferred locale list.
 */
package com.dranotix.presencesdk.util.locale

import androidx.core.os.LocaleListCompat

internal interface LocaleResourcesProvider {
    val apigeeCurrentLocale: String
    val devicePreferredLocales: LocaleListCompat
}
