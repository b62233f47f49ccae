/*
 * Renders a player's recent game log as a table inside a home-feed card, or asks the loader to
 * fetch that data when the card does not have it yet. bind picks between loading and drawing, and
 * bindPlayerStatsData clears the container and passes the first game log entry to
 * populateStatsViews. populateStatsViews builds a fixed left column of dates and opponent logos
 * beside a horizontally scrolling block with one column per stat. The four helper methods each
 * build one cell, and every cell is colored from the card's Style.
 */
package com.belravel.nba.mobile.home.recycler.statsviewholders

import android.graphics.Typeface
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.squareup.picasso.Picasso
import com.belravel.common.android.ui.hide
import com.belravel.common.android.ui.UiUtils
import com.belravel.common.android.util.tablet.SortStat
import com.belravel.common.android.util.tablet.StatsGroup
import com.belravel.nba.bobcats.R
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.RecyclerViewDataLoader
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.cards.Style
import com.belravel.nba.mobile.home.recycler.BaseViewHolder
import com.belravel.nba.mobile.statistics.player.data.PlayerData
import com.belravel.nba.mobile.statistics.player.data.PlayerRecentGameStats
import com.belravel.nba.mobile.statistics.player.data.RecentGameStats
import com.belravel.nba.mobile.util.LogoFactory

/**
 * The loader is nullable, so a card without data simply stays empty when none is supplied.
 */
class CardPlayerStatsF12ViewHolder(itemView: View, private val loader: RecyclerViewDataLoader?) : BaseViewHolder(itemView) {

    /**
     * Holds the generated table; it is emptied on every bind so tables from recycled cards never
     * pile up.
     */
    private val playerStatsContainer: ViewGroup
    /**
     * Title above the table, shown only when the card has no header of its own.
     */
    private val cardHeader: TextView

    init {

        playerStatsContainer = itemView.findViewById<View>(R.id.card_player_stats_container) as ViewGroup
        cardHeader = itemView.findViewById<View>(R.id.card_player_stats_title) as TextView
    }

    /**
     * Styling is applied first so the header color is set even when the data still has to be
     * fetched; the loader is given the adapter position, presumably so it can refresh this row
     * once the data arrives.
     */
    override fun bind(card: ShadowCard) {
        val style = card.style

        updateStyling(style)

        if (Card.getPlayerStatsItem(card) == null) {
            loader?.loadDataFor(card, this.adapterPosition)
        } else {
            val item = Card.getPlayerStatsItem(card)
            item?.let {
                val isCardHasHeader: Boolean = card.hasCardHeader()
                bindPlayerStatsData(item, card, isCardHasHeader)
            }
        }
    }

    /**
     * Method used to bind the incoming player data to the views
     */
    fun bindPlayerStatsData(playerData: PlayerData, card: ShadowCard, isCardHeaderPresent: Boolean) {
        // The analytics minor type is built from the card's content type, analytics id and
        // carousel position plus the player id, so each player card reports separately.
        overrideAnalyticsTypeMinor(cardView.getRedesignAnalyticsReporter().buildAnalyticsTypeMinor(card.contentType, card.analyticsId, card.carouselPosition, playerData.id))
        playerStatsContainer.removeAllViews()
        // Only the first game log entry is shown; with an empty list the card is left without a
        // table, after the analytics type was set and the old views were cleared.
        val recentGameStat = playerData.game_log_data.firstOrNull() ?: return
        populateStatsViews(recentGameStat, playerStatsContainer, card.style, isCardHeaderPresent)
    }

