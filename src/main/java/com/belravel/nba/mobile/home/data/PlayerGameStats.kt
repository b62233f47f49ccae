/*
 * Builds a single game's box score from an XML node: a home and an away Team, each with its stat
 * sections, plus the game id, an unavailable-message text and which side to show first. The
 * default side comes from the DefaultTeam child, and the home team is used when that value is not
 * a valid side name.
 */
package com.belravel.nba.mobile.home.data

import com.belravel.common.android.util.DLog
import com.belravel.common.android.xml.Node
import com.belravel.nba.mobile.statistics.player.data.PlayerStatSection

class PlayerGameStats(node: Node) {
    enum class SelectedTeam {
        H,
        A
        ;
        companion object {
            /**
             * Only 1 maps to H, so 0, 2 or -1 all give A.
             */
            fun intToType(value: Int) = if (value == 1) H else A
        }
    }

    val homeTeam = Team(node.getChildWithName("HomeTeam"))
    val awayTeam = Team(node.getChildWithName("AwayTeam"))
    val unavailableText: String = node.getTextForChild("Unavailable")
    val gameId: String = node.getTextForChild("Id")
    var selectedTeam: SelectedTeam = SelectedTeam.H
    /**
     * valueOf needs the exact constant name "H" or "A", so "h" or "Home" throws
     * IllegalArgumentException and the catch falls back to H.
     */
    init {
        try {
            val selectedTeamString = node.getTextForChild("DefaultTeam")
            this.selectedTeam = SelectedTeam.valueOf(selectedTeamString)
        } catch(e: IllegalArgumentException) {
            this.selectedTeam = SelectedTeam.H
            DLog.e("No Default team value sent, Defaulting to Home Team", e)
        }
    }

    /**
     * Being inner, every Team keeps a reference to its PlayerGameStats. record and logo_url start
     * null and are not filled by this parser.
     */
    inner class Team(node: Node) {
        var full_name: String = node.getAttributeWithName("FullName")
        var name: String = node.getAttributeWithName("Name")
        var tricode: String = node.getAttributeWithName("TriCode")
        var id: String = node.getAttributeWithName("Id")
        var record: String? = null
        var logo_url: String? = null

        var gameStats: MutableList<PlayerStatSection> = mutableListOf()

        init {
            // Adds one section per StatsSection child, in document order; with no such children
            // the list stays empty.
            node.getChildrenWithName("StatsSection").forEach { gameStats.add(PlayerStatSection(it))}
        }
    }

}
