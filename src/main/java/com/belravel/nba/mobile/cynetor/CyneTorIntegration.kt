/*
 * Sets up the web ordering SDK once from app string resources and records whether that worked.
 * Initialisation comes first, then the private key asset name, and the flag is set only after both
 * succeed.
 */
package com.belravel.nba.mobile.cynetor

import android.content.Context
import android.util.Log
import com.belravel.nba.bobcats.R
import com.cynetor.vnwebsdk.CyneTorWeb

/**
 * Names the team's web store to the web ordering SDK. The store's domain, organisation, instance
 * and environment are app settings (strings_webordering.xml); the JWT signing key is the asset
 * named by vn_private_key_asset.
 */
object CyneTorIntegration {
    /**
     * Log tag for initialisation failures.
     */
    private const val TAG = "CyneTor"

    /**
     * The screen CyneTorActivity opens, named by the "type" its resolvers pass.
     */
    enum class CyneTorExperienceType {
        PRODUCT,
        WALLET,
        ORDER,
        MENU,
        LOGIN,
        VN_VERSION
    }

    /**
     * False until initCyneTor succeeds; the private setter means only that method can change it,
     * and nothing resets it.
     */
    var initialized: Boolean = false
        private set

    fun initCyneTor(context: Context) {
        try {
            // Reads the domain, organisation, instance and environment strings from resources and
            // passes them in that order.
            CyneTorWeb.initializeWithFullDomainName(
                context.getString(R.string.vn_web_domain),
                context.getString(R.string.vn_org_name),
                context.getString(R.string.vn_team_instance_name),
                context.getString(R.string.vn_env)
            )
            // Set after initialisation, so a failed initialisation never sets the key asset name.
            CyneTorWeb.privateKeyAssetName = context.getString(R.string.vn_private_key_asset)
            initialized = true
        } catch (e: Exception) {
            // Any exception is logged and swallowed, leaving initialized false so the app keeps
            // running without the store.
            Log.e(TAG, "CyneTor initialization failed", e)
        }
    }
}
