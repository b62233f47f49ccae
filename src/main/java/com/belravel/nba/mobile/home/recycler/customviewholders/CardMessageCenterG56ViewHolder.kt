/*
 * Renders one message center message on a card: title, alert text, received time, and a tap action
 * taken from the message's JSON payload. Card.getMessageItem supplies the message. When it returns
 * null, the text views and click listener are left untouched, but styling is still applied.
 */
package com.belravel.nba.mobile.home.recycler.customviewholders

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.belravel.nba.bobcats.R
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.recycler.BaseViewHolder
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver
import org.json.JSONException
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Date

/**
 * View holder for a message center message
 */
class CardMessageCenterG56ViewHolder(itemView: View) : BaseViewHolder(itemView) {

    private val messageIconView = itemView.findViewById<ImageView>(R.id.card_message_icon)
    private val messageTitleView = itemView.findViewById<TextView>(R.id.card_message_title)
    private val messageMessageView = itemView.findViewById<TextView>(R.id.card_message_message)
    private val messageDateView = itemView.findViewById<TextView>(R.id.card_message_date)

    override fun bind(card: ShadowCard) {

        val item = Card.getMessageItem(card)

        if (item != null) {

            messageTitleView.text = item.title
            messageMessageView.text = item.alert
            // receiveTime is read as epoch milliseconds. The pattern gives month name, day and
            // 12-hour time without AM/PM, for example "March 05, 03:07".
            messageDateView.text = SimpleDateFormat("MMMM dd, hh:mm").format(Date(item.receiveTime)).toString()

            // Tapping the card opens the action URL from the message payload
            itemView.findViewById<View>(R.id.card_parent_container).setOnClickListener {
                if (item.payload != null) {
                    try {
                        // The payload must be a JSON object with a string "action". Malformed JSON
                        // or a missing key throws JSONException, which is printed, and the tap
                        // then does nothing, as it also does for a null payload.
                        YCUrlResolver.get()!!.resolveUrl(JSONObject(item.payload).getString("action"), context)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
            }
        }

        val style = card.style
        updateStyling(style)

    }

    override fun updateCardPrimaryTextColor(color: Int) {
        messageTitleView.setTextColor(color)
    }

    override fun updateCardSecondaryTextColor(color: Int) {
        messageMessageView.setTextColor(color)
        messageDateView.setTextColor(color)
    }
}
