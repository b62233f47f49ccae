/*
 * Gives a media card a fixed fill color: it rounds the card and paints its container with a set
 * fill, and keeps only the border color and radius passed in by the caller.
 */
package com.belravel.nba.mobile.home.recycler.mediaviewholders

import android.graphics.drawable.GradientDrawable
import android.view.View
import androidx.cardview.widget.CardView
import com.belravel.common.android.ui.UiUtils
import com.belravel.common.android.ui.getStyledRectangleDrawable
import com.belravel.nba.bobcats.R
import com.belravel.nba.mobile.home.recycler.MiscDataProvider

class MediaB21ViewHolder(itemView: View, provider: MiscDataProvider?) : BaseMediaViewHolder(itemView, provider) {

    override fun updateBackgroundAndBorderColor(cardBGColor: Int, cardBorderColor: Int, borderRadius: Int) {
        val cornerRadiusResource = borderRadius

        (itemView as CardView).radius = UiUtils.dpToPixels(cornerRadiusResource).toFloat()

        container?.background = GradientDrawable().getStyledRectangleDrawable(
            UiUtils.colorFromHex(
                context,
                "#d40b0a",
                R.color.red
            ), cardBorderColor, borderWidthInDp = 0, cornerRadiusInDp = cornerRadiusResource)
    }

    //Card has hard-coded colors, do nothing
    override fun updateCardPrimaryTextColor(color: Int) {}

}
