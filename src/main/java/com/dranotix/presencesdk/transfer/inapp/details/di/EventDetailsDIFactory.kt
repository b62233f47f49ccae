/*
 * Builds the event details screen's objects for one activity: a remote source and repository for
 * event details, an invites cache, UI and flow action handlers, and the accept-ticket use cases.
 * Properties are initialized in declaration order when the factory is constructed, so each
 * initializer can only use properties declared above it. The screen controller at the end combines
 * a view model, the activity and the action handlers.
 */
package com.dranotix.presencesdk.transfer.inapp.details.di

import com.dranotix.presencesdk.network.TmxNetworkRequestQueue
import com.dranotix.presencesdk.transfer.inapp.acceptticket.data.AcceptTicketRepositoryImpl
import com.dranotix.presencesdk.transfer.inapp.acceptticket.domain.interactors.AcceptTicket
import com.dranotix.presencesdk.transfer.inapp.acceptticket.domain.interactors.SubscribeAcceptTicket
import com.dranotix.presencesdk.transfer.inapp.acceptticket.domain.repository.AcceptTicketRepository
import com.dranotix.presencesdk.transfer.inapp.acceptticket.remote.AcceptTicketApi
import com.dranotix.presencesdk.transfer.inapp.acceptticket.remote.AcceptTicketApiImpl
import com.dranotix.presencesdk.transfer.inapp.common.cache.InvitesCacheImpl
import com.dranotix.presencesdk.transfer.inapp.common.data.cache.InvitesCache
import com.dranotix.presencesdk.transfer.inapp.details.TransferInAppDetailsActivity
import com.dranotix.presencesdk.transfer.inapp.details.data.remote.EventDetailsRemote
import com.dranotix.presencesdk.transfer.inapp.details.data.repository.EventDetailsRepositoryImpl
import com.dranotix.presencesdk.transfer.inapp.details.domain.repository.EventDetailsRepository
import com.dranotix.presencesdk.transfer.inapp.details.presentation.EventDetailsViewModel
import com.dranotix.presencesdk.transfer.inapp.details.presentation.EventDetailsViewModelProviderFactory
import com.dranotix.presencesdk.transfer.inapp.details.remote.EventDetailsApi
import com.dranotix.presencesdk.transfer.inapp.details.ui.EventDetailsScreen
import com.dranotix.presencesdk.transfer.inapp.details.ui.interactions.EventDetailsFlowActions
import com.dranotix.presencesdk.transfer.inapp.details.ui.interactions.EventDetailsFlowActionsImpl
import com.dranotix.presencesdk.transfer.inapp.details.ui.interactions.EventDetailsUIActions
import com.dranotix.presencesdk.transfer.inapp.details.ui.interactions.EventDetailsUIActionsImpl
import androidx.lifecycle.ViewModelProvider

internal class EventDetailsDIFactory(
    activity: TransferInAppDetailsActivity,
    requestQueue: TmxNetworkRequestQueue
) {
    /**
     * The network clients built here share the activity and request queue passed to the factory.
     */
    val remote: EventDetailsRemote = EventDetailsApi(activity, requestQueue)
    /**
     * Each factory creates a new cache, and the same instance is handed to the accept-ticket
     * repository below.
     */
    val cache: InvitesCache = InvitesCacheImpl()

    val repository: EventDetailsRepository =
        EventDetailsRepositoryImpl(remote)

    val uiActions: EventDetailsUIActions = EventDetailsUIActionsImpl(activity)
    private val flowActions: EventDetailsFlowActions = EventDetailsFlowActionsImpl(activity)

    /**
     * run keeps the API object local, so only the repository built from it is kept as a property.
     */
    private val acceptTicketRepository: AcceptTicketRepository = run {
        val api: AcceptTicketApi = AcceptTicketApiImpl(activity, requestQueue)
        AcceptTicketRepositoryImpl(api, cache)
    }

    /**
     * Both use cases wrap one repository instance, so they work through the same API and cache.
     */
    private val acceptTicketUseCase = AcceptTicket(acceptTicketRepository)
    private val subscribeAcceptTicketUseCase = SubscribeAcceptTicket(acceptTicketRepository)

    // MVVM pattern
    val screenController: EventDetailsScreen = run {
        // ViewModelProvider calls the factory only when the activity's store holds no
        // EventDetailsViewModel yet, so after the activity is recreated the stored view model and
        // its earlier use cases are reused.
        val viewModel =
            ViewModelProvider(activity, EventDetailsViewModelProviderFactory(acceptTicketUseCase, subscribeAcceptTicketUseCase)
            )[EventDetailsViewModel::class.java]
        // The screen receives the same activity and action handler instances created above.
        EventDetailsScreen(activity, viewModel, uiActions, flowActions)
    }

}
