/*
 * Binds the first entry of a card's list data into one of two layouts in the same item view: a
 * left-aligned row or a centered block, chosen by the card style's horizontal alignment. bind
 * shows the chosen container and hides the other. It fills image, title and subtitle from the
 * entry, hiding any view whose value is empty. In the left layout it also picks a text label or an
 * arrow button as the trailing element. The two color overrides recolor views in both layouts, so
 * either layout has the right colors when visible, and a tap resolves the entry's URL only when it
 * is a YC link.
 */
package com.belravel.nba.mobile.home.recycler.thumbviewholders

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.squareup.picasso.Picasso
import com.belravel.common.android.ui.hide
import com.belravel.common.android.ui.show
import com.belravel.common.android.util.YCUrl
import com.belravel.common.integration.util.URLResolver
import com.belravel.nba.bobcats.R
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.cards.Style
import com.belravel.nba.mobile.home.recycler.BaseViewHolder
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver

/**
 * A view holder for the CTA Thumb Card.
 */
class ThumbCTAT3ViewHolder(itemView: View) : BaseViewHolder(itemView) {
    
    /**
     * Views of the left-aligned layout; the label and the button below are alternatives for the
     * same trailing slot.
     */
    private val cardThumbImage: ImageView = itemView.findViewById(R.id.card_thumb_image)
    private val cardThumbTitle: TextView = itemView.findViewById(R.id.card_thumb_title)
    private val cardThumbSubTitle: TextView = itemView.findViewById(R.id.card_thumb_sub_title)
    private val cardThumbClickThroughLabel: TextView = itemView.findViewById(R.id.card_thumb_click_through_label)
    private val cardThumbClickThroughButton: ImageView = itemView.findViewById(R.id.card_thumb_click_through_button)

    private val cardLeftAlignedInfoContainer: ConstraintLayout = itemView.findViewById(R.id.card_cta_left_aligned_info_container)
    private val cardLeftAlignedContainer: ViewGroup = itemView.findViewById(R.id.card_cta_left_aligned_container)

    /**
     * Views of the centered layout, which has no text label, only the click-through button.
     */
    private val cardCenterAlignedContainer: ViewGroup = itemView.findViewById(R.id.card_cta_center_aligned_container)
    private val cardCenterAlignedThumbImage: ImageView = itemView.findViewById(R.id.card_thumb_center_image)
    private val cardCenterAlignedThumbTitle: TextView = itemView.findViewById(R.id.card_thumb_center_title)
    private val cardCenterAlignedThumbSubTitle: TextView = itemView.findViewById(R.id.card_thumb_center_sub_title)
    private val cardCenterAlignedThumbClickThroughButton: ImageView = itemView.findViewById(R.id.card_thumb_center_click_through_button)


    /**
     * Data that is not a List, or an empty list, leaves every view as it was, so a recycled holder
     * keeps what it last showed; only data[0] is read and further entries are ignored.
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

                    // Any alignment other than LEFT, including centered, falls through to the
                    // centered layout below.
                    if (card.style.cardHorizontalAlignment == Style.CardHorizontalAlignment.LEFT) {
                        cardLeftAlignedContainer.show()
                        cardCenterAlignedContainer.hide()
                        // Image, title and subtitle are each shown only when their value is
                        // non-empty, so an empty field is hidden rather than left showing content
                        // from an earlier binding.
                        if (item.imageUrl.isNotEmpty()) {
                            Picasso.get().load(item.imageUrl).into(cardThumbImage)
                            cardThumbImage.show()
                        } else {
                            cardThumbImage.hide()
                        }

                        if (item.title.isNotEmpty()) {
                            cardThumbTitle.text = item.title
                            cardThumbTitle.show()
                        } else {
                            cardThumbTitle.hide()
                        }

                        if (item.description.isNotEmpty()) {
                            cardThumbSubTitle.text = item.description
                            cardThumbSubTitle.show()
                        } else {
                            cardThumbSubTitle.hide()
                        }

                        // A "label" key in additionalCardData swaps the arrow button for a text
                        // label; the presence of the key decides, not its value.
                        if (card.additionalCardData.containsKey("label")) {
                            cardThumbClickThroughLabel.text = card.additionalCardData["label"]
                            cardThumbClickThroughLabel.show()
                            cardThumbClickThroughButton.hide()

                            // The title block's end is re-anchored on every bind to whichever
                            // trailing view is visible, with a 15 px margin. clone copies the
                            // container's current constraints so only this one connection changes.
                            // Without it a recycled holder could stay anchored to the view that is
                            // now hidden.
                            val constraintSet = ConstraintSet()
                            constraintSet.clone(cardLeftAlignedInfoContainer)
                            constraintSet.connect(R.id.card_cta_left_aligned_title_info_container, ConstraintSet.END, R.id.card_thumb_click_through_label, ConstraintSet.START, 15)
                            constraintSet.applyTo(cardLeftAlignedInfoContainer)
                        } else {
                            cardThumbClickThroughLabel.hide()
                            cardThumbClickThroughButton.show()

                            // Same re-anchoring, this time to the arrow button.
                            val constraintSet = ConstraintSet()
                            constraintSet.clone(cardLeftAlignedInfoContainer)
                            constraintSet.connect(R.id.card_cta_left_aligned_title_info_container, ConstraintSet.END, R.id.card_thumb_click_through_button, ConstraintSet.START, 15)
                            constraintSet.applyTo(cardLeftAlignedInfoContainer)
                        }
                    } else {
                        // The centered layout has no label branch and no constraint changes, and
                        // bind never changes its button's visibility.
                        cardCenterAlignedContainer.show()
                        cardLeftAlignedContainer.hide()

                        if (item.imageUrl.isNotEmpty()) {
                            Picasso.get().load(item.imageUrl).into(cardCenterAlignedThumbImage)
                            cardCenterAlignedThumbImage.show()
                        } else {
                            cardCenterAlignedThumbImage.hide()
                        }

                        if (item.title.isNotEmpty()) {
                            cardCenterAlignedThumbTitle.text = item.title
                            cardCenterAlignedThumbTitle.show()
                        } else {
                            cardCenterAlignedThumbTitle.hide()
                        }

                        if (item.description.isNotEmpty()) {
                            cardCenterAlignedThumbSubTitle.text = item.description
                            cardCenterAlignedThumbSubTitle.show()
                        } else {
                            cardCenterAlignedThumbSubTitle.hide()
                        }
                    }

                    // A tap wraps item.URL in YCUrl and ignores links that are not YC links. Any
                    // other URL is opened by the resolver with the PUSH_TOP launch type, using the
                    // holder's context.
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

    /**
     * The primary color goes to the titles of both layouts, so it holds whichever layout is
     * visible.
     */
    override fun updateCardPrimaryTextColor(color: Int) {
        cardThumbTitle.setTextColor(color)
        cardCenterAlignedThumbTitle.setTextColor(color)
    }
    
    /**
     * The secondary color goes to both subtitles and, as a tint via setColorFilter, to both arrow
     * buttons; the text label keeps its own color.
     */
    override fun updateCardSecondaryTextColor(color: Int) {
        cardThumbSubTitle.setTextColor(color)
        cardCenterAlignedThumbSubTitle.setTextColor(color)
        cardThumbClickThroughButton.setColorFilter(color)
        cardCenterAlignedThumbClickThroughButton.setColorFilter(color)
    }
}
