/*
 * Renders event-detail state into the views of TransferInAppDetailsActivity, looking each view up
 * by id on every call. showDetails fills the message, image, title, date and venue and resets the
 * accept button; showLoading and showError switch that same button between its loading and normal
 * states, so the button reflects whichever of these three methods ran last.
 */
package com.dranotix.presencesdk.transfer.inapp.details.ui.interactions

import android.text.Spanned
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.text.HtmlCompat
import com.squareup.picasso.Picasso
import com.dranotix.presencesdk.R
import com.dranotix.presencesdk.transfer.inapp.common.widget.ButtonAcceptInvite
import com.dranotix.presencesdk.transfer.inapp.details.TransferInAppDetailsActivity
import com.dranotix.presencesdk.transfer.inapp.details.ui.model.EventDetailUIModel

internal class EventDetailsUIActionsImpl(private val activity: TransferInAppDetailsActivity) :
    EventDetailsUIActions {

    override fun showDetails(event: EventDetailUIModel) {
        with(activity.findViewById<TextView>(R.id.presence_sdk_transfer_inapp_details_message)) {
            text = getTransferMessage(event)
        }

        // Picasso scales the image to the ImageView's size through fit, and shows the placeholder
        // drawable if the load fails.
        Picasso.Builder(activity).build().load(event.eventImageLink)
            .error(R.drawable.presence_sdk_placeholder_event_image)
            .fit()
            .into(activity.findViewById<ImageView>(R.id.presence_sdk_iv_event_image))

        with(activity.findViewById<AppCompatTextView>(R.id.presence_sdk_tv_event_title)) {
            text = event.eventName
            // The live-stream icon sits at the end of the title; clearing all drawables in the
            // else branch keeps an icon set for an earlier streaming event from staying on a later
            // non-streaming one.
            if (event.streamingEvent) {
                setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    0,
                    R.drawable.presence_sdk_icon_live_stream,
                    0
                )
            } else {
                setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            }
        }

        with(activity.findViewById<AppCompatTextView>(R.id.presence_sdk_tv_event_date)) {
            // TextUtils.isEmpty treats both null and an empty string as missing, and GONE hides
            // the date view so it takes no layout space.
            if (!TextUtils.isEmpty(event.eventDate)) {
                visibility = View.VISIBLE
                text = event.eventDate
            } else {
                visibility = View.GONE
            }
        }

        with(activity.findViewById<AppCompatTextView>(R.id.presence_sdk_tv_event_venue)) {
            text = event.eventVenue
        }

        // Showing details puts the accept button back in its normal state, for example after a
        // loading state.
        activity.findViewById<ButtonAcceptInvite>(R.id.presence_sdk_transfer_inapp_details_accept_button)
            .setNormalState()
    }

    /**
     * Picks the message resource by which names are present and parses the result as legacy-mode
     * HTML. For example, a blank senderName with eventName "Finals" skips the first two branches
     * and formats the event-name-only string with "Finals"; a whitespace-only eventName counts as
     * absent.
     */
    private fun getTransferMessage(event: EventDetailUIModel): Spanned {
        return HtmlCompat.fromHtml(
            when {
                event.senderName.isNotBlank() && !event.eventName.isNullOrBlank() -> {
                    activity.getString(R.string.presence_sdk_transfer_in_app_details_message_with_sendername_and_eventname)
                        .format(
                            event.senderName,
                            event.eventName
                        )
                }

                event.senderName.isNotBlank() -> {
                    activity.getString(R.string.presence_sdk_transfer_in_app_details_message_with_sendername)
                        .format(
                            event.senderName
                        )
                }

                !event.eventName.isNullOrBlank() -> {
                    activity.getString(R.string.presence_sdk_transfer_in_app_details_message_with_eventname)
                        .format(
                            event.eventName
                        )
                }

                else -> {
                    activity.getString(R.string.presence_sdk_transfer_in_app_details_message)
                }
            }, HtmlCompat.FROM_HTML_MODE_LEGACY
        )
    }

    override fun showLoading() {
        activity.findViewById<ButtonAcceptInvite>(R.id.presence_sdk_transfer_inapp_details_accept_button)
            .setLoadingState()
    }

    override fun showError(errorMsg: String) {
        // Errors show a toast and reset the accept button from its loading state.
        activity.findViewById<ButtonAcceptInvite>(R.id.presence_sdk_transfer_inapp_details_accept_button)
            .setNormalState()
        Toast.makeText(activity, errorMsg, Toast.LENGTH_SHORT).show()
    }
}
