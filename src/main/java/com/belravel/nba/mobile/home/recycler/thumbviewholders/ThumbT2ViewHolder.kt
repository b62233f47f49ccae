/*
 * Binds the first entry of a card's list data into a thumbnail with an optional title, and makes
 * the card open the entry's URL on tap when it is a YC link. The title color is set inside bind
 * from the card style, not through a color override.
 */
package com.belravel.nba.mobile.home.recycler.thumbviewholders

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.squareup.picasso.Picasso
import com.belravel.common.android.ui.hide
import com.belravel.common.android.ui.show
import com.belravel.common.android.util.YCUrl
import com.belravel.common.integration.util.URLResolver
import com.belravel.nba.bobcats.R
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.recycler.BaseViewHolder
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver

class ThumbT2ViewHolder(itemView: View) : BaseViewHolder(itemView) {

    private val cardThumbImage: ImageView = itemView.findViewById(R.id.card_thumb_image)
    private val cardThumbTitle: TextView = itemView.findViewById(R.id.card_thumb_title)

    /**
     * Non-List or empty data leaves the views untouched; only data[0] is used.
     */
    override fun bind(card: ShadowCard) {
        when (card.data) {
            is List<*> -> {
                @Suppress("UNCHECKED_CAST")
                val data = card.data as List<com.belravel.nba.mobile.home.cards.View>

                if (data.isNotEmpty()) {
                    this.updateStyling(card.style)
                    val item = data[0]
                    cardView.minor = item.analyticsId

                    // With an empty URL the image view is neither loaded nor hidden, so it keeps
                    // whatever it showed before.
                    if (item.imageUrl.isNotEmpty()) {
                        Picasso.get().load(item.imageUrl).into(cardThumbImage)
                    }

                    // Hidden first so that a null or empty title, both of which TextUtils.isEmpty
                    // reports as empty, leaves it hidden.
                    cardThumbTitle.hide()
                    if (!TextUtils.isEmpty(item.title)) {
                        cardThumbTitle.text = item.title
                        cardThumbTitle.setTextColor(card.style.getCardPrimaryTextColor(context))
                        cardThumbTitle.show()
                    }

                    // Same YC-link check as the CTA holder; any other URL makes the tap do
                    // nothing.
                    cardView.addOnClickAction {
                        val url = YCUrl(item.URL)
                        if (url.isYCLink) {
                            YCUrlResolver.get().resolveUrl(url, context, URLResolver.LaunchType.PUSH_TOP)
                        }
                    }
                }
            }
        }
    }

}
