/*
 * Wires the Android-backed provider into the delegate and hands both to GetLocale, exposing only
 * the assembled locale chooser.
 */
package com.dranotix.presencesdk.util.locale

import android.content.Context

internal class LocaleDependencies(context: Context) {
    private val localeResourcesProvider: LocaleResourcesProvider = LocaleResourcesProviderImpl(context)
    private val localeDelegate: LocaleDelegate = LocaleDelegateImpl(localeResourcesProvider)

    val getLocale = GetLocale(
            localeResourcesProvider,
            localeDelegate
    )
}
