/*
 * Shows a shot chart card in a RecyclerView: court icons for every shot, a stats table, home/away
 * toggle buttons, quarter toggle buttons and a player spinner. bind either asks the loader for
 * data or passes cached data to bindShotTrackerData. That method stores the data, works out the
 * team and player filter, builds the spinner lists, styles the buttons, places the icons, fills
 * the table and then attaches the listeners. The filter state (teamSelection, selectedQuarters,
 * filterType and selectedPlayer) is shared by restrictIcons, populateState and updateTableData,
 * and every team, quarter or spinner action changes it and then reruns them. bindShotTrackerData
 * must run first, because mShotTrackerData, teamSelection and icons are lateinit.
 */
package com.belravel.nba.mobile.home.recycler.statsviewholders

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.AdapterView.OnItemSelectedListener
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView

import com.belravel.common.android.ui.AbsoluteIconView
import com.belravel.common.android.ui.AbsoluteIconView.Icon
import com.belravel.common.android.ui.fonts.FontButton
import com.belravel.common.android.util.DLog
import com.belravel.common.android.util.KeyValuePair
import com.belravel.nba.bobcats.R
import com.belravel.nba.mobile.gamestats.shottracker.PlayerPopup
import com.belravel.nba.mobile.gamestats.shottracker.ShotTrackerActivity
import com.belravel.nba.mobile.gamestats.shottracker.ShotTrackerTable
import com.belravel.nba.mobile.gamestats.shottracker.data.ShotBreakdown
import com.belravel.nba.mobile.gamestats.shottracker.data.ShotRegion
import com.belravel.nba.mobile.gamestats.shottracker.data.ShotTrackerData
import com.belravel.nba.mobile.gamestats.shottracker.data.ShotTrackerPlayer
import com.belravel.nba.mobile.gamestats.shottracker.data.ShotTrackerShot
import com.belravel.nba.mobile.gamestats.shottracker.data.ShotTrackerShot.Quarter
import com.belravel.nba.mobile.gamestats.shottracker.data.ShotTrackerTeam
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.RecyclerViewDataLoader
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.cards.Style
import com.belravel.nba.mobile.home.recycler.BaseViewHolder

import java.text.DecimalFormat

/**
 * Implements PlayerSelectionListener, so onPlayerSelected is the single entry point for changing
 * the player filter, and the spinner here calls it too. When loader is null, binding a card that
 * has no data yet does nothing.
 */
