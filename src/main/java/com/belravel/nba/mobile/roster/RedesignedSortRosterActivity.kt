/*
 * Reads the sort-button flag, team id and player preset from the launching intent and keeps the
 * field defaults for any extra that is absent. It then replaces the contents of R.id.rootView with
 * a RedesignSortRosterFragment built from those three values.
 */
package com.belravel.nba.mobile.roster

import android.os.Bundle
import com.belravel.common.android.ui.menu.YinzMenuActivity
import com.belravel.nba.bobcats.R

/**
 * Hosts a RedesignSortRosterFragment configured from the intent extras.
 */
open class RedesignedSortRosterActivity : YinzMenuActivity() {

    private var showSortButtons = true
    private var playerPreset = "NFL_F1"
    private var teamId = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)


        setContentView(R.layout.card_list_activity)

        title = "ROSTER"

        // Each extra is read only when present, so the initializers above act as defaults.
        if (intent.hasExtra(EXTRA_SHOW_SORT_BUTTONS)) {
            showSortButtons = intent.getBooleanExtra(EXTRA_SHOW_SORT_BUTTONS, true)
        }
        if (intent.hasExtra(EXTRA_TEAM_ID)) {
            teamId = intent.getStringExtra(EXTRA_TEAM_ID).toString()
        }
        if (intent.hasExtra(EXTRA_PLAYER_PRESET)) {
            playerPreset = intent.getStringExtra(EXTRA_PLAYER_PRESET).toString()
        }

        supportFragmentManager.beginTransaction()
                .replace(R.id.rootView, RedesignSortRosterFragment.getInstance(teamId, playerPreset, showSortButtons))
                .commit()
    }

    /**
     * Returns the raw team id extra, which is null when the intent did not carry one.
     */
    override fun getAnalyticsMinorString(): String? =
        intent.getStringExtra(EXTRA_TEAM_ID)

    override fun getAnalyticsMajorString(): String =
        "PLAYER_CARDS"



    companion object {
        val EXTRA_SHOW_SORT_BUTTONS = "show_sort_buttons"
        const val EXTRA_PLAYER_PRESET = "loading path"
        const val EXTRA_TEAM_ID = "team_id"
    }

}
