/*
 * Builds a two-team player statistics card inside a recycled list item, with two selector buttons
 * that switch which team's stats container is visible. bind either asks the loader for data or
 * hands the stats to bindStatsCard. bindStatsCard wires the selectors, restores the team choice
 * saved for this adapter position, then clears and rebuilds both containers. Each stat section
 * becomes one row: a fixed player column on the left and a horizontally scrolling set of stat
 * columns on the right, ending in a spacer column. The selection map comes from the cache provider
 * rather than being created here, and both the selector clicks and the restore step write to it.
 */
package com.belravel.nba.mobile.home.recycler.statsviewholders

import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import com.belravel.common.android.ui.UiUtils
import com.belravel.common.android.ui.hide
import com.belravel.common.android.ui.show
import com.belravel.common.android.util.tablet.SortStat
import com.belravel.common.android.util.tablet.StatsGroup
import com.belravel.nba.bobcats.R
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.RecyclerViewDataLoader
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.cards.Style
import com.belravel.nba.mobile.home.data.PlayerGameStats
import com.belravel.nba.mobile.home.recycler.BaseViewHolder
import com.belravel.nba.mobile.home.recycler.ViewHolderCacheProvider
import com.belravel.nba.mobile.statistics.player.data.PlayerStatSection

/**
 * A null loader means a card without stats data is only restyled and nothing is requested.
 */
class CardStatsF22ViewHolder(itemView: View, private val loader: RecyclerViewDataLoader?, viewHolderCache: ViewHolderCacheProvider?): BaseViewHolder(itemView){
    /**
     * Only one of the two containers is visible at a time; the selectors and showSelectedTeamStats
     * toggle them with show and hide.
     */
    private val homeStatsContainer: ViewGroup = itemView.findViewById(R.id.card_home_team_stats_container)
    private val awayStatsContainer: ViewGroup = itemView.findViewById(R.id.card_away_team_stats_container)
    private val homeTeamSelector: TextView = itemView.findViewById(R.id.card_stats_f22_home_team_selector)
    private val awayTeamSelector: TextView = itemView.findViewById(R.id.card_stats_f22_away_team_selector)
    // adapter position -> selected team (1 = home, 0 = away)
    private val teamSelectorToggleCache: MutableMap<Int, Int>

    init{
        // The constructor accepts a nullable provider, but a holder cannot be built without one
        // because this throws first.
        viewHolderCache ?: throw IllegalArgumentException("Must provide team toggle cache")
        teamSelectorToggleCache = viewHolderCache.f22teamSelectionCache
    }

    /**
     * Styling is applied on every bind. When the card carries no stats item, the loader is asked
     * to fetch data for the current adapter position, and the containers are left exactly as the
     * previous bind left them.
     */
    override fun bind(card: ShadowCard) {
        val style = card.style
        updateStyling(style)
        if(Card.getPlayerGameStatsItem(card)==null){
            loader?.loadDataFor(card, adapterPosition)
        }else{
            Card.getPlayerGameStatsItem(card)?.let { bindStatsCard(it, card) }
        }
    }

    /**
     * The analytics minor type is rebuilt from the card's identifiers plus this game's id, so each
     * game is reported separately.
     */
    fun bindStatsCard(playerGameStats: PlayerGameStats, card: ShadowCard){
        cardView.redesignAnalyticsReporter.apply {
            overrideAnalyticsTypeMinor(
                this.buildAnalyticsTypeMinor(
                    card.contentType,
                    card.analyticsId,
                    card.carouselPosition,
                    playerGameStats.gameId
                )
            )
        }
        val style = card.style
        // The click listeners are replaced on each bind, so they always capture this card's style.
        handleTeamSelection(style)
        // A cached choice overrides the data's default team. showSelectedTeamStats writes the
        // choice back, so after the first bind this position has an entry whenever the team is H
        // or A.
        if(teamSelectorToggleCache.containsKey(adapterPosition)){
            val savedTeam = PlayerGameStats.SelectedTeam.intToType(teamSelectorToggleCache.getValue(adapterPosition))
            showSelectedTeamStats(savedTeam, card.style)
        }else{
            showSelectedTeamStats(playerGameStats.selectedTeam, card.style)
        }

        homeTeamSelector.text = playerGameStats.homeTeam.name
        awayTeamSelector.text = playerGameStats.awayTeam.name

        // The holder is reused across cards, so both containers are emptied before rebuilding;
        // without this, rows from an earlier card would stack under the new ones.
        awayStatsContainer.removeAllViews()
        homeStatsContainer.removeAllViews()
        populateStatsViews(playerGameStats.awayTeam, awayStatsContainer, card, false, playerGameStats.unavailableText)
        populateStatsViews(playerGameStats.homeTeam, homeStatsContainer, card, true, playerGameStats.unavailableText)
    }

