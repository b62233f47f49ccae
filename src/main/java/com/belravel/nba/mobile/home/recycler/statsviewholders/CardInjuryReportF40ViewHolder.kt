/*
 * Renders an injury report card as a table inside a recycler view holder: a fixed column of player
 * names, a 3dp separator, then a horizontally scrollable strip of columns for position, injury,
 * the three day statuses and overall status. bind applies the card style and, when the card yields
 * injury data, bindInjuryCard rebuilds the whole table from only the first player list. A see-more
 * flag, read per adapter position from the cache passed in at construction, caps every column at
 * five player rows. When there are more than five players the see-more button is shown; it opens
 * the full injuries screen. Empty data asks the provider to remove the card.
 */
package com.belravel.nba.mobile.home.recycler.statsviewholders

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.belravel.common.android.ui.UiUtils
import com.belravel.common.android.ui.show
import com.belravel.nba.bobcats.R
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.cards.Style
import com.belravel.nba.mobile.home.recycler.BaseViewHolder
import com.belravel.nba.mobile.home.recycler.CardsActionProvider
import com.belravel.nba.mobile.home.recycler.ViewHolderCacheProvider
import com.belravel.nba.mobile.injury.InjuryData
import com.belravel.nba.mobile.injury.InjuryPlayer
import com.belravel.nba.mobile.injury.redesigninjury.view.RedesignInjuriesActivity

class CardInjuryReportF40ViewHolder(itemView: View, viewHolderCache: ViewHolderCacheProvider?, private val provider: CardsActionProvider?) : BaseViewHolder(itemView) {

    /**
     * Starts true, so columns stop at five rows unless a cached value for this position says
     * otherwise; both column builders read it, so it must be settled before they run.
     */
    private var isSeeMoreActive: Boolean = true

    init {
        // Runs before the cache property below is initialised, so a null cache fails here with
        // this message rather than as a NullPointerException from the !! on that line.
        require(viewHolderCache != null) { "Must provide see more toggle cache" }
    }

    private val redesignInjuryTable : ViewGroup = itemView.findViewById(R.id.redesignInjuryTable)
    private val seeMoreButton : TextView = itemView.findViewById(R.id.seeMoreButton)
    /**
     * Shared map keyed by adapter position, so the see-more state outlives recycling of this
     * holder; this class only reads from it.
     */
    private val injuryReportCardSeeMoreVisibilityCache: MutableMap<Int, Boolean> = viewHolderCache!!.injuryReportCardSeeMoreVisibilityCache

    override fun bind(card: ShadowCard) {
        updateStyling(card.style)
        Card.getInjuryDataItem(card)?.let {
            bindInjuryCard(it, card)
        }
    }

