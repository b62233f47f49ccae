/*
 * Handles the LoadInvites event. It reads the forceRefresh flag, asks the view model for the
 * invites flow, and hands each emitted result to an
 * InvitesViewModelDispatchLoadInvitesResultClosure, which writes the screen state. A call suspends
 * until that flow ends or the caller's coroutine is cancelled.
 */
package com.dranotix.presencesdk.transfer.inapp.invites.presentation

import com.dranotix.presencesdk.transfer.inapp.invites.ui.InvitesEvents

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectLatest

// Loads the invites and hands every emitted value to the collector.
internal class InvitesViewModelDispatchLoadInvitesClosure(
    internal val viewModel: InvitesViewModel,
    private val event: InvitesEvents,
) : suspend (CoroutineScope) -> Unit {

    /**
     * The scope argument is not read; the work runs in the caller's coroutine.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        // The cast throws ClassCastException unless the event is LoadInvites, so this closure must
        // only be built for that event.
        val forceRefresh = (event as InvitesEvents.LoadInvites).forceRefresh

        // collectLatest cancels handling of the previous value when a newer one arrives, so only
        // the latest invites result is processed to completion.
        viewModel.getInvites(forceRefresh).collectLatest(InvitesViewModelDispatchLoadInvitesResultClosure(this))
    }
}
