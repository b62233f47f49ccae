/*
 * Acts as the common holder for card rows in a RecyclerView, where every item view is an
 * AnalyticsReportingCardView. Construction wires the analytics reporter and clears the card's
 * background and elevation. Subclasses implement bind and may override the no-op colour hooks.
 * updateStyling and updateInnerViewElevation choose between two background paths: a coloured
 * rectangle on the inner container, or a transparent container with a shared ImageView that is
 * loaded by Picasso and placed behind it after layout.
 */
package com.belravel.nba.mobile.home.recycler

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.squareup.picasso.Picasso
import com.belravel.common.android.ui.getStyledRectangleDrawable
import com.belravel.common.android.ui.UiUtils
import com.belravel.nba.bobcats.R
import com.belravel.nba.mobile.analytics.cardsredesign.RedesignAnalyticsManager
import com.belravel.nba.mobile.analytics.cardsredesign.RedesignAnalyticsReporter
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.cards.Style
import com.belravel.nba.mobile.home.cards.ui.AnalyticsReportingCardView

abstract class BaseViewHolder constructor(
        itemView: View
) : RecyclerView.ViewHolder(itemView) {

    /**
     * The cast throws during construction if the item layout's root is not an
     * AnalyticsReportingCardView, so every subclass layout must use it as root.
     */
    val cardView = itemView as AnalyticsReportingCardView
    val context: Context = itemView.context
    /**
     * Nullable: when the layout has no card_parent_container, elevation and background updates on
     * it are skipped.
     */
    val container: ViewGroup? = itemView.findViewById(R.id.card_parent_container)
    val inflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    /**
     * One image per holder, created once and moved in and out of the card as the style changes. A
     * view can have only one parent, so it is removed before each addView.
     */
    val bgCardImage: ImageView = ImageView(context)

    /**
     * Each holder starts transparent with no elevation; the update methods later replace these
     * values.
     */
    init {
        cardView.setRedesignAnalyticsReporter(RedesignAnalyticsManager)
        updateBackground(Color.TRANSPARENT)
        cardView.elevation = 0F
    }

    open fun onAttachedToWindow() {}
    open fun onDetachedFromWindow() {}

    fun setCardOnClickAction(onClickAction: View.OnClickListener) {
        if (itemView is AnalyticsReportingCardView) {
            cardView.addOnClickAction(onClickAction)
        }
    }

    /**
     * Also marks the card as a redesign card, as overrideAnalyticsTypeMinor does.
     */
    fun setAnalyticsAttributes(major: String?, minor: String?, type_minor: String?) {
        cardView.major = major
        cardView.minor = minor
        cardView.typeMinor = type_minor
        cardView.isRedesignCard = true
    }

    fun updateBackground(colorStr: Int) {
        cardView.setCardBackgroundColor(colorStr)
    }

    /**
     * Applies to the inner container, whereas updateInnerViewElevation sets elevation on the card
     * itself.
     */
    fun updateElevation(elevationDp: Float) {
        container?.elevation = elevationDp
    }

    /**
     * Clearing the drawable keeps a recycled holder from showing the previous card's image while
     * the new one loads.
     */
    open fun resetBackgroundImage() {
        bgCardImage.setImageDrawable(null)
    }

    /**
     * The margins are converted from dp: 2 on each side and 4 at the bottom. Border and fill both
     * get the card background colour here, unlike updateStyling, which uses the border colour when
     * the shadow is hidden.
     */
    fun updateInnerViewElevation(elevation: Float, cardStyle: Style) {
        (itemView.layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
            marginEnd = UiUtils.dpToPixels(2)
            marginStart = UiUtils.dpToPixels(2)
            bottomMargin = UiUtils.dpToPixels(4)
        }
        itemView.elevation = elevation
        if (cardStyle.cardBackgroundImageUrl.isNotEmpty()) {
            updateCardBackgroundImage(cardStyle.cardBackgroundImageUrl, cardBGColor = cardStyle.getCardBGColor(context), cardBorderColor = cardStyle.getCardBGColor(context), borderRadius = cardStyle.cardCornerRadius.radiusInDp)
        } else {
            updateBackgroundAndBorderColor(cardStyle.getCardBGColor(context), cardStyle.getCardBGColor(context), cardStyle.cardCornerRadius.radiusInDp)
        }

    }

    fun setUpContentDescription(accessibilityText: String) {
        itemView.contentDescription = accessibilityText
    }

    /**
     * The radius arrives in dp and is converted to pixels for the card; removing bgCardImage drops
     * any image left from an earlier image-backed style.
     */
    open fun updateBackgroundAndBorderColor(
            cardBGColor: Int,
            cardBorderColor: Int,
            borderRadius: Int
    ) {
        (itemView as CardView).radius = UiUtils.dpToPixels(borderRadius).toFloat()
        (itemView as ViewGroup).removeView(bgCardImage)
        container?.background = GradientDrawable().getStyledRectangleDrawable(
                cardBGColor,
                cardBorderColor,
                1,
                borderRadius
        )
    }

    open fun updateCardBackgroundImage(cardBackgroundImageUrl: String, cardBGColor: Int, cardBorderColor: Int, borderRadius: Int) {
        (itemView as CardView).radius = UiUtils.dpToPixels(borderRadius).toFloat()
        resetBackgroundImage()
        // The container is made transparent so that the image added behind it shows through.
        container?.background = GradientDrawable().getStyledRectangleDrawable(
                Color.TRANSPARENT,
                Color.TRANSPARENT,
                1,
                borderRadius
        )
        // The image is sized to the container's laid-out height, which is only known after layout,
        // so the work waits for the next global layout pass.
        container
                ?.getViewTreeObserver()
                ?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        (itemView as CardView).removeView(bgCardImage)
                        // Removing the listener makes it run once; otherwise it would re-add the
                        // image on every layout pass.
                        container.getViewTreeObserver().removeOnGlobalLayoutListener(this)
                        // Example: a container laid out 300 px tall gives an image as wide as the
                        // card and 300 px high.
                        val params =
                                FrameLayout.LayoutParams(
                                        FrameLayout.LayoutParams.MATCH_PARENT,
                                        container.height
                                )

                        bgCardImage.scaleType = ImageView.ScaleType.CENTER_CROP
                        // A negative elevation of 1 dp puts the image below siblings at zero
                        // elevation, so the card content draws over it.
                        bgCardImage.elevation = UiUtils.dpToPixels(-1).toFloat()
                        bgCardImage.background = GradientDrawable().getStyledRectangleDrawable(
                                Color.TRANSPARENT,
                                Color.TRANSPARENT,
                                1,
                                borderRadius
                        )
                        // Picasso loads asynchronously: the view is added straight away, and the
                        // picture appears when loading completes.
                        Picasso.get().load(cardBackgroundImageUrl).into(bgCardImage)
                        (itemView as CardView).addView(bgCardImage, params)
                    }
                })
    }

    /**
     * Hooks called by updateStyling; subclasses override the ones for the views they have.
     */
    open fun updateCardPrimaryTextColor(colorHex: Int) {}
    open fun updateCardSecondaryTextColor(colorHex: Int) {}
    open fun updateCardTertiaryTextColor(colorHex: Int) {}
    open fun updateCardPrimaryTintColor(colorHex: Int) {}
    open fun updateCardPrimaryTintTextColor(colorHex: Int) {}
    open fun updateCardSecondaryTintColor(colorHex: Int) {}
    open fun updateCardSecondaryTintTextColor(colorHex: Int) {}
    open fun updateCardTertiaryTintColor(colorHex: Int) {}
    open fun updateCardTertiaryTintTextColor(colorHex: Int) {}

    abstract fun bind(card: ShadowCard)

    /**
     * Example: with an image URL and shadowVisible true, the border colour equals the background
     * colour, so no separate border shows. With shadowVisible false, the style's border colour is
     * used. Without an image URL, the same choice is made on the plain-colour path.
     */
    fun updateStyling(cardStyle: Style) {
        if (cardStyle.cardBackgroundImageUrl.isNotEmpty()) {
            if (cardStyle.shadowVisible) {
                updateCardBackgroundImage(
                        cardBackgroundImageUrl = cardStyle.cardBackgroundImageUrl,
                        cardBGColor = cardStyle.getCardBGColor(context),
                        cardBorderColor = cardStyle.getCardBGColor(context),
                        borderRadius = cardStyle.cardCornerRadius.radiusInDp
                )
            } else {
                updateCardBackgroundImage(
                        cardBackgroundImageUrl = cardStyle.cardBackgroundImageUrl,
                        cardBGColor = cardStyle.getCardBGColor(context),
                        cardBorderColor = cardStyle.getCardBorderColor(context),
                        borderRadius = cardStyle.cardCornerRadius.radiusInDp
                )
            }
        } else {
            if (cardStyle.shadowVisible) {
                updateBackgroundAndBorderColor(cardBGColor = cardStyle.getCardBGColor(context), cardBorderColor = cardStyle.getCardBGColor(context), borderRadius = cardStyle.cardCornerRadius.radiusInDp)
            } else {
                updateBackgroundAndBorderColor(cardBGColor = cardStyle.getCardBGColor(context), cardBorderColor = cardStyle.getCardBorderColor(context), borderRadius = cardStyle.cardCornerRadius.radiusInDp)
            }
        }

        // Each hook receives its colour, even when the subclass leaves it as the default no-op.
        updateCardPrimaryTextColor(cardStyle.getCardPrimaryTextColor(context))
        updateCardSecondaryTextColor(cardStyle.getCardSecondaryTextColor(context))
        updateCardPrimaryTintColor(cardStyle.getCardPrimaryTintColor(context))
        updateCardTertiaryTextColor(cardStyle.getCardTertiaryTextColor(context))
        updateCardPrimaryTintTextColor(cardStyle.getCardPrimaryTintTextColor(context))
        updateCardSecondaryTintColor(cardStyle.getCardSecondaryTintColor(context))
        updateCardSecondaryTintTextColor(cardStyle.getCardSecondaryTintTextColor(context))
        updateCardTertiaryTintColor(cardStyle.getCardTertiaryTintColor(context))
        updateCardTertiaryTintTextColor(cardStyle.getCardTertiaryTintTextColor(context))
    }

    /**
     * Changes only typeMinor; the major and minor set by setAnalyticsAttributes stay as they were.
     */
    fun overrideAnalyticsTypeMinor(minor: String) {
        cardView.apply {
            typeMinor = minor
            isRedesignCard = true
        }
    }
}
