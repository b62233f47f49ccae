/*
 * Shows a switch that turns periodic auto refresh on or off. The setting is stored in shared
 * preferences as a period in milliseconds, where zero means off. Bind reads the period, defaulting
 * to AutoupdateManager.DEFAULT_PERIOD, and checks the switch for any positive value. It then
 * installs a listener that writes the new period to both AutoupdateManager.AUTOUPDATE_PERIOD and
 * the preferences.
 */
package com.belravel.nba.mobile.home.recycler.customviewholders

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import com.belravel.common.android.loading.autoupdate.AutoupdateManager
import com.belravel.nba.bobcats.R
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.recycler.BaseViewHolder

/**
 * View holder for the card to toggle on or off auto refresh
 */
class CardAutoRefreshToggleG59ViewHolder(itemView: View) : BaseViewHolder(itemView) {

    private var refreshEnabled = true
    private var updatePeriod = 30000L

    private val cardTitle = itemView.findViewById<TextView>(R.id.card_refresh_name)
    private val autoRefreshToggle = itemView.findViewById<SwitchCompat>(R.id.card_refresh_toggle)

    override fun bind(card: ShadowCard) {

        cardTitle.text = "Auto Refresh"

        val sharedPrefs = context.getSharedPreferences("Application Settings Preferences Filename", Context.MODE_PRIVATE)
        updatePeriod = sharedPrefs.getLong("Application Settings Preference Auto Refresh", AutoupdateManager.DEFAULT_PERIOD)
        autoRefreshToggle.isChecked = updatePeriod > 0L

        autoRefreshToggle.setOnCheckedChangeListener { _, isChecked ->

            autoRefreshToggle.isChecked = isChecked

            // Turning the switch on always stores 30000 ms, whatever period was stored before.
            // Turning it off stores 0, which the next bind reads back as unchecked.
            updatePeriod = if (autoRefreshToggle.isChecked) 30000L else 0L
            AutoupdateManager.AUTOUPDATE_PERIOD = updatePeriod

            val editor = sharedPrefs.edit()
            editor.putLong("Application Settings Preference Auto Refresh", updatePeriod)
            editor.apply()
        }

        val style = card.style
        updateStyling(style)
    }

    override fun updateCardPrimaryTextColor(color: Int) {
        cardTitle.setTextColor(color)
    }

}
