/*
 * Shows the injury report from RedesignInjuriesViewModel as one table per team. onCreate reads the
 * title and analytics section from the intent, wires the week selector's clicks, and observes the
 * model's injury data, spinner and inline ads before asking for the latest report. Each injury
 * update clears and rebuilds the container: the week selector, a table for each team with a fixed
 * names column beside sideways-scrolling info columns, an ad slot before the second team, and the
 * updated text. Picking a week asks the model for that week, and the result returns through the
 * same observer.
 */
package com.belravel.nba.mobile.injury.redesigninjury.view

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider

import com.squareup.picasso.Picasso
import com.belravel.common.android.ads.AdsData
import com.belravel.common.android.ui.UiUtils
import com.belravel.common.android.ui.hide
import com.belravel.common.android.ui.menu.YinzMenuActivity
import com.belravel.common.android.ui.show
import com.belravel.nba.bobcats.R
import com.belravel.nba.mobile.injury.InjuryData
import com.belravel.nba.mobile.injury.InjuryPlayer
import com.belravel.nba.mobile.injury.InjuryTeam
import com.belravel.nba.mobile.injury.redesigninjury.viewmodel.RedesignInjuriesViewModel
import com.belravel.nba.mobile.injury.redesigninjury.viewmodel.ViewModelFactory
import com.belravel.nba.mobile.statistics.player.data.FilterData
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver

/**
 * The injury report as one table a team: the player names stay on the left while position,
 * injury, practice days and status scroll sideways. A week dropdown loads another week's report,
 * and one inline ad slot follows the first team.
 */
class RedesignInjuriesActivity : YinzMenuActivity() {

    /**
     * These are the info columns, in the order getTeamView adds them after the names column.
     * getPlayerInfo and getPlayerInfoHeader map each one to a player field and a header label.
     */
    enum class PlayerInfo { POSITION, INJURY, WED, THU, FRI, STATUS }

    /**
     * These are intent extra keys. TITLE replaces the activity title and ANALYTICS_MAJOR replaces
     * analyticsMajor, each only when present and not empty.
     */
    companion object {
        const val TITLE = "title extra"
        const val ANALYTICS_MAJOR = "analytics major"
    }

    /**
     * The analytics section this screen reports, also passed to inline ad requests; it stays
     * "INJURIES" unless the intent supplies one.
     */
    private var analyticsMajor = "INJURIES"
    private lateinit var injuriesViewModel: RedesignInjuriesViewModel
    private lateinit var inflater: LayoutInflater
    /**
     * Set only when a report has a second team. populateInlineAds fills it and does nothing while
     * it is null.
     */
    private var inlineAdView: View? = null
    /**
     * The week shown in the selector. showWeekFiltersDropdown leaves it out of the choices,
     * matching by id.
     */
    private var selectedWeek: FilterData.FilterItem? = null
    /**
     * Tracks whether the dropdown is open, so a selector click can toggle it and a click on the
     * parent layout can close it.
     */
    private var isWeekFilterDropdownVisible = false

