/*
 * Reads a roster XML node into one flat player list and one flat list of position filter labels,
 * walking every Group child in order.
 */
package com.belravel.nba.mobile.home.data

import com.belravel.common.android.util.DLog
import com.belravel.common.android.xml.Node
import com.belravel.nba.mobile.statistics.data.StatisticsPlayer

class RosterData(node: Node) {

    val players: ArrayList<StatisticsPlayer> = ArrayList()
    val filters: ArrayList<String> = ArrayList()

    init {
        // A failure partway through is logged, not rethrown, so both lists keep whatever was added
        // before it.
        try {
            for (child1 in node.getChildrenWithName("Group")) {
                // PositionFilters is optional per group; labels from all groups are appended,
                // duplicates included.
                if (child1.hasChildWithName("PositionFilters")) {
                    for (child2 in child1.getChildWithName("PositionFilters").getChildrenWithName("Position")) {
                        filters.add(child2.text)
                    }
                }

                for (child2 in child1.getChildrenWithName("PlayerStats")) {
                    players.add(StatisticsPlayer(child2))
                }
            }
        } catch (e: Exception) {
            DLog.e("Error reading roster data", e)
        }
    }
}
