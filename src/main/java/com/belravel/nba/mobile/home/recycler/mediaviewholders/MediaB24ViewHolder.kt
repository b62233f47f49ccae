/*
 * Binds a media card with a formatted date and a small round separator that follows the card's
 * secondary text color.
 */
package com.belravel.nba.mobile.home.recycler.mediaviewholders

import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.ImageView
import com.belravel.common.android.ui.UiUtils
import com.belravel.common.android.util.DLog
import com.belravel.common.android.util.DateFormatter
import com.belravel.nba.bobcats.R
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.recycler.MiscDataProvider
import java.text.ParseException

class MediaB24ViewHolder(itemView: View, provider: MiscDataProvider?) : BaseMediaViewHolder(itemView, provider) {
    /**
     * This is looked up once at construction. The layout must contain this id, since a missing
     * view cannot be held by this non-null property.
     */
    private val dateLabelSeparator: ImageView = itemView.findViewById(R.id.card_media_date_label_separator)

    override fun bind(card: ShadowCard) {
        super.bind(card)

        Card.getMediaItem(card)?.let { mediaItem ->
            try {
                mediaDate?.text = DateFormatter.formatDateToString(mediaItem.dateObject.time)
            } catch (e: ParseException) {
                DLog.e("Invalid date format in Media Card. Using default format", e)
                mediaDate?.text = mediaItem.date_string
            }
        }
    }

    override fun updateCardSecondaryTextColor(color: Int) {
        super.updateCardSecondaryTextColor(color)

        // After the base coloring, the separator is redrawn as a 5dp by 5dp oval filled with the
        // same color.
        dateLabelSeparator.setImageDrawable(GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setSize(UiUtils.dpToPixels(5), UiUtils.dpToPixels(5))
            setColor(color)
        })
    }

}
