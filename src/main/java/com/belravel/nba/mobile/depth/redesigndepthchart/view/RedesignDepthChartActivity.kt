/*
 * Shows a depth chart screen with three tabs, built entirely in code from the data a view model
 * publishes. onCreate reads the optional title and analytics extras, then adds the tabs, creates
 * the view model, registers observers and only then asks the view model to fetch. Every non-null
 * team the view model emits replaces the whole chart: a fixed position column, a separator, then a
 * horizontally scrolling strip of four depth columns. Tab selections are forwarded to the view
 * model by tab index, and a separate boolean stream shows or hides the spinner.
 */
package com.belravel.nba.mobile.depth.redesigndepthchart.view

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider

import com.google.android.material.tabs.TabLayout
import com.belravel.common.android.ui.UiUtils
import com.belravel.common.android.ui.menu.YinzMenuActivity
import com.belravel.nba.bobcats.R
import com.belravel.nba.mobile.depth.data.Position
import com.belravel.nba.mobile.depth.redesigndepthchart.viewmodel.RedesignDepthChartViewModel
import com.belravel.nba.mobile.depth.redesigndepthchart.viewmodel.ViewModelFactory

class RedesignDepthChartActivity: YinzMenuActivity(), TabLayout.OnTabSelectedListener {

    /**
     * POSITION selects the position-name column; FIRST through FOURTH select the player and header
     * at index 0 through 3.
     */
    enum class PlayerPositionInfo { POSITION, FIRST, SECOND, THIRD, FOURTH  }

    companion object {
        const val TITLE = "title extra"
        const val ANALYTICS_MAJOR = "analytics major"
    }

