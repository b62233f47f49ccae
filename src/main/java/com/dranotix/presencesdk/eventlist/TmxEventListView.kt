/*
 * A Fragment that shows invites and events in one list and loads both when its view is created.
 * Invite work goes through the screen controller of InvitesDIFactory. The internal swapInvitesList
 * and getInviteAtPosition give invite code access to the adapter. The event list is fetched with
 * TmxEventListRepoImpl, and tapping an event starts the tickets activity chosen from the config.
 */
package com.dranotix.presencesdk.eventlist

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dranotix.presencesdk.R
import com.dranotix.presencesdk.event_tickets.EventTicketsActivityChooser
import com.dranotix.presencesdk.login.ConfigManager
import com.dranotix.presencesdk.network.TmxNetworkRequestListener
import com.dranotix.presencesdk.network.TmxNetworkRequestQueue
import com.dranotix.presencesdk.transfer.inapp.invites.di.InvitesDIFactory
import com.dranotix.presencesdk.transfer.inapp.invites.ui.recyclerview.InviteItem

/**
 * The signed-in screen: the transfer invites waiting for the member and the member's events; an event
 * opens its tickets.
 */
class TmxEventListView : Fragment() {

    /**
     * Set in onViewCreated; reading it earlier, including through swapInvitesList or
     * getInviteAtPosition, throws UninitializedPropertyAccessException.
     */
    lateinit var mAdapter: TmxEventListAdapter
        private set
    private lateinit var invitesDIFactory: InvitesDIFactory

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.presence_sdk_fragment_event_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The factory is built before the adapter because the adapter's invite rows come from its
        // newViewHolder.
        invitesDIFactory = InvitesDIFactory(this, TmxNetworkRequestQueue.getInstance(requireContext()))
        mAdapter = TmxEventListAdapter({ invitesDIFactory.newViewHolder(it) }, ::openEvent)
        view.findViewById<RecyclerView>(R.id.presence_sdk_rv_event_list).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = mAdapter
        }
        invitesDIFactory.screenController.listenEvents()
        invitesDIFactory.screenController.loadInvites()
        refreshEventList(false)
    }

    private fun openEvent(eventInfo: TmxEventListModel.EventInfo) {
        val context = requireContext()
        // The chooser picks the tickets activity from the configuration. The EventInfo travels as
        // a Serializable extra under EXTRA_EVENT_INFO, the key the started screen must read.
        val intent = EventTicketsActivityChooser.chooseActivity(context, ConfigManager.getInstance(context))
        intent.putExtra(EXTRA_EVENT_INFO, eventInfo)
        startActivity(intent)
    }

    internal fun swapInvitesList(invites: List<InviteItem>) {
        mAdapter.setInvites(invites)
    }

    internal fun getInviteAtPosition(inviteId: String): InviteItem? = mAdapter.findInvite(inviteId)

    /**
     * Loads the member's events again from the backend.
     */
    fun refreshEventList(skipCache: Boolean) {
        TmxEventListRepoImpl(requireContext(), TmxNetworkRequestQueue.getInstance(requireContext()))
            .getEventList(object : TmxNetworkRequestListener {
                override fun onResponse(response: String?) {
                    // Unparsable or empty responses are dropped without notice, so the list keeps
                    // what it showed before.
                    val body = TmxEventListResponseBody.fromJson(response) ?: return
                    // The response can arrive after the fragment is detached; stopping here avoids
                    // working with a fragment that has no view or host.
                    if (!isAdded) return
                    val events = body.events.map { TmxEventListModel.EventInfo(it) }
                    mAdapter.setEvents(events)
                    // The empty-state text shows only when the member has no events.
                    view?.findViewById<TextView>(R.id.presence_sdk_tv_event_list_empty)?.visibility =
                        if (events.isEmpty()) View.VISIBLE else View.GONE
                }

                override fun onError(statusCode: Int, error: String?) {
                    // The same detach check; getString would throw without a host.
                    if (!isAdded) return
                    view?.findViewById<TextView>(R.id.presence_sdk_tv_event_list_empty)?.apply {
                        // The empty-state view also serves as the error message.
                        text = getString(R.string.presence_sdk_event_list_error)
                        visibility = View.VISIBLE
                    }
                }
            })
    }

    companion object {
        /**
         * Intent extra key for the tapped EventInfo.
         */
        const val EXTRA_EVENT_INFO = "EVENT_INFO"

        @JvmStatic
        fun newInstance(): TmxEventListView = TmxEventListView()
    }
}
