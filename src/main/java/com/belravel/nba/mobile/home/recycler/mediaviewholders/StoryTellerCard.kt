/*
 * View holder that puts a story-teller row inside an inflated wrapper card and styles it from the
 * ShadowCard. bind passes additionalCardData to the other bind overload, then builds a Theme from
 * the card style's colours. With no style, only that bind call happens.
 */
package com.belravel.nba.mobile.home.recycler.mediaviewholders

import android.view.LayoutInflater
import android.view.ViewGroup
import com.alletec.storyteller.StoryTellerViewHolder
import com.alletec.storyteller.Theme
import com.belravel.nba.bobcats.R
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.recycler.BaseViewHolder

/**
 * The layout is inflated with attachToRoot false, which leaves attaching the view to the parent
 * RecyclerView.
 */
class StoryTellerCard(parentView: ViewGroup) : BaseViewHolder(LayoutInflater.from(parentView.context).inflate(R.layout.story_teller_card_wraper, parentView, false)), StoryTellerViewHolder {

    override val layout = StoryTellerViewHolder.Layout.ROW

    override fun getParentLayout() = container

    override fun bind(data: ShadowCard) {
        data.style?.let { style ->
            updateStyling(style)
        }

        bind(data.additionalCardData)
        // container!! throws if the base holder has no container, even when there is no style.
        container!!.run {
            val context = this.context
            // All nine colours are resolved against the container's context, in text, tint and
            // tint-text order for primary, secondary and tertiary.
            data.style?.let { style ->
                updateStyling(Theme(
                        style.getCardPrimaryTextColor(context),
                        style.getCardSecondaryTextColor(context),
                        style.getCardTertiaryTextColor(context),
                        style.getCardPrimaryTintColor(context),
                        style.getCardSecondaryTintColor(context),
                        style.getCardTertiaryTintColor(context),
                        style.getCardPrimaryTintTextColor(context),
                        style.getCardSecondaryTintTextColor(context),
                        style.getCardTertiaryTintTextColor(context)
                ), data.additionalCardData)
            }
        }
    }
}