    private lateinit var depthChartViewModel: RedesignDepthChartViewModel
    private lateinit var inflater: LayoutInflater
    /**
     * Used when the ANALYTICS_MAJOR extra is absent or empty.
     */
    private var analyticsMajor = "DEPTH"
    /**
     * Both getters call findViewById on every access rather than caching the view.
     */
    val redesignDepthChartTabLayout: TabLayout 
        get() = findViewById(R.id.redesignDepthChartTabLayout)
    val redesignDepthChart: ViewGroup
        get() = findViewById(R.id.redesignDepthChart)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_redesign_depth_chart)

        inflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        // An empty title extra leaves the activity's default title in place.
        if (intent.hasExtra(TITLE) && intent.getStringExtra(TITLE).toString().isNotEmpty()) {
            setTitle(intent.getStringExtra(TITLE))
        }

        if (intent.hasExtra(ANALYTICS_MAJOR) && intent.getStringExtra(ANALYTICS_MAJOR).toString().isNotEmpty()) {
            analyticsMajor = intent.getStringExtra(ANALYTICS_MAJOR).toString()
        }

        // Observers are registered before fetchDepthChartData, so the first emission is rendered;
        // setupUI runs before setupViewModel, which is why onTabSelected checks initialization.
        setupUI()
        setupViewModel()
        setupVMObservers()

        depthChartViewModel.fetchDepthChartData()
    }

    override fun getAnalyticsMajorString(): String {
        return analyticsMajor
    }

    private fun setupUI() {
        redesignDepthChartTabLayout.setOnTabSelectedListener(this)

        val offense = redesignDepthChartTabLayout.newTab()
        offense.text = "Offense"

        val defense = redesignDepthChartTabLayout.newTab()
        defense.text = "Defense"

        val specialTeam = redesignDepthChartTabLayout.newTab()
        specialTeam.text = "Special Teams"

        // Tabs are added in this order, so onTabSelected reports Offense as position 0, Defense as
        // 1 and Special Teams as 2.
        redesignDepthChartTabLayout.addTab(offense)
        redesignDepthChartTabLayout.addTab(defense)
        redesignDepthChartTabLayout.addTab(specialTeam)

        redesignDepthChartTabLayout.setOnTabSelectedListener(this)

    }

    private fun setupViewModel() {
        val factory = ViewModelFactory(application)
        // Scoped to this activity, so the provider returns the same view model instance for the
        // activity's lifetime, including across recreation.
        depthChartViewModel = ViewModelProvider(this, factory)[RedesignDepthChartViewModel::class.java]
    }

    // region ViewModel Observers
    private fun setupVMObservers() {
        // A null team is ignored and leaves the previously drawn chart on screen.
        depthChartViewModel.selectedDepthChartTeam.observe(this){depthChartTeam ->
            if(depthChartTeam != null){
                // Each emission rebuilds from scratch; without clearing, a new tab's columns would
                // be appended after the old ones.
                redesignDepthChart.removeAllViews()

                redesignDepthChart.addView(getPlayerPositionInfoColumn(depthChartTeam.positionsList, depthChartTeam.headers, PlayerPositionInfo.POSITION ))

                addVerticalSeparator()

                // Only the depth columns scroll; the position column and separator stay fixed on
                // the left.
                val horizontalScrollView = HorizontalScrollView(this)
                horizontalScrollView.layoutParams =
                    LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT)

                redesignDepthChart.addView(horizontalScrollView)

                // A HorizontalScrollView accepts a single child, so the four columns go into this
                // horizontal container.
                val columnContainer = LinearLayout(this)
                columnContainer.layoutParams =
                    LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT)
                columnContainer.orientation = LinearLayout.HORIZONTAL

                horizontalScrollView.addView(columnContainer)

                // Every column has one row per position, so rows line up across columns; a
                // position with two players shows names in FIRST and SECOND and blank cells in
                // THIRD and FOURTH.
                columnContainer.addView(getPlayerPositionInfoColumn(depthChartTeam.positionsList, depthChartTeam.headers, PlayerPositionInfo.FIRST))
                columnContainer.addView(getPlayerPositionInfoColumn(depthChartTeam.positionsList, depthChartTeam.headers, PlayerPositionInfo.SECOND))
                columnContainer.addView(getPlayerPositionInfoColumn(depthChartTeam.positionsList, depthChartTeam.headers, PlayerPositionInfo.THIRD))
                columnContainer.addView(getPlayerPositionInfoColumn(depthChartTeam.positionsList, depthChartTeam.headers, PlayerPositionInfo.FOURTH))
            }
        }

        // A null action changes nothing; true shows the spinner and false hides it.
        depthChartViewModel.spinnerAction.observe(this){ action ->
            action?.let {
                if(it) postShowSpinner()
                else postHideSpinner()
            }
        }
    }

    /**
     * Builds a header cell followed by one row per position, so every column has positions.size +
     * 1 cells regardless of requestedInfo.
     */
    private fun getPlayerPositionInfoColumn(players: List<Position>, headers: List<String>, requestedInfo: PlayerPositionInfo): LinearLayout{
        // The layout params from inflation are replaced so the column sizes to its content inside
        // the horizontal container.
        var column = inflater.inflate(R.layout.card_stats_f22_column, redesignDepthChart, false) as LinearLayout
        column.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)

        column.addView(getHeaderItem(getPlayerPositionInfoHeader(requestedInfo, headers)))

        players.forEachIndexed { index, player ->

            val row = inflater.inflate(R.layout.activity_redesign_injuries_row_data, column, false) as LinearLayout

            row.findViewById<TextView>(R.id.activity_redesign_injuries_row_player_stat).apply { text = getPlayerPositionInfo(player, requestedInfo) }

            // Rows at indices 0, 2, 4 get the gray background; the header is not counted, so the
            // first data row is always shaded.
            if(index % 2 == 0) {
                row.setBackgroundColor(
                    ContextCompat.getColor(this, R.color.activity_redesign_injuries_BG_gray))
            }

            column.addView(row)
        }

        return column
    }

    private fun getHeaderItem(headerText: String): LinearLayout {

        // Inflated with no root, so the parent column applies its own default layout params when
        // the header is added.
        val layout = inflater.inflate(R.layout.activity_redesign_injuries_row_data, null, false) as LinearLayout
        val header =  layout.findViewById<TextView>(R.id.activity_redesign_injuries_row_player_stat)
        header.text = headerText
        header.setTextColor(ContextCompat.getColor(this, R.color.cards_BG_color))

        layout.setBackgroundColor(
            ContextCompat.getColor(this, R.color.cards_tint_primary_color))

        return layout
    }

    /**
     * Returns an empty string when the slot is missing or the name is empty; for example, a
     * position with three players asked for FOURTH fails size > 3 and yields "".
     */
    private fun getPlayerPositionInfo(position: Position, requestedInfo: PlayerPositionInfo): String{

        return when(requestedInfo){
            PlayerPositionInfo.POSITION -> position.name
            PlayerPositionInfo.FIRST -> {
                var name = ""
                if(position.players.size > 0 && position.players[0].name.isNotEmpty())
                {
                    name = position.players[0].name
                }
                name
            }
            PlayerPositionInfo.SECOND -> {
                var name = ""
                if(position.players.size > 1 && position.players[1].name.isNotEmpty())
                {
                    name = position.players[1].name
                }
                name
            }
            PlayerPositionInfo.THIRD -> {
                var name = ""
                if(position.players.size > 2 && position.players[2].name.isNotEmpty())
                {
                    name = position.players[2].name
                }
                name
            }
            PlayerPositionInfo.FOURTH -> {
                var name = ""
                if(position.players.size > 3 && position.players[3].name.isNotEmpty())
                {
                    name = position.players[3].name
                }
                name
            }
        }
    }

    /**
     * POSITION always gets the literal "Position"; the other columns take headers[0..3], falling
     * back to an empty string when the list is too short or the entry is empty.
     */
    private fun getPlayerPositionInfoHeader(requestedInfo: PlayerPositionInfo, headers: List<String>): String{

        return when(requestedInfo){
            PlayerPositionInfo.POSITION -> "Position"
            PlayerPositionInfo.FIRST ->{
                var value = ""
                if(headers.size > 0 && headers[0].isNotEmpty())
                {
                    value = headers[0]
                }
                value
            }
            PlayerPositionInfo.SECOND -> {
                var value = ""
                if(headers.size > 1 && headers[1].isNotEmpty())
                {
                    value = headers[1]
                }
                value
            }
            PlayerPositionInfo.THIRD -> {
                var value = ""
                if(headers.size > 2 && headers[2].isNotEmpty())
                {
                    value = headers[2]
                }
                value
            }
            PlayerPositionInfo.FOURTH -> {
                var value = ""
                if(headers.size > 3 && headers[3].isNotEmpty())
                {
                    value = headers[3]
                }
                value
            }
        }
    }


    private fun addVerticalSeparator(){
        val verticalSeperator: View = View(this)
        // Three dp wide and as tall as the chart container, drawn between the fixed column and the
        // scroll view.
        verticalSeperator.layoutParams = LinearLayout.LayoutParams(UiUtils.dpToPixels(3), LinearLayout.LayoutParams.MATCH_PARENT)
        verticalSeperator.setBackgroundColor(ContextCompat.getColor(this, R.color.activity_redesign_injuries_vertical_separator_bg))
        redesignDepthChart.addView(verticalSeperator)
    }


    /**
     * The tab index is passed as-is to depthChartSelectedTabAction; a null tab is ignored.
     */
    override fun onTabSelected(tab: TabLayout.Tab?) {
        tab?.let {
            // Tabs are added in setupUI before the view model is created
            if (::depthChartViewModel.isInitialized) {
                depthChartViewModel.depthChartSelectedTabAction(it.position)
            }
        }

    }
    /**
     * Unselecting or reselecting a tab triggers no reload.
     */
    override fun onTabUnselected(tab: TabLayout.Tab?) {}
    override fun onTabReselected(tab: TabLayout.Tab?) {}

}
