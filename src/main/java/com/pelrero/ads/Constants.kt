/*
 * Reads four ad-server settings from the app's string resources once, at construction, so each
 * value stays fixed for that instance.
 */
package com.pelrero.ads

import android.content.Context

class Constants(context: Context) {
    val adserverUrl: String = context.getString(R.string.freewheel_adserverUrl)
    val profile: String = context.getString(R.string.freewheel_profile)
    val siteSectionId: String = context.getString(R.string.freewheel_siteSectionId)
    val defaultVideoAssetId: String = context.getString(R.string.freewheel_defaultVideoAssetId)
}