    private fun bindInjuryCard(injuryData: InjuryData, card: ShadowCard) {
        cardView.redesignAnalyticsReporter.buildAnalyticsTypeMinor(
            card.contentType,
            card.analyticsId,
            card.carouselPosition,
            "")
            .let {
                overrideAnalyticsTypeMinor(it)
            }

        // With no entry for this position, isSeeMoreActive keeps whatever value this holder had
        // after its previous bind.
        if (injuryReportCardSeeMoreVisibilityCache.containsKey(adapterPosition)) {
            isSeeMoreActive = injuryReportCardSeeMoreVisibilityCache[adapterPosition]!!
        }


        // Recycled holders still hold the last bind's columns, so clearing first keeps a second
        // table from being stacked onto the old one.
        redesignInjuryTable.removeAllViews()

        // Only injuryData[0] is ever drawn. When there is no list or it is empty, the card is
        // removed through the provider; with a null provider the table is just left blank.
        if (injuryData.isEmpty() || injuryData[0].isEmpty()) {
            provider?.removeCardAtPosition(adapterPosition)
        }

        else {

            // Example: 8 players with the flag true shows the button, and each column then gets a
            // header plus rows 0 to 4.
            if (injuryData[0]!!.size > 5 && isSeeMoreActive) showSeeMoreButton()


            redesignInjuryTable.addView(getInjuriesPlayerNamesColumn(injuryData[0]!!, card.style))

            addVerticalSeparator()
            // The names column stays put while the six info columns scroll sideways together; zero
            // width with weight 1 lets the scroll view take the width left over after the names
            // column and separator.
            val horizontalScrollContent = HorizontalScrollView(context)
            val listParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f)
            horizontalScrollContent.layoutParams = listParams
            redesignInjuryTable.addView(horizontalScrollContent)

            val lowerTable = LinearLayout(context)
            lowerTable.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            lowerTable.orientation = LinearLayout.HORIZONTAL
            horizontalScrollContent.addView(lowerTable)

            // The order of these calls is the on-screen column order. Each column applies the same
            // five-row cap and even/odd backgrounds, so the rows line up with the names column.
            lowerTable.addView(getInjuriesPlayerInfoColumn(injuryData[0]!!, RedesignInjuriesActivity.PlayerInfo.POSITION, card.style))
            lowerTable.addView(getInjuriesPlayerInfoColumn(injuryData[0]!!, RedesignInjuriesActivity.PlayerInfo.INJURY, card.style))
            lowerTable.addView(getInjuriesPlayerInfoColumn(injuryData[0]!!, RedesignInjuriesActivity.PlayerInfo.WED, card.style))
            lowerTable.addView(getInjuriesPlayerInfoColumn(injuryData[0]!!, RedesignInjuriesActivity.PlayerInfo.THU, card.style))
            lowerTable.addView(getInjuriesPlayerInfoColumn(injuryData[0]!!, RedesignInjuriesActivity.PlayerInfo.FRI, card.style))
            lowerTable.addView(getInjuriesPlayerInfoColumn(injuryData[0]!!, RedesignInjuriesActivity.PlayerInfo.STATUS, card.style))
        }

