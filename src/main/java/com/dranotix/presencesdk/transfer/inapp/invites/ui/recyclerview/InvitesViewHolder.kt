/*
 * Binds one InviteItem to an invite row. It puts the sender into a formatted title and uses the
 * item's accept state to choose between the action group and the accepted banner. Taps on either
 * button go to InviteViewCallback.
 */
package com.dranotix.presencesdk.transfer.inapp.invites.ui.recyclerview

import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.RecyclerView

import com.dranotix.presencesdk.R
import com.dranotix.presencesdk.transfer.inapp.common.widget.ButtonAcceptInvite

internal class InvitesViewHolder(
    v: View,
    private val viewCallback: InviteViewCallback
) : RecyclerView.ViewHolder(v) {

    /**
     * Views are looked up once per holder and reused on every bind. Each cast throws if the layout
     * lacks that id or the view has another type.
     */
    private val tvSender = v.findViewById<View>(R.id.presence_sdk_tv_transfer_inpp_sender) as TextView
    private val btnViewDetails = v.findViewById<View>(R.id.presence_sdk_transfer_inapp_view_details_button) as View
    private val btnAcceptTicket = v.findViewById<View>(R.id.presence_sdk_transfer_inapp_accept_button) as ButtonAcceptInvite
    private val group = v.findViewById<View>(R.id.presence_sdk_transfer_inapp_group) as Group
    private val bannerTicketAccepted = v.findViewById<View>(R.id.presence_sdk_transfer_inapp_banner_accepted) as View

    fun bindItems(data: InviteItem) {
        tvSender.text =
            tvSender.context.getString(R.string.presence_sdk_transfer_in_app_alert_title, data.senderName)
        // NORMAL and ACCEPTING both show the button group and differ only in the accept button's
        // look. ACCEPTED hides the group and shows the banner. INVISIBLE keeps each view's space,
        // so the row size does not change.
        when (data.acceptingState) {
            InviteItem.State.NORMAL -> {
                group.visibility = View.VISIBLE
                bannerTicketAccepted.visibility = View.INVISIBLE
                btnAcceptTicket.setNormalState()
            }
            InviteItem.State.ACCEPTING -> {
                group.visibility = View.VISIBLE
                bannerTicketAccepted.visibility = View.INVISIBLE
                btnAcceptTicket.setLoadingState()
            }
            InviteItem.State.ACCEPTED -> {
                group.visibility = View.INVISIBLE
                bannerTicketAccepted.visibility = View.VISIBLE
            }
        }
        // Listeners are set again on each bind, so a recycled holder reports the item it now shows
        // and not an earlier one.
        btnViewDetails.setOnClickListener {
            viewCallback.onDetails.invoke(data)
        }
        btnAcceptTicket.setOnClickListener {
            viewCallback.onAccept.invoke(data)
        }

    }
}