    /**
     * Draws nothing, and leaves the header as it was, when the entry has no games; otherwise
     * exactly one table is added to statsContainer.
     */
    fun populateStatsViews(recentGameStat: RecentGameStats, statsContainer: ViewGroup, style: Style, isCardHeaderPresent: Boolean) {
        val dataTableLayout: LinearLayout
        val teamsInfoColumnLayout: LinearLayout
        val dataTableLayoutScrollView: HorizontalScrollView
        if (recentGameStat.games.size > 0) {
            if (!isCardHeaderPresent) {
                cardHeader.visibility = View.VISIBLE
                if (recentGameStat.heading.isNotEmpty()) {
                    cardHeader.text = recentGameStat.heading
                } else {
                    // Fallback title used when the feed gives an empty heading.
                    cardHeader.text = "GAME LOG"
                }
            } else {
                // The card already shows its own header, so this one is hidden to avoid a second
                // title.
                cardHeader.hide()
            }

            // Parent Layout
            dataTableLayout = LinearLayout(context)
            // Holds two weighted children side by side: 1.3 for the team column and 2.0 for the
            // scroll area, so on a 330px-wide card they get about 130px and 200px.
            dataTableLayout.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            dataTableLayout.orientation = LinearLayout.HORIZONTAL

            // Layout for displaying column which holds game date and opponent logo
            teamsInfoColumnLayout = inflater.inflate(R.layout.card_stats_f22_column, null) as LinearLayout
            // The layout was inflated with a null parent, which drops the root layout params from
            // the XML, so the weighted params have to be set here.
            teamsInfoColumnLayout.layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.3f)

            // Add data title for the column view
            teamsInfoColumnLayout.addView(getPlayerColumnHeaderView("TEAM", style))

            // Add data values to the column view
            for (i in 0..recentGameStat.games.size - 1) {
                // Rows follow the order of games, which keeps each date row on the same line as
                // its stat cells on the right.
                val gameData: PlayerRecentGameStats = recentGameStat.games[i]
                val date: String = gameData.date
                // The light-background logo variant is requested for the opponent's tri-code.
                val logoURL: String = LogoFactory.logoUrl(gameData.opponentTriCode, LogoFactory.BackgroundType.LIGHT)

                teamsInfoColumnLayout.addView(getPlayerInfoView(date, logoURL, teamsInfoColumnLayout, style))
            }

            dataTableLayout.addView(teamsInfoColumnLayout)

            // Layout for displaying column which holds stats header and stats value for respective rows
            dataTableLayoutScrollView = HorizontalScrollView(context)
            // Zero width with weight 2.0 lets the scroll view take the rest of the row; its
            // content can be wider than that and scrolls.
            dataTableLayoutScrollView.layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 2.0f)

            dataTableLayout.addView(dataTableLayoutScrollView)

            var statsDataIndependentRowLayout: LinearLayout = LinearLayout(context)
            statsDataIndependentRowLayout.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            statsDataIndependentRowLayout.orientation = LinearLayout.HORIZONTAL
            // A HorizontalScrollView accepts only one direct child, so all stat columns go into
            // this inner horizontal row.
            dataTableLayoutScrollView.addView(statsDataIndependentRowLayout)

