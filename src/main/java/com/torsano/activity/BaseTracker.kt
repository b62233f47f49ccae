/*
 * Starts the interactions daemon when constructed and sends each activity, stamped with the stored
 * token, first to the delegate and then to the interaction service.
 */
package com.torsano.activity

import com.torsano.callbacks.ViewerEvents
import com.torsano.daemon.InteractionsDaemon
import com.torsano.domain.entities.UserActivity
import com.torsano.interactions.ActivityTracker
import com.torsano.prefs.UserState

open class BaseTracker(
    val preferenceService: UserState,
    val delegate: ViewerEvents,
    val interactionService: ActivityTracker,
    interactionsDaemonController: InteractionsDaemon
) {

    init {
        interactionsDaemonController.start()
    }

    fun dispatchActivity(activity: UserActivity) {
        // The token is read on every dispatch, so later events pick up a changed stored token.
        val finalActivity = activity.copy(token = preferenceService.getToken())
        delegate.recordUserActivity(finalActivity)
        interactionService.recordEvent(finalActivity)
    }
}
