/*
 * Binds a media card through BaseMediaViewHolder, and then, when the card yields a media item,
 * sets up an action row with a fixed title and a click listener.
 */
package com.belravel.nba.mobile.home.recycler.mediaviewholders

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.belravel.nba.bobcats.R
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.ShadowCard

@Deprecated("This preset is no longer valid")
class MediaA13ViewHolder(itemView: View) : BaseMediaViewHolder(itemView, null) {

    private val action: ViewGroup
    private val actionTitle: TextView


    /**
     * Looks up the action row and its title once, at construction; both ids must exist in the
     * inflated layout.
     */
    init {
        action = itemView.findViewById(R.id.card_media_action)
        actionTitle = itemView.findViewById(R.id.card_media_action_title)
    }

    override fun bind(card: ShadowCard) {
        super.bind(card)

        val item = Card.getMediaItem(card)

        if (item != null) {
            action.visibility = View.GONE
            actionTitle.text = "GO TO GAMECENTER"
            action.setOnClickListener {

            }
        }

    }

}
