/*
 * Binds a media card that shows a short-month date over a gradient, with the title, date and share
 * icon fixed to white. The three color hooks are emptied so themed colors never replace the fixed
 * white, and bind reapplies the white after the base binding and the gradient.
 */
package com.belravel.nba.mobile.home.recycler.mediaviewholders

import android.graphics.Color
import android.view.View

import com.belravel.common.android.util.DLog
import com.belravel.common.android.util.DateFormatter
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.recycler.MiscDataProvider

import java.text.ParseException

class MediaC5ViewHolder(itemView: View, provider: MiscDataProvider?)
    : BaseMediaViewHolder(itemView, provider) {

    override fun bind(card: ShadowCard) {
        super.bind(card)
        Card.getMediaItem(card)?.let { mediaItem ->
            try {
                // If dateObject fails to parse, the raw date_string is shown instead.
                mediaDate?.text = DateFormatter.formatDate(
                        mediaItem.dateObject, DateFormatter.DATE_FORMATTER_MONTH_SHORT
                )
            } catch (e: ParseException) {
                DLog.e("Invalid date format in Media Card. Using default format", e)
                mediaDate?.text = mediaItem.date_string
            }
        }
        applyGradient()
        // Called last in bind so these colors are the final ones for each bind.
        setHardCodedTextColors()
        updateMediaLabels(card.style.largeMediaTypeIndicatorEnabled)
    }

    // Do nothing; colors are hard-coded in setHardCodedTextColors
    override fun updateCardSecondaryTextColor(color: Int) {}

    // Do nothing; colors are hard-coded in setHardCodedTextColors
    override fun updateCardPrimaryTextColor(color: Int) {}

    // Do nothing; colors are hard-coded in setHardCodedTextColors
    override fun updateCardPrimaryTintColor(color: Int) {}

    fun setHardCodedTextColors() {
        mediaTitle?.setTextColor(Color.WHITE)
        mediaDate?.setTextColor(Color.WHITE)
        shareButton?.setColorFilter(Color.WHITE)
    }

}