class CardGameShotsG20ViewHolder(
        itemView: View,
        val loader: RecyclerViewDataLoader?
) : BaseViewHolder(itemView), PlayerPopup.PlayerSelectionListener {

    /**
     * ALL shows every shot of the selected team; PLAYER limits restrictIcons to shots whose
     * player_id matches selectedPlayer.
     */
    private enum class FilterType {
        ALL,
        PLAYER
    }

    private enum class TeamSelection {
        AWAY,
        HOME,;

        companion object {
            /**
             * Only AWAY maps to AWAY; every other team value becomes HOME.
             */
            fun fromShotTrackerTeam(team: ShotTrackerTeam.Team): TeamSelection{
                return when (team) {
                    ShotTrackerTeam.Team.AWAY -> AWAY
                    else -> HOME
                }
            }
        }
    }

    /**
     * Assigned in bindShotTrackerData; reading it before the first bind throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mShotTrackerData: ShotTrackerData

    private var filterType: FilterType = FilterType.ALL
    private lateinit var teamSelection: TeamSelection
    /**
     * Kept across rebinds; bindShotTrackerData looks it up again by id in the new data, so the
     * filter survives only if that player is still present.
     */
    private var selectedPlayer: ShotTrackerPlayer? = null

    /**
     * Quarters whose shots and stats are counted. It starts with all five, and bind drops OT when
     * the game has no overtime.
     */
    private val selectedQuarters = HashSet<Quarter>()

    /**
     * Links each shot to its court icon, so restrictIcons can toggle visibility without re-adding
     * icons; populateIcons rebuilds it.
     */
    private lateinit var icons: HashMap<ShotTrackerShot, Icon>

    /**
     * Index 0 is the "All <team>" entry with value "0", followed by one entry per player key; the
     * spinner listener and positionOfValue depend on this layout.
     */
    private var awaySpinnerArray = ArrayList<KeyValuePair<String>>()
    private var homeSpinnerArray = ArrayList<KeyValuePair<String>>()

    private val spinnerFilter: Spinner = itemView.findViewById(R.id.filter_spinner)
    private val spinnerFilterClickThrough: ImageView = itemView.findViewById(R.id.filter_spinner_caret)
    private val spinnerFilterContainer: ViewGroup = itemView.findViewById(R.id.filter_spinner_container)

    private val buttonAway: FontButton = itemView.findViewById(R.id.st_button_team_away)
    private val buttonHome: FontButton = itemView.findViewById(R.id.st_button_team_home)

    private val button1st: FontButton = itemView.findViewById(R.id.st_button_1st)
    private val button2nd: FontButton = itemView.findViewById(R.id.st_button_2nd)
    private val button3rd: FontButton = itemView.findViewById(R.id.st_button_3rd)
    private val button4th: FontButton = itemView.findViewById(R.id.st_button_4th)
    private val buttonOT: FontButton = itemView.findViewById(R.id.st_button_ot)

    private val shotCourtImage: ImageView = itemView.findViewById(R.id.st_shot_court_image)
    private val shotCourt: AbsoluteIconView = itemView.findViewById(R.id.st_shot_court)

    private val table: ShotTrackerTable = itemView.findViewById(R.id.st_stat_table)

    private val flowPreviewText: TextView = itemView.findViewById<TextView>(R.id.flow_preview_text)
    private val cardTitle: TextView = itemView.findViewById<TextView>(R.id.card_stats_title)

    /**
     * All toggles start disabled so they can't be used before bindShotTrackerData has data and
     * listeners in place.
     */
    init{
        selectedQuarters.add(Quarter.Q1)
        selectedQuarters.add(Quarter.Q2)
        selectedQuarters.add(Quarter.Q3)
        selectedQuarters.add(Quarter.Q4)
        selectedQuarters.add(Quarter.OT)

        buttonAway.isEnabled = false
        buttonHome.isEnabled = false

        button1st.isEnabled = false
        button2nd.isEnabled = false
        button3rd.isEnabled = false
        button4th.isEnabled = false
        buttonOT.isEnabled = false
    }

    /**
     * Styling is applied whether or not data exists. Without a shot tracker item, the loader is
     * asked to fetch one for this adapter position.
     */
    override fun bind(card: ShadowCard) {
        val styling: Style = card.style

        updateStyling(styling)

        if(Card.getShotTrackerItem(card) == null){
            loader?.loadDataFor(card, adapterPosition)
        }else{
            Card.getShotTrackerItem(card)?.let { bindShotTrackerData(it, card) }
        }
    }

    fun bindShotTrackerData(shotTrackerData: ShotTrackerData, card: ShadowCard) {
        // The analytics type is rebuilt with this game's id, so events from this card carry the
        // game.
        val updatedAnalyticsType = cardView.redesignAnalyticsReporter.buildAnalyticsTypeMinor(card.contentType, card.analyticsId, card.carouselPosition, shotTrackerData.gameId)
        overrideAnalyticsTypeMinor(updatedAnalyticsType)

        cardTitle.text = "SHOT CHART"

        mShotTrackerData = shotTrackerData

        // The team resets to the client team on every bind, whatever the user picked earlier.
        teamSelection = TeamSelection.fromShotTrackerTeam(shotTrackerData.clientTeam)
        val selectedTeam = if (TeamSelection.AWAY == teamSelection) shotTrackerData.awayTeam else shotTrackerData.homeTeam
        // For example, if player "123" was selected and the new team map still has key "123", the
        // fresh player object replaces the old one; if not, it becomes null and the filter falls
        // back to ALL.
        selectedPlayer = selectedPlayer?.let { selectedTeam[it.id] }
        filterType = if (selectedPlayer == null) FilterType.ALL else FilterType.PLAYER

        if(shotTrackerData.isAvailable){
            flowPreviewText.visibility = View.GONE
        }else{
            // The unavailable message replaces the text only when it is non-empty; otherwise the
            // view keeps its current text.
            if(!TextUtils.isEmpty(shotTrackerData.unavailable)){
                flowPreviewText.text = shotTrackerData.unavailable
            }

            flowPreviewText.visibility = View.VISIBLE
        }

        // Setup button text to match team names
        buttonAway.text = shotTrackerData.awayTeam.name
        buttonHome.text = shotTrackerData.homeTeam.name

        // Removing OT keeps overtime out of both the stat sums in regionFromBreakdown and icon
        // visibility.
        if (!shotTrackerData.hasOT){
            selectedQuarters.remove(Quarter.OT)
        }

        spinnerFilter.prompt = "Select Player"

        val spinnerFilterListener: OnItemSelectedListener = object : OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View, position: Int, id: Long) {
                // Value "0" is the "All" entry from setupSpinnerArrays; any other value is a
                // player key looked up in the team that is currently selected.
                val pair: KeyValuePair<String> = spinnerFilter.selectedItem as KeyValuePair<String>

                DLog.v("Called Spinner onItemSelected: selected item: pair key: ${pair.key} value: ${pair.value}")

                if("0".equals(pair.value)){
                    onPlayerSelected(null)
                }else{
                    val team = if(TeamSelection.AWAY == teamSelection) shotTrackerData.awayTeam else shotTrackerData.homeTeam
                    onPlayerSelected(team[pair.value])
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>) {

            }
        }

        // Both lists are rebuilt from the current data before the adapter receives one of them.
        setupSpinnerArrays()

        setAdapterArray(
                when (teamSelection) {
                    TeamSelection.AWAY -> awaySpinnerArray
                    else -> homeSpinnerArray
                },
                spinnerFilter
        )

        // Restore the previously selected player, if any
        spinnerFilter.setSelection(if( selectedPlayer == null ) 0 else positionOfValue(selectedPlayer!!.id,
                when (teamSelection) {
                    TeamSelection.AWAY -> awaySpinnerArray
                    else -> homeSpinnerArray
                }))

        // Order matters: populateState styles the buttons from state, populateIcons adds the icons
        // and hides filtered ones, and updateTableData recomputes the table from the same state.
        populateState()

        populateIcons()

        updateTableData()

        // Set listener after initial setup
        spinnerFilter.onItemSelectedListener = spinnerFilterListener

        // Setup click to open dropdown
        val holder = this
        // Clicking anywhere in the container opens the spinner's dropdown, not just the spinner
        // itself.
        spinnerFilterContainer.setOnClickListener {
            holder.spinnerFilter.performClick()
        }

        // Enable the views
        buttonAway.isEnabled = true
        buttonHome.isEnabled = true

        button1st.isEnabled = true
        button2nd.isEnabled = true
        button3rd.isEnabled = true
        button4th.isEnabled = true
        buttonOT.isEnabled = true

        // Toggle on/off if OT
        buttonOT.isEnabled = shotTrackerData.hasOT

        // Setup actions
        buttonHome.setOnClickListener {
            if(holder.teamSelection != TeamSelection.HOME) {
                holder.teamSelection = TeamSelection.HOME
                holder. buttonHome.isSelected = true
                holder.buttonAway.isSelected = false

                holder.resetFilter(TeamSelection.HOME)
                holder.updateSelections()
            }
        }

        buttonAway.setOnClickListener {
            if(holder.teamSelection != TeamSelection.AWAY){
                holder.teamSelection = TeamSelection.AWAY
                holder.buttonHome.setTextColor(holder.context.getColor(com.pelrero.ads.R.color.text_black))
                holder.buttonAway.setTextColor(holder.context.getColor(com.pelrero.ads.R.color.text_white))
                holder.buttonHome.isSelected = false
                holder.buttonAway.isSelected = true

                holder.resetFilter(TeamSelection.AWAY)
                holder.updateSelections()
            }
        }

        // The text colour is chosen from the state before the toggle, and only then is the state
        // flipped. updateSelections then rebuilds selectedQuarters from all five buttons, not just
        // the one clicked.
        val qClickListener = View.OnClickListener {
            if (it.isSelected) {
                (it as TextView).setTextColor(holder.context.getColor(com.pelrero.ads.R.color.text_black))
            } else {
                (it as TextView).setTextColor(holder.context.getColor(com.pelrero.ads.R.color.text_white))
            }

            it.isSelected = !it.isSelected

            holder.updateSelections()
        }

        button1st.setOnClickListener(qClickListener)
        button2nd.setOnClickListener(qClickListener)
        button3rd.setOnClickListener(qClickListener)
        button4th.setOnClickListener(qClickListener)
        buttonOT.setOnClickListener(qClickListener)
    }

    /**
     * Each call creates a new ArrayAdapter over arr, replacing the spinner's previous adapter.
     */
    private fun <T> setAdapterArray(arr: ArrayList<T>, spinner: Spinner) {
        val adapter: ArrayAdapter<T> = ArrayAdapter(
                context,
                R.layout.settings_spinner_shot_chart,
                arr
        )

        adapter.setDropDownViewResource(R.layout.settings_spinner_item_shot_chart)

        spinner.adapter = adapter
    }

    /**
     * Spinner order after the "All" entry follows the iteration order of each team's keys; the !!
     * assumes every key maps to a player.
     */
    private fun setupSpinnerArrays() {
        this.awaySpinnerArray = ArrayList<KeyValuePair<String>>()
        this.awaySpinnerArray.add(
                KeyValuePair(
                        "All " + ShotTrackerActivity.upperCaseToInitialCase(mShotTrackerData.awayTeam.name),
                        "0"
                )
        )

        for (key in mShotTrackerData.awayTeam.keys) {
            awaySpinnerArray.add(
                    KeyValuePair(
                            mShotTrackerData.awayTeam.get(key)!!.name, key
                    )
            )
        }

        this.homeSpinnerArray = ArrayList<KeyValuePair<String>>()
        this.homeSpinnerArray.add(
                KeyValuePair(
                        "All " + ShotTrackerActivity.upperCaseToInitialCase(mShotTrackerData.homeTeam.name),
                        "0"
                )
        )

        for (key in mShotTrackerData.homeTeam.keys) {
            homeSpinnerArray.add(
                    KeyValuePair(
                            mShotTrackerData.homeTeam.get(key)!!.name, key
                    )
            )
        }
    }

    /**
     * Linear scan by value. It returns 0, the "All" entry, when no entry matches.
     */
    private fun positionOfValue(id: String, array: ArrayList<KeyValuePair<String>>): Int{
        val length = array.size

        for(i in 0 until length){
            val o = array[i]

            if(o.value == id){
                return i
            }
        }
        return 0
    }

    /**
     * Button selection and colours come only from teamSelection and selectedQuarters, so calling
     * this after any state change keeps the UI consistent.
     */
    private fun populateState() {
        this.buttonAway.isSelected = (teamSelection == TeamSelection.AWAY)
        this.buttonHome.isSelected = (teamSelection == TeamSelection.HOME)

        if (teamSelection == TeamSelection.HOME) {
            buttonHome.setTextColor(context.getColor(com.pelrero.ads.R.color.text_white))
            buttonAway.setTextColor(context.getColor(com.pelrero.ads.R.color.text_black))
        } else {
            buttonHome.setTextColor(context.getColor(com.pelrero.ads.R.color.text_black))
            buttonAway.setTextColor(context.getColor(com.pelrero.ads.R.color.text_white))
        }

        button1st.isSelected = selectedQuarters.contains(Quarter.Q1)
        button2nd.isSelected = selectedQuarters.contains(Quarter.Q2)
        button3rd.isSelected = selectedQuarters.contains(Quarter.Q3)
        button4th.isSelected = selectedQuarters.contains(Quarter.Q4)
        buttonOT.isSelected = selectedQuarters.contains(Quarter.OT)

        table.visibility = View.VISIBLE
    }

    /**
     * For each selected quarter, getQuarter's index 0 is added to makes and index 1 to attempts.
     * For example, Q1 3 of 5 and Q2 2 of 5 give "5/10", 0.5 and "50%"; 1 of 3 gives "33.3%"
     * through "#.#". With no attempts, pct stays 0, giving "0/0" and "0%".
     */
    private fun regionFromBreakdown(breakdown: ShotBreakdown): ShotRegion {
        var rMakes = 0.0f
        var rShots = 0.0f
        var rPct = 0.0f

        for (quarter in selectedQuarters) {
            rMakes += breakdown.getQuarter(quarter)[0]
            rShots += breakdown.getQuarter(quarter)[1]

        }

        if ((rShots) != 0.0f) rPct = rMakes / rShots

        val df = DecimalFormat("#.#")
        val df_0 = DecimalFormat("#")

        return ShotRegion(df_0.format(rMakes.toDouble()) + "/" + df_0.format(rShots.toDouble()), "${df.format(rPct * 100)}%", rPct)
    }

    /**
     * Same sums as the single version, but across two breakdowns; updateTableData uses it to merge
     * paint and two-point shots into one region.
     */
    private fun regionFromBreakdown(b1: ShotBreakdown, b2: ShotBreakdown): ShotRegion {
        var rMakes = 0.0f
        var rShots = 0.0f
        var rPct = 0.0f

        for (quarter in selectedQuarters) {
            rMakes += b1.getQuarter(quarter)[0]
            rShots += b1.getQuarter(quarter)[1]
        }

        for (quarter in selectedQuarters) {
            rMakes += b2.getQuarter(quarter)[0]
            rShots += b2.getQuarter(quarter)[1]
        }

        if ((rShots) != 0.0f) rPct = rMakes / rShots

        val df = DecimalFormat("#.#")
        val df_0 = DecimalFormat("#")

        return ShotRegion(df_0.format(rMakes.toDouble()) + "/" + df_0.format(rShots.toDouble()), "${df.format(rPct * 100)}%", rPct)
    }

    /**
     * Every shot of both teams gets an icon, a make or miss drawable placed at its x and y;
     * restrictIcons then hides the ones outside the filter.
     */
    private fun populateIcons() {
        shotCourt.clearIcons()

        icons = HashMap()

        for (shot in mShotTrackerData.homeTeam.shots) {
            val drawable = if (shot.type != ShotTrackerShot.Type.MAKE) R.drawable.tracker_miss_mob else R.drawable.tracker_make_mob
            val icon = shotCourt.addIcon(drawable, shot.x, shot.y)
            icons[shot] = icon
        }

        for (shot in mShotTrackerData.awayTeam.shots) {
            val drawable = if (shot.type == ShotTrackerShot.Type.MAKE) R.drawable.tracker_make_mob else R.drawable.tracker_miss_mob
            val icon = shotCourt.addIcon(drawable, shot.x, shot.y)
            icons[shot] = icon
        }

        restrictIcons()
    }

    /**
     * An icon is visible only when the shot's team matches the selected team, its quarter is
     * selected, and either the filter is ALL or the shot's player_id equals the selected player's
     * id.
     */
    private fun restrictIcons() {
        for (shot in icons.keys) {
            val icon = icons[shot]!!

            icon.visible = teamSelection == TeamSelection.fromShotTrackerTeam(shot.team) &&
                    selectedQuarters.contains(shot.quarter) &&
                    (filterType == FilterType.ALL || (selectedPlayer != null && selectedPlayer?.id == shot.player_id))

        }

        // postInvalidate asks the court view to redraw with the new visibility flags.
        shotCourt.postInvalidate()
    }

    /**
     * State is rebuilt from the buttons' isSelected flags. If neither team button is selected,
     * teamSelection is left unchanged.
     */
    private fun updateSelections() {
        if (buttonAway.isSelected) {
            this.teamSelection = TeamSelection.AWAY
        } else if (buttonHome.isSelected) {
            this.teamSelection = TeamSelection.HOME
        }

        if (button1st.isSelected) {
            selectedQuarters.add(Quarter.Q1)
        } else {
            selectedQuarters.remove(Quarter.Q1)
        }

        if (button2nd.isSelected) {
            selectedQuarters.add(Quarter.Q2)
        } else {
            selectedQuarters.remove(Quarter.Q2)
        }

        if (button3rd.isSelected) {
            selectedQuarters.add(Quarter.Q3)
        } else {
            selectedQuarters.remove(Quarter.Q3)
        }

        if (button4th.isSelected) {
            selectedQuarters.add(Quarter.Q4)
        } else {
            selectedQuarters.remove(Quarter.Q4)
        }

        if (buttonOT.isSelected) {
            selectedQuarters.add(Quarter.OT)
        } else {
            selectedQuarters.remove(Quarter.OT)
        }

        restrictIcons()

        populateState()

        updateTableData()
    }

    /**
     * A null selection means all players of the current team.
     */
    override fun onPlayerSelected(selected: ShotTrackerPlayer?) {
        if (selected == null) {
            filterType = FilterType.ALL
            selectedPlayer = null
        } else {
            filterType = FilterType.PLAYER
            selectedPlayer = selected
        }

        restrictIcons()

        populateState()

        updateTableData()
    }

    /**
     * Made/attempt text for free throws, paint-plus-two and threes is computed for both teams,
     * then for the selected player, and stored through setStatsForFilters before the table
     * receives the data and player.
     */
    private fun updateTableData() {
        val awayFT = regionFromBreakdown(mShotTrackerData.awayTeam.freeThrowBreakdown)
        val awayP2 = regionFromBreakdown(mShotTrackerData.awayTeam.paintBreakdown, mShotTrackerData.awayTeam.twoBreakdown)
        val away3 = regionFromBreakdown(mShotTrackerData.awayTeam.threeBreakdown)

        val homeFT = regionFromBreakdown(mShotTrackerData.homeTeam.freeThrowBreakdown)
        val homeP2 = regionFromBreakdown(mShotTrackerData.homeTeam.paintBreakdown, mShotTrackerData.homeTeam.twoBreakdown)
        val home3 = regionFromBreakdown(mShotTrackerData.homeTeam.threeBreakdown)

        mShotTrackerData.awayTeam.setStatsForFilters(awayFT.line1, awayP2.line1, away3.line1)
        mShotTrackerData.homeTeam.setStatsForFilters(homeFT.line1, homeP2.line1, home3.line1)

        if (selectedPlayer != null) {
            val playerFT = regionFromBreakdown(selectedPlayer!!.freeThrowBreakdown)
            val playerP2 = regionFromBreakdown(selectedPlayer!!.paintBreakdown, selectedPlayer!!.twoBreakdown)
            val player3 = regionFromBreakdown(selectedPlayer!!.threeBreakdown)
            selectedPlayer!!.setStatsForFilters(playerFT.line1, playerP2.line1, player3.line1)
        }

        if (table != null) {
            DLog.v("Passing player stats to table")
            table.setData(mShotTrackerData, selectedPlayer)
        }
    }

    /**
     * Clears the player filter and rebuilds the spinner for the new team, then moves the spinner
     * to its "All" entry. The spinner listener stays attached across this call.
     */
    private fun resetFilter(sel: TeamSelection) {
        teamSelection = sel
        filterType = FilterType.ALL
        selectedPlayer = null

        setupSpinnerArrays()

        setAdapterArray(
                when (teamSelection) {
                    TeamSelection.AWAY -> awaySpinnerArray
                    else -> homeSpinnerArray
                },
                spinnerFilter
        )

        spinnerFilter.setSelection(0)
    }

}
