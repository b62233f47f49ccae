/*
 * Chooses the tickets screen to open: an Intent for EventTicketsView when enableNewTicketsScreen
 * is on, otherwise for TmxEventTicketsView.
 */
package com.dranotix.presencesdk.event_tickets

import android.content.Context
import android.content.Intent
import com.dranotix.presencesdk.login.ConfigManager

class EventTicketsActivityChooser {

    companion object {
        fun chooseActivity(launchFrom: Context, configManager: ConfigManager): Intent {
            return if (configManager.enableNewTicketsScreen) {
                Intent(launchFrom, EventTicketsView::class.java)
            } else {
                Intent(launchFrom, TmxEventTicketsView::class.java)
            }
        }
    }

}