            // The number of stat columns comes from the header group at index 0, and every game's
            // values are read at the same index j. For example, 3 games and 5 stats give a team
            // column of 4 children and 5 stat columns of 4 children each.
            for (j in 0..(recentGameStat.get(0) as StatsGroup).count - 1) {
                // Column holding one stat for every game
                val statsDataColumn: LinearLayout = inflater.inflate(R.layout.card_stats_f22_column, null) as LinearLayout

                // Add data title for the column view
                val columnHeader: String = (recentGameStat[0][j] as SortStat).value
                statsDataColumn.addView(getStatsHeaderView(columnHeader, style))

                for (i in 0..recentGameStat.games.size - 1) {
                    val gameData: PlayerRecentGameStats = recentGameStat.games[i]
                    // The value at position j of the game's first group is shown under the header
                    // at the same j, so header and value pairs must share ordering.
                    val statValue: String = (gameData[0][j] as SortStat).value
                    // The team column is passed only as the inflation parent for layout params;
                    // the cell is added to statsDataColumn.
                    statsDataColumn.addView(getStatsDataView(statValue, teamsInfoColumnLayout, style))
                }
                statsDataIndependentRowLayout.addView(statsDataColumn)
            }
            // The table is attached only after it is fully built, so the container gets it in one
            // addView.
            statsContainer.addView(dataTableLayout)
        }
    }

    /**
     * Method used to fetch the dynamic layout for displaying player's date and team info
     */
    fun getPlayerInfoView(dateText: String, logoURL: String, teamsInfoColumn: ViewGroup, style: Style): LinearLayout {

        // With attachToRoot false, the XML layout params are resolved against the column but the
        // row is not added; the caller adds it.
        val teamsInfoColumnRowLayout = inflater.inflate(R.layout.card_player_stats_f12_row_heading, teamsInfoColumn, false) as LinearLayout
        val dateTextView: TextView = teamsInfoColumnRowLayout.findViewById<View>(R.id.card_player_stats_f12_row_heading_date) as TextView
        val teamLogoImageView: ImageView = teamsInfoColumnRowLayout.findViewById<View>(R.id.card_player_stats_f12_row_heading_opponent) as ImageView
        val playerRowSeparator: View = teamsInfoColumnRowLayout.findViewById<View>(R.id.card_stats_f22_row_heading_player_separator)
        val playerVerticalSeparator: View = teamsInfoColumnRowLayout.findViewById<View>(R.id.card_stats_f22_player_vertical_seperator)

        // Picasso is only started for a non-empty URL, and it fills the image view asynchronously.
        if (logoURL.length > 0) {
            Picasso.get().load(logoURL).into(teamLogoImageView)
        }

        // Both separators use the border color, so the grid lines match the card's frame in every
        // style.
        playerRowSeparator.setBackgroundColor(style.getCardBorderColor(context))
        playerVerticalSeparator.setBackgroundColor(style.getCardBorderColor(context))

        dateTextView.text = dateText
        dateTextView.setTextColor(style.getCardPrimaryTextColor(context))

        return teamsInfoColumnRowLayout
    }

    /**
     * Method used to fetch the dynamic static layout for displaying stats column header for players info
     */
    fun getPlayerColumnHeaderView(statName: String, style: Style): LinearLayout {
        // Header cell of the team column, built in code rather than inflated; its 10dp top and
        // bottom padding matches the stat headers so the header row lines up across both sides.
        val headerLinearLayout: LinearLayout = LinearLayout(context)
        headerLinearLayout.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // The right padding is 0 because the team label is left-aligned and sits against the
        // scroll area.
        headerLinearLayout.setPadding(UiUtils.dpToPixels(10), UiUtils.dpToPixels(10), 0, UiUtils.dpToPixels(10))
        headerLinearLayout.orientation = LinearLayout.HORIZONTAL
        headerLinearLayout.setBackgroundColor(style.getCardPrimaryTintColor(context))

        val statTitleTextView: TextView = TextView(context)
        statTitleTextView.setTextColor(style.getCardPrimaryTintTextColor(context))
        statTitleTextView.text = statName
        statTitleTextView.typeface = Typeface.DEFAULT_BOLD

        val statTitleHeaderTextParams: LinearLayout.LayoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        statTitleHeaderTextParams.gravity = Gravity.CENTER_VERTICAL
        statTitleTextView.layoutParams = statTitleHeaderTextParams

        headerLinearLayout.addView(statTitleTextView)
        return headerLinearLayout
    }

    /**
     * Method used to fetch the dynamic layout for displaying stats column header for players stats
     */
    fun getStatsHeaderView(header: String, style: Style): LinearLayout {
        // The stat headers use slightly uneven side padding of 6dp and 7dp around centered text,
        // which sets the minimum column width for short labels.
        val headerLinearLayout: LinearLayout = LinearLayout(context)
        headerLinearLayout.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        headerLinearLayout.setPadding(UiUtils.dpToPixels(6), UiUtils.dpToPixels(10), UiUtils.dpToPixels(7), UiUtils.dpToPixels(10))
        headerLinearLayout.orientation = LinearLayout.VERTICAL
        headerLinearLayout.setBackgroundColor(style.getCardPrimaryTintColor(context))

        val statTitleTextView: TextView = TextView(context)
        statTitleTextView.text = header
        statTitleTextView.setTextColor(style.getCardPrimaryTintTextColor(context))
        statTitleTextView.typeface = Typeface.DEFAULT_BOLD

        val statTitleHeaderTextParams: LinearLayout.LayoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        statTitleHeaderTextParams.gravity = Gravity.CENTER_HORIZONTAL
        // Text alignment centers multi-line labels inside the TextView, while gravity centers the
        // TextView inside its column.
        statTitleTextView.textAlignment = View.TEXT_ALIGNMENT_CENTER
        statTitleTextView.layoutParams = statTitleHeaderTextParams

        headerLinearLayout.addView(statTitleTextView)
        return headerLinearLayout
    }

    /**
     * Method used to fetch the dynamic static layout for displaying stats column data values for players info
     */
    fun getStatsDataView(statValue: String, teamsInfoColumn: ViewGroup, style: Style): LinearLayout {

        // Each returned cell carries its own bottom separator, so every row is divided from the
        // next across all stat columns.
        val statsDataColumn = inflater.inflate(R.layout.card_stats_f22_row_data, teamsInfoColumn, false) as LinearLayout
        val statText: TextView = statsDataColumn.findViewById<View>(R.id.card_stats_f22_row_player_stat) as TextView
        val playerRowSeparator: View = statsDataColumn.findViewById<View>(R.id.card_stats_f22_row_player_data_separator)

        playerRowSeparator.setBackgroundColor(style.getCardBorderColor(context))
        statText.text = statValue
        statText.setTextColor(style.getCardPrimaryTextColor(context))

        return statsDataColumn
    }

    /**
     * Only the header title takes the card's primary text color here; table cells read their
     * colors from the Style when they are built.
     */
    override fun updateCardPrimaryTextColor(color: Int) {
        cardHeader.setTextColor(color)
    }

}
