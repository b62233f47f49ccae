/*
 * Reads the configured locale from ConfigManager and the preferred locales from the context's
 * current resource configuration.
 */
package com.dranotix.presencesdk.util.locale

import android.content.Context
import androidx.core.os.ConfigurationCompat
import androidx.core.os.LocaleListCompat
import com.dranotix.presencesdk.login.ConfigManager

internal class LocaleResourcesProviderImpl(
    private val context: Context
) : LocaleResourcesProvider {
    /**
     * Both getters run on each access, so later config or device changes are seen.
     */
    override val apigeeCurrentLocale: String
        get() = ConfigManager.getInstance(context).locale

    override val devicePreferredLocales: LocaleListCompat
        get() {
            return ConfigurationCompat.getLocales(context.resources.configuration)
        }

}