    /**
     * These views are looked up by id on each access rather than cached.
     */
    val parentLayout: View
        get() = findViewById(R.id.parentLayout)
    val injuriesContainer: ViewGroup
        get() = findViewById(R.id.injuriesContainer)
    val weekFilterContainer: View
        get() = findViewById(R.id.weekFilterContainer)
    val selectedWeekFilter: TextView
        get() = findViewById(R.id.selectedWeekFilter)
    val weekFilterDropdownContainer: ViewGroup
        get() = findViewById(R.id.weekFilterDropdownContainer)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_redesign_injuries)
        inflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        // The title is replaced only when the extra is present and not empty; otherwise the
        // existing title stays.
        if (intent.hasExtra(TITLE) && intent.getStringExtra(TITLE).toString().isNotEmpty()) {
            title = intent.getStringExtra(TITLE)
        }
        if (intent.hasExtra(ANALYTICS_MAJOR) && intent.getStringExtra(ANALYTICS_MAJOR).toString().isNotEmpty()) {
            analyticsMajor = intent.getStringExtra(ANALYTICS_MAJOR).toString()
        }

        // setupViewModel must run before setupVMObservers and the fetch, since both use the
        // lateinit injuriesViewModel, which throws if read before it is assigned.
        setupUI()
        setupViewModel()
        setupVMObservers()
        injuriesViewModel.fetchLatestInjuriesData()
    }

    /**
     * Supplies analyticsMajor as this screen's analytics section.
     */
    override fun getAnalyticsMajorString(): String {
        return analyticsMajor
    }

    private fun setupUI() {
        // The selector toggles the dropdown. Opening it rebuilds its entries from the current
        // data.
        weekFilterContainer.setOnClickListener {
            isWeekFilterDropdownVisible = !isWeekFilterDropdownVisible
            if (isWeekFilterDropdownVisible) showWeekFiltersDropdown() else weekFilterDropdownContainer.hide()
        }
        parentLayout.setOnClickListener {
            if (isWeekFilterDropdownVisible) {
                weekFilterDropdownContainer.hide()
                isWeekFilterDropdownVisible = false
            }
        }
    }

    private fun setupViewModel() {
        val factory = ViewModelFactory(application)
        injuriesViewModel = ViewModelProvider(this, factory)[RedesignInjuriesViewModel::class.java]
    }

    private fun setupVMObservers() {
        // Null injury data is ignored, so the last tables stay on screen.
        injuriesViewModel.injuryData.observe(this) { data ->
            if (data != null) {
                populateInjuries(data)
            }
        }
        // true shows the spinner and false hides it; null does nothing.
        injuriesViewModel.spinnerAction.observe(this) { action ->
            action?.let {
                if (it) postShowSpinner() else postHideSpinner()
            }
        }
        injuriesViewModel.inlineAdsData.observe(this) {
            populateInlineAds(it)
        }
    }

    private fun populateInjuries(data: InjuryData) {
        // Everything is rebuilt on each update, so a new week's report replaces the old tables, ad
        // slot and updated line.
        injuriesContainer.removeAllViews()

        val weekFilter = data.weekFilter
        if (weekFilter.filterItems.isNotEmpty()) {
            // The selector shows the item whose id equals currentSelectionId, or else the first
            // item. For example, with items W1, W2, W3 and current id W2 it shows W2; with an
            // unknown current id it shows W1.
            selectedWeek = weekFilter.filterItems.firstOrNull { it.id == weekFilter.currentSelectionId } ?: weekFilter.filterItems[0]
            selectedWeekFilter.text = selectedWeek?.name
            weekFilterContainer.show()
        } else {
            weekFilterContainer.hide()
        }

        // The ad slot goes just before the team at index 1. A single-team report gets no slot and
        // no ad request, while a game's two-team report gets the slot between the tables.
        data.forEachIndexed { index, team ->
            if (index == 1) {
                inlineAdView = inflater.inflate(R.layout.inline_ad_layout, injuriesContainer, false)
                injuriesContainer.addView(inlineAdView)
                injuriesViewModel.fetchInlineAdsData(analyticsMajor, "")
            }
            injuriesContainer.addView(getTeamView(team))
        }

        // A non-empty update time is appended after all teams as a text line with 8 dp padding on
        // each side.
        if (data.updated.isNotEmpty()) {
            val updated = TextView(this)
            updated.text = data.updated
            updated.setPadding(UiUtils.dpToPixels(8), UiUtils.dpToPixels(8), UiUtils.dpToPixels(8), UiUtils.dpToPixels(8))
            injuriesContainer.addView(updated)
        }
    }

    /**
     * Builds one team's block: an optional header with the team name, then a horizontal row
     * holding the names column, a 3 dp separator and a scroll view with the info columns. Rows
     * line up across columns because every column adds one header and then one row per player, in
     * the same list order.
     */
    private fun getTeamView(team: InjuryTeam): View {
        val teamView = LinearLayout(this)
        teamView.orientation = LinearLayout.VERTICAL

        if (team.name.isNotEmpty()) {
            teamView.addView(getHeaderItem(team.name))
        }

        val table = LinearLayout(this)
        table.orientation = LinearLayout.HORIZONTAL
        teamView.addView(table)

        table.addView(getPlayerNamesColumn(team, table))

        val separator = View(this)
        separator.layoutParams = LinearLayout.LayoutParams(UiUtils.dpToPixels(3), LinearLayout.LayoutParams.MATCH_PARENT)
        separator.setBackgroundColor(ContextCompat.getColor(this, R.color.activity_redesign_injuries_vertical_separator_bg))
        table.addView(separator)

        val horizontalScrollView = HorizontalScrollView(this)
        horizontalScrollView.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        table.addView(horizontalScrollView)

        val columnContainer = LinearLayout(this)
        columnContainer.orientation = LinearLayout.HORIZONTAL
        horizontalScrollView.addView(columnContainer)

        // An empty team gets only the names column with its "No Injuries" row, with no info
        // columns beside it.
        if (team.isNotEmpty()) {
            PlayerInfo.values().forEach { info ->
                columnContainer.addView(getPlayerInfoColumn(team, info, columnContainer))
            }
        }

        return teamView
    }

    /**
     * This column sits outside the scroll view, so names stay in place while the info columns
     * scroll.
     */
    private fun getPlayerNamesColumn(players: List<InjuryPlayer>, parent: ViewGroup): LinearLayout {
        val column = inflater.inflate(R.layout.card_stats_f22_column, parent, false) as LinearLayout
        column.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        column.addView(getHeaderItem("Player"))

        if (players.isEmpty()) {
            column.addView(getRowItem("No Injuries", column, 0))
        }
        players.forEachIndexed { index, player ->
            val name = if (player.name.isNotEmpty()) player.name else "${player.firstName} ${player.lastName}"
            val row = getRowItem(name, column, index)
            // Tapping a name opens the player card's clickthrough URL through the app's link
            // resolver, but only when that URL is not blank.
            row.setOnClickListener {
                if (player.cardData.clickthroughURL.isNotBlank()) {
                    YCUrlResolver.get().resolveUrl(player.cardData.clickthroughURL, this)
                }
            }
            column.addView(row)
        }
        return column
    }

    private fun getPlayerInfoColumn(players: List<InjuryPlayer>, requestedInfo: PlayerInfo, parent: ViewGroup): LinearLayout {
        val column = inflater.inflate(R.layout.card_stats_f22_column, parent, false) as LinearLayout
        column.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        column.addView(getHeaderItem(getPlayerInfoHeader(requestedInfo)))

        // Rows follow the names column's order, so index i here is the same player and stripe as
        // index i there.
        players.forEachIndexed { index, player ->
            column.addView(getRowItem(getPlayerInfo(player, requestedInfo), column, index))
        }
        return column
    }

    private fun getRowItem(text: String, column: ViewGroup, index: Int): LinearLayout {
        val row = inflater.inflate(R.layout.activity_redesign_injuries_row_data, column, false) as LinearLayout
        row.findViewById<TextView>(R.id.activity_redesign_injuries_row_player_stat).text = text
        // Even rows are striped gray, alike in every column, so the rows line up across the table.
        if (index % 2 == 0) {
            row.setBackgroundColor(ContextCompat.getColor(this, R.color.activity_redesign_injuries_BG_gray))
        }
        return row
    }

    private fun getHeaderItem(headerText: String): LinearLayout {
        // The header is inflated with no parent, so the layout root's layout_ attributes are
        // dropped and the column's default params apply when it is added.
        val layout = inflater.inflate(R.layout.activity_redesign_injuries_row_data, null, false) as LinearLayout
        val header = layout.findViewById<TextView>(R.id.activity_redesign_injuries_row_player_stat)
        header.text = headerText
        header.setTextColor(ContextCompat.getColor(this, R.color.cards_BG_color))
        layout.setBackgroundColor(ContextCompat.getColor(this, R.color.cards_tint_primary_color))
        return layout
    }

    /**
     * Returns the raw attribute strings rather than the parsed PracticeStatus, so the day columns
     * show the report's own wording.
     */
    private fun getPlayerInfo(player: InjuryPlayer, requestedInfo: PlayerInfo): String =
        when (requestedInfo) {
            PlayerInfo.POSITION -> player.position
            PlayerInfo.INJURY -> player.injury
            PlayerInfo.WED -> player.wedStatus
            PlayerInfo.THU -> player.thuStatus
            PlayerInfo.FRI -> player.friStatus
            PlayerInfo.STATUS -> player.week_status
        }

    private fun getPlayerInfoHeader(requestedInfo: PlayerInfo): String =
        when (requestedInfo) {
            PlayerInfo.POSITION -> "Position"
            PlayerInfo.INJURY -> "Injury"
            PlayerInfo.WED -> "Wed"
            PlayerInfo.THU -> "Thu"
            PlayerInfo.FRI -> "Fri"
            PlayerInfo.STATUS -> "Status"
        }

    /**
     * The entries are rebuilt from the model's current data each time the dropdown opens, skipping
     * the selected week. For example, with W1, W2, W3 and W2 selected, it lists W1 and W3.
     */
    private fun showWeekFiltersDropdown() {
        weekFilterDropdownContainer.removeAllViews()
        injuriesViewModel.injuryData.value?.weekFilter?.filterItems?.forEach { item ->
            if (item.id != selectedWeek?.id) {
                val view = inflater.inflate(R.layout.activity_redesign_injuries_dropdown_filter_category, weekFilterDropdownContainer, false)
                view.setBackgroundColor(Color.WHITE)
                view.findViewById<TextView>(R.id.roster_carousel_filter_category_name).text = item.name
                // A choice updates the selector at once, before the new week's data arrives, then
                // asks the model for that week and closes the dropdown.
                view.setOnClickListener {
                    selectedWeek = item
                    selectedWeekFilter.text = item.name
                    injuriesViewModel.fetchWeeklyInjuriesData(item.id)
                    weekFilterDropdownContainer.hide()
                    isWeekFilterDropdownVisible = false
                }
                weekFilterDropdownContainer.addView(view)
            }
        }
        weekFilterDropdownContainer.show()
    }

    private fun populateInlineAds(inlineAds: AdsData.InlineAds) {
        // Only the first ad is used, and only when it has an image URL; otherwise the slot stays
        // as inflated.
        if (inlineAds.ads.isEmpty()) return
        inlineAdView?.let {
            val ad = inlineAds.ads[0]
            if (!TextUtils.isEmpty(ad.image_url)) {
                it.show()
                val adImage: ImageView = it.findViewById(R.id.adImage)
                adImage.visibility = View.VISIBLE
                Picasso.get().load(ad.image_url).into(adImage)
                // Tapping the ad container resolves the ad's clickthrough URL when it is not
                // empty.
                it.findViewById<View>(R.id.adContainer).setOnClickListener {
                    if (!TextUtils.isEmpty(ad.clickthrough_url)) {
                        YCUrlResolver.get().resolveUrl(ad.clickthrough_url, this)
                    }
                }
            }
        }
    }
}
