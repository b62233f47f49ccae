/*
 * Binds a media card that shows a short-month date and media type labels, and tints the label with
 * the card's primary tint color.
 */
package com.belravel.nba.mobile.home.recycler.mediaviewholders

import android.graphics.drawable.GradientDrawable
import android.view.View
import com.belravel.common.android.ui.getStyledRectangleDrawable
import com.belravel.common.android.util.DLog
import com.belravel.common.android.util.DateFormatter
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.recycler.MiscDataProvider
import java.text.ParseException

class MediaB1ViewHolder(itemView: View, provider: MiscDataProvider?) : BaseMediaViewHolder(itemView, provider) {

    override fun bind(card: ShadowCard) {
        super.bind(card)

        Card.getMediaItem(card)?.let { mediaItem ->
            try {
                mediaDate?.text = DateFormatter.formatDate(mediaItem.dateObject, DateFormatter.DATE_FORMATTER_MONTH_SHORT)
            } catch (e: ParseException) {
                DLog.e("Invalid date format in Media Card. Using default format", e)
                mediaDate?.text = mediaItem.date_string
            }

            updateMediaLabels(card.style.largeMediaTypeIndicatorEnabled)
        }
    }

    override fun updateCardPrimaryTintColor(color: Int) {
        // The fill and the 1dp border use the same color, which gives a solid rounded label with
        // 5dp corners.
        mediaLabel?.background = GradientDrawable().getStyledRectangleDrawable(color, color, borderWidthInDp = 1, cornerRadiusInDp = 5)
    }

    override fun updateCardPrimaryTintTextColor(color: Int) {
        mediaLabel?.setTextColor(color)
    }

}