    /**
     * A null team or an empty section list shows the unavailable text instead. In that case
     * statsContainer is not used, and the message goes into the container chosen by isHome.
     */
    fun populateStatsViews(team: PlayerGameStats.Team?, statsContainer: ViewGroup, card: ShadowCard, isHome: Boolean, unavailableText: String){
        if(team == null || team.gameStats.size<=0){
            showNoStatsIndicator(isHome, unavailableText, card.style)
        }else{
            team.gameStats.forEach { section ->
                val statParentContainer = LinearLayout(context)
                val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                layoutParams.setMargins(0,UiUtils.dpToPixels(20), 0, 0)
                statParentContainer.layoutParams = layoutParams
                statParentContainer.orientation = LinearLayout.HORIZONTAL

                // One handler per player, indexed like section.seasons. The same handler is
                // attached to the player's name cell and to every stat cell in that player's row.
                val clickers: MutableList<(View)-> Unit> = mutableListOf()

                val playerColumn=
                    inflater.inflate(R.layout.card_stats_f22_column,null ) as LinearLayout
                // Widths split by weight against the scroll area's 2: 1.3 / 3.3 gives the player
                // column about 39% of the row and the stats about 61%.
                playerColumn.layoutParams = (LinearLayout.LayoutParams(0,ViewGroup.LayoutParams.WRAP_CONTENT,1.3f))
                val sortStatHeadersName = section.heading
                val style = card.style
                playerColumn.addView(getPlayerColumnHeaderView(sortStatHeadersName, style))
                // Each entry in seasons is one player line. For example, number 23 with
                // positionLong "Forward" gives the label "#23 Forward".
                section.seasons.indices.forEach { index ->
                    val playerStatSections= section.seasons[index]
                    clickers.add(PlayerStatsClickHandler(playerStatSections, this))
                    val playerName = playerStatSections.name
                    val playerPosition = "#"+playerStatSections.number +" " + playerStatSections.positionLong
                    val playerInfo = getPlayerInfoView(playerName, playerPosition, playerColumn, card.style)
                    playerInfo.setOnClickListener(clickers[index])
                    playerColumn.addView(playerInfo)
                }
                statParentContainer.addView(playerColumn)


                // With fillViewport set, when the stat columns are narrower than the scroll area,
                // the inner row is stretched to its width, and the weighted spacer column takes up
                // the slack.
                val scrollView = HorizontalScrollView(context)
                val scrollParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 2f)
                scrollView.isFillViewport = true
                scrollView.layoutParams = scrollParams
                statParentContainer.addView(scrollView)

                val sortStatContainer = LinearLayout(context)
                sortStatContainer.layoutParams = (LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT))
                sortStatContainer.orientation = LinearLayout.HORIZONTAL
                scrollView.addView(sortStatContainer)

                // section[0] serves as the header group, and its count sets the last column. For
                // example, startingColumnIndex 1 and count 5 build columns 1 to 4. A cast fails
                // with ClassCastException if the element types differ.
                for(index in card.startingColumnIndex until (section[0] as StatsGroup).count){
                    val statColumn = inflater.inflate(
                        R.layout.card_stats_f22_column,
                        sortStatContainer,
                        false
                    ) as LinearLayout
                    val headerName = ((section[0] as StatsGroup)[index] as SortStat).value
                    statColumn.addView(getStatsHeaderView(headerName, card.style))

                    section.seasons.indices.forEach { seasonsIndex ->
                        val seasonStats = (section.seasons[seasonsIndex])[0]
                        val statValue = (seasonStats[index] as SortStat).value
                        // The returned data cell gets the same handler as this player's name cell,
                        // so tapping anywhere in the row acts alike.
                        val onClickListener = getStatsDataView(statValue,playerColumn, card.style)
                        onClickListener.setOnClickListener(clickers[seasonsIndex])
                        statColumn.addView(onClickListener)
                    }
                    sortStatContainer.addView(statColumn)
                }
                // The spacer goes after every stat column so it sits at the far end of the
                // scrolling row.
                addEndSpacerColumn(sortStatContainer, playerColumn, card, section)
                statsContainer.addView(statParentContainer)
            }
        }
    }

    /**
     * The spacer has an empty header cell and one empty data cell per player, so its height
     * matches the real columns. Inflating against headerParent gives it LinearLayout params, which
     * the weight of 1 needs.
     */
    private fun addEndSpacerColumn(
        headerParent: LinearLayout,
        bodyParent: LinearLayout,
        card: ShadowCard,
        statSection: PlayerStatSection
    ) {
        val spacerColumn =
            inflater.inflate(R.layout.card_stats_f22_column, headerParent, false) as LinearLayout
        (spacerColumn.layoutParams as? LinearLayout.LayoutParams)?.weight = 1f
        spacerColumn.addView(getStatsHeaderView("", card.style))
        statSection.seasons.indices.forEach {
            spacerColumn.addView(getStatsDataView("", spacerColumn, card.style))
        }
        headerParent.addView(spacerColumn)
    }

    /**
     * The row is inflated against teamsInfoColumn only to get matching layout params. It is not
     * attached there; the caller adds it.
     */
    fun getPlayerInfoView(player: String, playerPos: String, teamsInfoColumn: ViewGroup, style: Style): LinearLayout{
        val playerRowParent = inflater.inflate(R.layout.card_stats_f22_row_heading, teamsInfoColumn,false)
                as LinearLayout
        val playerName = playerRowParent.findViewById<TextView>(R.id.card_stats_f22_row_heading_player_name)
        val playerPosition = playerRowParent.findViewById<TextView>(R.id.card_stats_f22_row_heading_player_position)
        val separator = playerRowParent.findViewById<View>(R.id.card_stats_f22_row_heading_player_separator)
        val verticalSeparator = playerRowParent.findViewById<View>(R.id.card_stats_f22_player_vertical_seperator)

        // The horizontal and vertical separators both use the border color so the grid lines match
        // the data cells.
        separator.setBackgroundColor(style.getCardBorderColor(context))
        verticalSeparator.setBackgroundColor(style.getCardBorderColor(context))

        playerName.text = player
        playerName.setTextColor(style.getCardPrimaryTextColor(context))
        playerPosition.text = playerPos
        playerPosition.setTextColor(style.getCardSecondaryTextColor(context))
        return playerRowParent
    }

    /**
     * Builds the header cell over the player column. It shows the section heading in bold on the
     * tint color, matching the stat headers in the same row.
     */
    fun getPlayerColumnHeaderView(statName: String, style: Style): LinearLayout{
        val playerStatColumnHeader = LinearLayout(context)
        playerStatColumnHeader.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        playerStatColumnHeader.setPadding(UiUtils.dpToPixels(10),UiUtils.dpToPixels(10),0,UiUtils.dpToPixels(10))
        playerStatColumnHeader.orientation = LinearLayout.HORIZONTAL
        playerStatColumnHeader.setBackgroundColor(style.getCardPrimaryTintColor(context))

        val columnHeaderName = TextView(context)
        columnHeaderName.setTextColor(style.getCardPrimaryTintTextColor(context))
        columnHeaderName.text = statName
        columnHeaderName.typeface = Typeface.DEFAULT_BOLD
        val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        layoutParams.gravity = Gravity.CENTER_VERTICAL
        columnHeaderName.layoutParams = layoutParams

        playerStatColumnHeader.addView(columnHeaderName)
        return playerStatColumnHeader
    }
    /**
     * Builds the header cell over one stat column. Padding is 6dp on the left and 7dp on the
     * right, with 10dp above and below, and the text is centered horizontally.
     */
    fun getStatsHeaderView(header: String, style: Style): LinearLayout{
        val statHeaderParent = LinearLayout(context)
        statHeaderParent.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        statHeaderParent.setPadding(UiUtils.dpToPixels(6),UiUtils.dpToPixels(10),UiUtils.dpToPixels(7),UiUtils.dpToPixels(10))
        statHeaderParent.orientation = LinearLayout.VERTICAL
        statHeaderParent.setBackgroundColor(style.getCardPrimaryTintColor(context))

        val statName = TextView(context)
        statName.text = header
        statName.setTextColor(style.getCardPrimaryTintTextColor(context))
        statName.typeface = Typeface.DEFAULT_BOLD

        val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL
        statName.textAlignment = View.TEXT_ALIGNMENT_CENTER
        statName.layoutParams = layoutParams

        statHeaderParent.addView(statName)
        return statHeaderParent
    }
    /**
     * Builds one stat value cell with a border-colored separator. It is inflated against the given
     * parent for its params but returned detached.
     */
    fun getStatsDataView(statValue: String, teamsInfoColumn: ViewGroup, style: Style): LinearLayout{
        val playerStatRowParent = inflater.inflate(R.layout.card_stats_f22_row_data, teamsInfoColumn, false)
                as LinearLayout
        val playerStat = playerStatRowParent.findViewById<TextView>(R.id.card_stats_f22_row_player_stat)
        val separator = playerStatRowParent.findViewById<View>(R.id.card_stats_f22_row_player_data_separator)

        separator.setBackgroundColor(style.getCardBorderColor(context))
        playerStat.text = statValue
        playerStat.setTextColor(style.getCardPrimaryTextColor(context))
        return playerStatRowParent
    }

    /**
     * Each listener reads adapterPosition when tapped, not when set. It stores 1 for home and 0
     * for away, the same encoding that showSelectedTeamStats writes and intToType reads.
     */
    fun handleTeamSelection(style: Style){
        homeTeamSelector.setOnClickListener {
            awayStatsContainer.hide()
            homeStatsContainer.show()
            updateSelectorBackground(style, true)
            teamSelectorToggleCache[adapterPosition] = 1
        }
        awayTeamSelector.setOnClickListener {
            homeStatsContainer.hide()
            awayStatsContainer.show()
            updateSelectorBackground(style, false)
            teamSelectorToggleCache[adapterPosition] = 0
        }
    }

    /**
     * For any SelectedTeam other than H or A, visibility, selector backgrounds and the cache are
     * all left unchanged.
     */
    fun showSelectedTeamStats(defaultTeam: PlayerGameStats.SelectedTeam, style: Style) {
        when(defaultTeam){
            PlayerGameStats.SelectedTeam.H -> {
                homeStatsContainer.show()
                awayStatsContainer.hide()
                updateSelectorBackground(style, true)
                teamSelectorToggleCache[adapterPosition] = 1
            }
            PlayerGameStats.SelectedTeam.A -> {
                awayStatsContainer.show()
                homeStatsContainer.hide()
                updateSelectorBackground(style, false)
                teamSelectorToggleCache[adapterPosition] = 0
            }
            else -> { }
        }
    }
    /**
     * New drawables are created on each call, so the two selectors never share state. Each
     * corner-radius array holds x,y pairs in the order top-left, top-right, bottom-right,
     * bottom-left, so home is rounded on its right side and away on its left side with a 20dp
     * radius.
     */
    fun updateSelectorBackground(style: Style, isHomeSelected: Boolean) {
        val homeSelectedDrawable = GradientDrawable()
        homeSelectedDrawable.shape = GradientDrawable.RECTANGLE
        val radius = UiUtils.dpToPixels(20)

        val awaySelectedDrawable = GradientDrawable()
        awaySelectedDrawable.shape = GradientDrawable.RECTANGLE


        if (isHomeSelected) {
            homeSelectedDrawable.cornerRadii = floatArrayOf(
                0f,
                0f,
                radius.toFloat(),
                radius.toFloat(),
                radius.toFloat(),
                radius.toFloat(),
                0f,
                0f,
            )
            // The selected button is filled and stroked with the tint color, using tint text
            // color. The other button uses the card background with a 2dp border stroke and
            // primary text color.
            homeSelectedDrawable.setColor(style.getCardPrimaryTintColor(context))
            homeSelectedDrawable.setStroke(UiUtils.dpToPixels(2), style.getCardPrimaryTintColor(context))
            homeTeamSelector.background = homeSelectedDrawable
            homeTeamSelector.setTextColor(style.getCardPrimaryTintTextColor(context))
            awaySelectedDrawable.cornerRadii = floatArrayOf(
                radius.toFloat(),
                radius.toFloat(),
                0f,
                0f,
                0f,
                0f,
                radius.toFloat(),
                radius.toFloat(),
            )
            awaySelectedDrawable.setColor(style.getCardBGColor(context))
            awaySelectedDrawable.setStroke(UiUtils.dpToPixels(2), style.getCardBorderColor(context))
            awayTeamSelector.background = awaySelectedDrawable
            awayTeamSelector.setTextColor(style.getCardPrimaryTextColor(context))
        } else {
            // The home side keeps the same corner shape here; only its colors change to the
            // unselected look.
            homeSelectedDrawable.cornerRadii = floatArrayOf(
                0f,
                0f,
                radius.toFloat(),
                radius.toFloat(),
                radius.toFloat(),
                radius.toFloat(),
                0f,
                0f,
            )
            homeSelectedDrawable.setColor(style.getCardBGColor(context))
            homeSelectedDrawable.setStroke(UiUtils.dpToPixels(2), style.getCardBorderColor(context))

            homeTeamSelector.background = homeSelectedDrawable
            homeTeamSelector.setTextColor(style.getCardPrimaryTextColor(context))
            awaySelectedDrawable.cornerRadii = floatArrayOf(
                radius.toFloat(),
                radius.toFloat(),
                0f,
                0f,
                0f,
                0f,
                radius.toFloat(),
                radius.toFloat(),
            )
            // Away is the selected side in this branch, so it takes the tint fill, tint stroke and
            // tint text color.
            awaySelectedDrawable.setColor(style.getCardPrimaryTintColor(context))
            awaySelectedDrawable.setStroke(UiUtils.dpToPixels(2), style.getCardPrimaryTintColor(context))
            awayTeamSelector.background = awaySelectedDrawable
            awayTeamSelector.setTextColor(style.getCardPrimaryTintTextColor(context))
        }
    }
    /**
     * Adds a 16sp bold message with 10dp padding directly to the team's own container. Because
     * bindStatsCard clears both containers first, only one message appears per bind.
     */
    fun showNoStatsIndicator(isHomeTeam: Boolean, text: String, style: Style){

        val noStatsIndicatorTextView = TextView(context)
        noStatsIndicatorTextView.text = text
        noStatsIndicatorTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP,16f)
        noStatsIndicatorTextView.setPadding(UiUtils.dpToPixels(10),UiUtils.dpToPixels(10),UiUtils.dpToPixels(10),UiUtils.dpToPixels(10))
        noStatsIndicatorTextView.setTextColor(style.getCardPrimaryTextColor(context))
        noStatsIndicatorTextView.typeface = Typeface.DEFAULT_BOLD
        val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL
        noStatsIndicatorTextView.textAlignment = View.TEXT_ALIGNMENT_CENTER
        noStatsIndicatorTextView.layoutParams = layoutParams

        if (isHomeTeam) {
            homeStatsContainer.addView(noStatsIndicatorTextView)
        }else{
            awayStatsContainer.addView(noStatsIndicatorTextView)
        }
    }
}
