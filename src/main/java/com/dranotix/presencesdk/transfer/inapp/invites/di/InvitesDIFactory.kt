/*
 * Builds the object graph behind the invites screen for one event list view. It creates the
 * remote, cache and repository layers, wraps them in use cases, and passes those to a view model
 * obtained through the view's ViewModelProvider. The view model is then wrapped in a screen
 * controller. One invites cache is shared by the invites repository and the accept-ticket
 * repository, so both work on the same stored invites. The view must supply a context and a view
 * lifecycle owner while this object is being constructed.
 */
package com.dranotix.presencesdk.transfer.inapp.invites.di

import android.view.View

import androidx.lifecycle.ViewModelProvider

import com.dranotix.presencesdk.eventlist.TmxEventListView
import com.dranotix.presencesdk.login.ConfigManager
import com.dranotix.presencesdk.network.TmxNetworkRequestQueue
import com.dranotix.presencesdk.transfer.inapp.acceptticket.data.AcceptTicketRepositoryImpl
import com.dranotix.presencesdk.transfer.inapp.acceptticket.domain.interactors.AcceptTicket
import com.dranotix.presencesdk.transfer.inapp.acceptticket.domain.interactors.SubscribeAcceptTicket
import com.dranotix.presencesdk.transfer.inapp.acceptticket.domain.repository.AcceptTicketRepository
import com.dranotix.presencesdk.transfer.inapp.acceptticket.remote.AcceptTicketApiImpl
import com.dranotix.presencesdk.transfer.inapp.common.cache.InvitesCacheImpl
import com.dranotix.presencesdk.transfer.inapp.common.data.cache.InvitesCache
import com.dranotix.presencesdk.transfer.inapp.details.data.remote.EventDetailsRemote
import com.dranotix.presencesdk.transfer.inapp.details.data.repository.EventDetailsRepositoryImpl
import com.dranotix.presencesdk.transfer.inapp.details.domain.interactors.GetEventDetails
import com.dranotix.presencesdk.transfer.inapp.details.domain.repository.EventDetailsRepository
import com.dranotix.presencesdk.transfer.inapp.details.remote.EventDetailsApi
import com.dranotix.presencesdk.transfer.inapp.invites.data.InvitesRepositoryImpl
import com.dranotix.presencesdk.transfer.inapp.invites.data.remote.InvitesRemote
import com.dranotix.presencesdk.transfer.inapp.invites.domain.interactors.AreInvitesBeingAccepted
import com.dranotix.presencesdk.transfer.inapp.invites.domain.interactors.GetInvites
import com.dranotix.presencesdk.transfer.inapp.invites.domain.interactors.RemoveInvite
import com.dranotix.presencesdk.transfer.inapp.invites.domain.repository.InvitesRepository
import com.dranotix.presencesdk.transfer.inapp.invites.presentation.InvitesViewModel
import com.dranotix.presencesdk.transfer.inapp.invites.presentation.InvitesViewModelProviderFactory
import com.dranotix.presencesdk.transfer.inapp.invites.remote.api.InvitesApi
import com.dranotix.presencesdk.transfer.inapp.invites.ui.InvitesScreen
import com.dranotix.presencesdk.transfer.inapp.invites.ui.interactions.InvitesFlowActions
import com.dranotix.presencesdk.transfer.inapp.invites.ui.interactions.InvitesFlowActionsImpl
import com.dranotix.presencesdk.transfer.inapp.invites.ui.interactions.InvitesUIActions
import com.dranotix.presencesdk.transfer.inapp.invites.ui.interactions.InvitesUIActionsImpl
import com.dranotix.presencesdk.transfer.inapp.invites.ui.recyclerview.InviteItem
import com.dranotix.presencesdk.transfer.inapp.invites.ui.recyclerview.InviteViewCallback
import com.dranotix.presencesdk.transfer.inapp.invites.ui.recyclerview.InvitesViewHolder

internal class InvitesDIFactory(fragment: TmxEventListView, requestQueue: TmxNetworkRequestQueue) {

    private val uiActions: InvitesUIActions
    private val flowActions: InvitesFlowActions

    private val getInvitesUseCase: GetInvites
    private val removeInviteUseCase: RemoveInvite
    private val areInvitesBeignAcceptedUseCase: AreInvitesBeingAccepted

    private val eventDetailsRemote: EventDetailsRemote
    private val eventDetailsRepository: EventDetailsRepository
    private val eventDetailsUseCase: GetEventDetails

    private val acceptTicketRepository: AcceptTicketRepository
    private val acceptTicketUseCase: AcceptTicket
    private val subscribeAcceptTicketUseCase: SubscribeAcceptTicket

    val viewModel: InvitesViewModel
    val screenController: InvitesScreen


    /**
     * These initializers must stay above the init block. Kotlin runs property initializers and
     * init blocks in declaration order, so the repository and cache exist before init reads them.
     * Moved below, they would still be unset when init uses them.
     */
    val api: InvitesRemote = InvitesApi(fragment.requireContext(), requestQueue)
    val cache: InvitesCache = InvitesCacheImpl()
    val repository: InvitesRepository = InvitesRepositoryImpl(api, cache)

    init {
        uiActions = InvitesUIActionsImpl(fragment)
        flowActions = InvitesFlowActionsImpl(fragment)

        // The config is used only by the get-invites use case.
        val config = ConfigManager.getInstance(fragment.requireContext())
        getInvitesUseCase = GetInvites(repository, config)
        removeInviteUseCase = RemoveInvite(repository)
        areInvitesBeignAcceptedUseCase = AreInvitesBeingAccepted(repository)

        eventDetailsRemote = EventDetailsApi(fragment.requireContext(), requestQueue)
        eventDetailsRepository = EventDetailsRepositoryImpl(eventDetailsRemote)
        eventDetailsUseCase = GetEventDetails(eventDetailsRepository)

        // This repository receives the same cache instance as the invites repository rather than a
        // new one, so both see one shared invites store.
        acceptTicketRepository = AcceptTicketRepositoryImpl(
            AcceptTicketApiImpl(fragment.requireContext(), requestQueue),
            cache
        )
        acceptTicketUseCase = AcceptTicket(acceptTicketRepository)
        subscribeAcceptTicketUseCase = SubscribeAcceptTicket(acceptTicketRepository)

        val vmProvider = InvitesViewModelProviderFactory(
            getInvitesUseCase, removeInviteUseCase, areInvitesBeignAcceptedUseCase,
            eventDetailsUseCase, acceptTicketUseCase, subscribeAcceptTicketUseCase
        )
        // ViewModelProvider returns the view model already held by this owner if one exists. The
        // factory, and the use cases built above, are only used the first time the view model is
        // created for that owner.
        viewModel = ViewModelProvider(fragment, vmProvider).get(InvitesViewModel::class.java)

        // The controller is bound to the view's lifecycle owner, not the owner itself, so it
        // follows the view's lifetime.
        screenController =
            InvitesScreen(fragment.viewLifecycleOwner, viewModel, uiActions, flowActions)
    }

    /**
     * Each holder's callback forwards taps to the screen controller. Details passes event id,
     * invite id and sender name, while accept passes only the invite id. Each getter builds a new
     * lambda on every access.
     */
    fun newViewHolder(v: View): InvitesViewHolder =
        InvitesViewHolder(v, object : InviteViewCallback {
            override val onDetails: (InviteItem) -> Unit
                get() = {
                    screenController.loadDetails(it.eventId, it.inviteId, it.senderName)
                }

            override val onAccept: (InviteItem) -> Unit
                get() = {
                    screenController.acceptInvite(it.inviteId)
                }
        })
}
