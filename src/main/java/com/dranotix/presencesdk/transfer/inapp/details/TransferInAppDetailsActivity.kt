/*
 * Shows the event details of one transfer invite, passed in through the launching intent, and lets
 * the user accept or decline it. onCreate builds an EventDetailsDIFactory from the shared request
 * queue and gives the details to its uiActions. It wires the accept button to the screen
 * controller with the invite id, and both the deny button and toolbar back close the screen.
 * listenInvite runs last, after the views and listeners are set up.
 */
package com.dranotix.presencesdk.transfer.inapp.details

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment

import com.dranotix.presencesdk.R
import com.dranotix.presencesdk.base.TmxBaseActivity
import com.dranotix.presencesdk.network.TmxNetworkRequestQueue
import com.dranotix.presencesdk.transfer.inapp.common.widget.ButtonAcceptInvite
import com.dranotix.presencesdk.transfer.inapp.details.di.EventDetailsDIFactory
import com.dranotix.presencesdk.transfer.inapp.details.ui.model.EventDetailUIModel

class TransferInAppDetailsActivity : TmxBaseActivity() {

    override fun getToolbar(): Toolbar {
        return findViewById(R.id.presence_sdk_tb_transfer_inapp_details)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The content view is set before super.onCreate, so that getToolbar can find its view if
        // the base class asks for it during setup.
        setContentView(R.layout.presence_sdk_fragment_transfer_inapp_details)
        super.onCreate(savedInstanceState)

        toolbar.setNavigationOnClickListener {
            finish()
        }

        val requestQueue = TmxNetworkRequestQueue.getInstance(this)
        val diFactory = EventDetailsDIFactory(this, requestQueue)

        (intent?.extras?.getSerializable(EXTRA_EVENT_DETAILS) as? EventDetailUIModel)?.let { eventDetails ->
            diFactory.uiActions.showDetails(eventDetails)

            // This runs only when the extra is an EventDetailUIModel; otherwise no details are
            // shown and accept has no listener, but deny and listenInvite still work.
            findViewById<ButtonAcceptInvite>(R.id.presence_sdk_transfer_inapp_details_accept_button).apply {
                setOnClickListener { diFactory.screenController.acceptTicket(eventDetails.inviteId) }
            }
        }

        findViewById<View>(R.id.presence_sdk_transfer_inapp_details_deny_button).apply {
            setOnClickListener { finish() }
        }

        diFactory.screenController.listenInvite()
    }

    companion object {
        const val EXTRA_EVENT_DETAILS  = "EVENT_DETAILS"

        /**
         * The model goes in as a Serializable extra under EXTRA_EVENT_DETAILS, the same key
         * onCreate reads it from.
         */
        fun newInstance(from: Fragment, eventDetails: EventDetailUIModel) {
            val intent = Intent(from.activity, TransferInAppDetailsActivity::class.java)
            intent.putExtra(EXTRA_EVENT_DETAILS, eventDetails)
            from.startActivity(intent)
        }
    }
}
