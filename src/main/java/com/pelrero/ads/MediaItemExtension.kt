/*
 * Reads a preroll ad asset id from a media item's XML tree.
 */
package com.pelrero.ads

import com.belravel.common.android.model.MediaItem
import com.belravel.common.android.xml.Node

object MediaItemExtension {

    /**
     * Null if the root, Ads or Preroll node is absent.
     */
    val MediaItem.adsAssetId: String?
        get() = this.rootNode?.getChildWithName("Ads")?.getChildWithName("Preroll")?.getTextForChild("AssetId")
}
