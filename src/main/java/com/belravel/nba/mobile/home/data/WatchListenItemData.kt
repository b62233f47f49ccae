/*
 * Parses watch/listen items and the in-home-market flag from one XML node.
 */
package com.belravel.nba.mobile.home.data

import com.belravel.common.android.util.DLog
import com.belravel.common.android.xml.Node

class WatchListenItemData(node: Node) {

    private val watchListenItems: ArrayList<WatchListenItem> = ArrayList()
    private var inHomeMarket = false

    /**
     * Returns the list itself, not a copy, so callers' changes affect this object.
     */
    fun getwatchListenItems(): ArrayList<WatchListenItem> {
        return watchListenItems
    }

    fun getInHomeMarketStatus(): Boolean {
        return inHomeMarket
    }

    init {
        try {
            // This read comes first; if it throws, no items are parsed and the flag stays false.
            inHomeMarket = node.getChildWithName("YinzNode").getBooleanAttributeWithName("InHomeMarket")
            for (child in node.getChildWithName("Items").getChildrenWithName("Item")) {
                watchListenItems.add(WatchListenItem(child))
            }
        } catch (e: Exception) {
            DLog.e("Error parsing watch listen data", e)
        }
    }
}
