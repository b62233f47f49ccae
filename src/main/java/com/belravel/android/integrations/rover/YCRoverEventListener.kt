/*
 * Connects Rover screen events to the app's page-view analytics. onScreenPresented starts a page
 * view and stores the returned string under the screen id, and onScreenDismissed looks that string
 * up to end the view. Both steps do nothing unless AnalyticsManager has a current session. All the
 * other callbacks only call the interface defaults.
 */
package com.belravel.android.integrations.rover

import com.belravel.common.android.analytics.AnalyticsManager
import io.rover.sdk.data.events.RoverEvent
import io.rover.sdk.services.RoverEventListener

class YCRoverEventListener(): RoverEventListener {
    /**
     * Maps each screen id to its page-view string. Entries are never removed, so presenting the
     * same screen again overwrites the earlier value.
     */
    private val analyticsEvents = mutableMapOf<String, String>()

    override fun onBlockTapped(tapped: RoverEvent.BlockTapped) {
        super.onBlockTapped(tapped)
    }

    override fun onExperienceDismissed(dismissed: RoverEvent.ExperienceDismissed) {
        super.onExperienceDismissed(dismissed)
    }

    override fun onExperiencePresented(presented: RoverEvent.ExperiencePresented) {
        super.onExperiencePresented(presented)
    }

    override fun onExperienceViewed(viewed: RoverEvent.ExperienceViewed) {
        super.onExperienceViewed(viewed)
    }

    override fun onPollAnswered(answered: RoverEvent.PollAnswered) {
        super.onPollAnswered(answered)
    }

    override fun onScreenViewed(viewed: RoverEvent.ScreenViewed) {
        super.onScreenViewed(viewed)
    }

    override fun onScreenDismissed(event: RoverEvent.ScreenDismissed) {
        if (AnalyticsManager.currentSession != null) {
            // If the screen was presented while there was no session, there is no entry, and null
            // is passed to endPageView.
            AnalyticsManager.endPageView(analyticsEvents[event.screen.id])
        }
    }

    override fun onScreenPresented(event: RoverEvent.ScreenPresented) {
        if (AnalyticsManager.currentSession != null) {
            analyticsEvents.put(
                    event.screen.id,
                    AnalyticsManager.startPageView("ROVER_SCREEN", event.screen.id, null, null)
            )
        }
    }


}