        // Set again on every bind, replacing the previous listener; the intent carries no extras.
        seeMoreButton.setOnClickListener { view ->
            val injuryActivityIntent = Intent(context, RedesignInjuriesActivity::class.java)
            context.startActivity(injuryActivityIntent)
        }

    }

    /**
     * Builds a "Player" header plus one full-name row per player. Even indexes get the gray
     * background and odd ones the card background, so with the cap, rows 0, 2 and 4 are gray and 1
     * and 3 are not. An empty list yields a single "No Injuries" row without style colours.
     */
    private fun getInjuriesPlayerNamesColumn(players: List<InjuryPlayer>, style: Style): LinearLayout {
        val col: LinearLayout = inflater.inflate(R.layout.card_stats_f22_column, redesignInjuryTable, false) as LinearLayout
        col.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        col.addView(getHeaderItem("Player", style))

        if (players.isNotEmpty()) {
            players.forEachIndexed { index, player ->
                if (index == 5 && isSeeMoreActive) return col

                val rowItem: LinearLayout = inflater.inflate(R.layout.activity_redesign_injuries_row_data, col, false) as LinearLayout
                val rowStat = rowItem.findViewById<TextView>(R.id.activity_redesign_injuries_row_player_stat)
                rowStat.text = "${player.firstName} ${player.lastName}"
                rowStat.setTextColor(style.getCardPrimaryTextColor(context))
                if (index % 2 == 0) rowItem.setBackgroundColor(ContextCompat.getColor(context, R.color.activity_redesign_injuries_BG_gray))
                else rowItem.setBackgroundColor(style.getCardBGColor(context))
                col.addView(rowItem)
            }
        } else {
            val rowItem: LinearLayout = inflater.inflate(R.layout.activity_redesign_injuries_row_data, col, false) as LinearLayout
            val rowStat = rowItem.findViewById<TextView>(R.id.activity_redesign_injuries_row_player_stat)
            rowStat.text = "No Injuries"
            col.addView(rowItem)
        }

        return col
    }

    /**
     * Builds one info column with the same five-row cap and background alternation as the names
     * column, using break instead of an early return. An empty list yields only the header.
     */
    private fun getInjuriesPlayerInfoColumn(players: List<InjuryPlayer>, requestedInfo: RedesignInjuriesActivity.PlayerInfo, style: Style): LinearLayout {
        val col: LinearLayout = inflater.inflate(R.layout.card_stats_f22_column, redesignInjuryTable, false) as LinearLayout
        col.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        col.addView(getHeaderItem(getPlayerInfoHeader(requestedInfo), style))

        for((index, player) in players.withIndex()){
            if (index == 5 && isSeeMoreActive) break
            val rowItem: LinearLayout = inflater.inflate(R.layout.activity_redesign_injuries_row_data, col, false) as LinearLayout
            val rowStat = rowItem.findViewById<TextView>(R.id.activity_redesign_injuries_row_player_stat)
            rowStat.setTextColor(style.getCardPrimaryTextColor(context))
            rowStat.text = getPlayerInfo(player, requestedInfo)
            if (index % 2 == 0) rowItem.setBackgroundColor(ContextCompat.getColor(context, R.color.activity_redesign_injuries_BG_gray))
            else rowItem.setBackgroundColor(style.getCardBGColor(context))
            col.addView(rowItem)
        }
        return col
    }

    private fun getHeaderItem(headerText: String, style: Style): LinearLayout {
        // Inflated with no parent, so it uses whatever layout params the caller's addView
        // supplies. The colours are inverted compared with data rows: the text takes the card
        // background colour and the container takes the primary tint.
        val headerContainer: LinearLayout = inflater.inflate(R.layout.activity_redesign_injuries_row_data, null, false) as LinearLayout
        val headerTextView : TextView = headerContainer.findViewById(R.id.activity_redesign_injuries_row_player_stat)
        headerTextView.text = headerText
        headerTextView.setTextColor(style.getCardBGColor(context))
        headerContainer.setBackgroundColor(style.getCardPrimaryTintColor(context))
        return headerContainer
    }

    /**
     * An exhaustive when over the enum, so a new PlayerInfo value will not compile until it gets a
     * branch here and in getPlayerInfoHeader.
     */
    private fun getPlayerInfo(player: InjuryPlayer, requestedInfo: RedesignInjuriesActivity.PlayerInfo): String {
        return when (requestedInfo) {
            RedesignInjuriesActivity.PlayerInfo.POSITION -> player.position
            RedesignInjuriesActivity.PlayerInfo.INJURY -> player.injury
            RedesignInjuriesActivity.PlayerInfo.WED -> player.wedStatus
            RedesignInjuriesActivity.PlayerInfo.THU -> player.thuStatus
            RedesignInjuriesActivity.PlayerInfo.FRI -> player.friStatus
            RedesignInjuriesActivity.PlayerInfo.STATUS -> player.week_status
        }
    }

    private fun getPlayerInfoHeader(requestedInfo: RedesignInjuriesActivity.PlayerInfo): String =
        when(requestedInfo){
            RedesignInjuriesActivity.PlayerInfo.POSITION -> "Position"
            RedesignInjuriesActivity.PlayerInfo.INJURY ->  "Injury"
            RedesignInjuriesActivity.PlayerInfo.WED -> "Wed"
            RedesignInjuriesActivity.PlayerInfo.THU -> "Thu"
            RedesignInjuriesActivity.PlayerInfo.FRI -> "Fri"
            RedesignInjuriesActivity.PlayerInfo.STATUS -> "Status"
        }

    private fun addVerticalSeparator() {
        //add the vertical separator between the names column and the scrollable rest of the table
        val v1 = View(context)
        // 3dp wide and as tall as the table, so the divider spans the header and every row.
        val v1params = LinearLayout.LayoutParams(UiUtils.dpToPixels(3), ViewGroup.LayoutParams.MATCH_PARENT)
        v1.layoutParams = v1params
        v1.setBackgroundColor(ContextCompat.getColor(context, R.color.activity_redesign_injuries_vertical_separator_bg))
        redesignInjuryTable.addView(v1)
    }

    private fun showSeeMoreButton() {
        seeMoreButton.show()
        isSeeMoreActive = true
    }

    /**
     * Only the button follows tint updates; table headers take the tint from the style when they
     * are built.
     */
    override fun updateCardPrimaryTintColor(color: Int) {
        seeMoreButton.setTextColor(color)
    }
}
