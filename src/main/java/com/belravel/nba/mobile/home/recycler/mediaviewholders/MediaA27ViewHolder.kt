/*
 * Binds a media card with square thumbnails and a title-cased date. It forces the card style's
 * thumbnail radius to none before the base bind runs. It then formats the date from the item's
 * epoch time and falls back to the raw date string on a ParseException.
 */
package com.belravel.nba.mobile.home.recycler.mediaviewholders

import android.view.View
import com.belravel.common.android.ui.toTitleCase
import com.belravel.common.android.util.DLog
import com.belravel.common.android.util.DateFormatter
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.cards.Style
import com.belravel.nba.mobile.home.recycler.MiscDataProvider
import java.text.ParseException
import java.util.Locale

class MediaA27ViewHolder(itemView: View, miscDataProvider: MiscDataProvider?) :
    BaseMediaViewHolder(
        itemView,
        miscDataProvider
    ) {
    override fun bind(card: ShadowCard) {
        // This writes into the card's own style object before super.bind reads it. The NONE radius
        // therefore stays on that card for anything that reads its style later.
        card.style.cardMediaThumbRadius = Style.CardMediaThumbRadius.NONE
        super.bind(card)

        val media = Card.getMediaItem(card)
        media?.also {
            try {
                // The formatted text and the fallback both get the same lowercase and title-case
                // treatment, so the label's casing is consistent either way.
                mediaDate?.text =
                    DateFormatter.formatDateToString(it.dateObject.time)
                        .lowercase(Locale.getDefault()).toTitleCase()
            } catch (e: ParseException) {
                DLog.e("Invalid date format in Media Card. Using default format", e)
                mediaDate?.text = it.date_string.lowercase(Locale.getDefault()).toTitleCase()
            }
        }
    }
}
