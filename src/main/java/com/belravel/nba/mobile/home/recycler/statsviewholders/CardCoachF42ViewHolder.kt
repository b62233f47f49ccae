/*
 * Binds a coach card in the home list: when the card has no coach item yet, it asks the loader to
 * fetch one for this holder's adapter position, and otherwise it fills the views from the Coach.
 * The coach's emphasis flag picks one of two parallel view sets, a head-coach set or a regular
 * set, and only that set's container is left visible. A click opens the coach's clickthrough URL
 * through the URL resolver when one is set, and otherwise starts CoachActivity with the Coach as
 * an extra. The text colour overrides apply the base class's primary and tertiary colours to the
 * name and title views of both sets.
 */
package com.belravel.nba.mobile.home.recycler.statsviewholders

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.squareup.picasso.Picasso
import com.belravel.common.android.ui.hide
import com.belravel.common.android.ui.show
import com.belravel.nba.bobcats.R
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.RecyclerViewDataLoader
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.recycler.BaseViewHolder
import com.belravel.nba.mobile.roster.coaches.Coach
import com.belravel.nba.mobile.roster.coaches.CoachActivity
import com.belravel.nba.mobile.ui.ImageViewCircleTransformer
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver

class CardCoachF42ViewHolder(itemView: View, private val loader: RecyclerViewDataLoader?) : BaseViewHolder(itemView) {

    /**
     * These are the head-coach views, used when the coach has emphasis; the coach views below are
     * used otherwise.
     */
    private val headCoachImage: ImageView = itemView.findViewById(R.id.card_head_coach_detail_image)
    private val headCoachName: TextView = itemView.findViewById(R.id.card_head_coach_detail_name)
    private val headCoachTitle: TextView = itemView.findViewById(R.id.card_head_coach_detail_title)
    private val headCoachContainer: ViewGroup = itemView.findViewById(R.id.card_coach_detail_head_coach_container)
    private val coachImage: ImageView = itemView.findViewById(R.id.card_coach_detail_image)
    private val coachName: TextView = itemView.findViewById(R.id.card_coach_detail_name)
    private val coachTitle: TextView = itemView.findViewById(R.id.card_coach_detail_title)
    private val coachContainer: ViewGroup = itemView.findViewById(R.id.card_coach_detail_coach_container)

    override fun bind(card: ShadowCard) {
        updateStyling(card.style)

        // A missing coach item means no data has been attached to the card yet, so the holder
        // leaves its views as they are and only requests a load. With a null loader, nothing is
        // requested.
        if (Card.getCoachItem(card) == null) {
            loader?.loadDataFor(card, adapterPosition)
        } else {
            Card.getCoachItem(card)?.let {
                bindPlayerStatsData(it, card)
            }
        }
    }

    fun bindPlayerStatsData(coachData: Coach, card: ShadowCard) {
        // The coach id is part of the analytics minor type, so two coach cards in the same
        // carousel slot still report different values.
        overrideAnalyticsTypeMinor(cardView.redesignAnalyticsReporter.buildAnalyticsTypeMinor(card.contentType, card.analyticsId, card.carouselPosition, coachData.id))
        //set the coach title, name and image
        if (coachData.emphasis) {
            headCoachTitle.text = coachData.title
            headCoachName.text = coachData.name
            // An empty image URL skips loading and clears any image left in a recycled view from
            // an earlier coach.
            if (coachData.imageUrl.isNotEmpty()) {
                Picasso.get().load(coachData.imageUrl).transform(ImageViewCircleTransformer()).into(headCoachImage)
            } else {
                Picasso.get().cancelRequest(headCoachImage)
                headCoachImage.setImageDrawable(null)
            }
            // Both containers are set on every bind because a recycled view may still show the
            // layout chosen for an earlier coach.
            headCoachContainer.show()
            coachContainer.hide()
        } else {
            coachTitle.text = coachData.title
            coachName.text = coachData.name
            if (coachData.imageUrl.isNotEmpty()) {
                Picasso.get().load(coachData.imageUrl).transform(ImageViewCircleTransformer()).into(coachImage)
            } else {
                Picasso.get().cancelRequest(coachImage)
                coachImage.setImageDrawable(null)
            }
            headCoachContainer.hide()
            coachContainer.show()
        }

        // The click action captures this bind's coachData, so a click opens the coach bound most
        // recently.
        setCardOnClickAction {
            val clickthroughURL = coachData.cardData.clickthroughURL
            // TextUtils.isEmpty treats both null and "" as empty. When YCUrlResolver.get() returns
            // null, the click does nothing.
            if (!TextUtils.isEmpty(clickthroughURL)) {
                YCUrlResolver.get()?.resolveUrl(coachData.cardData.clickthroughURL, context)
            } else {
                val intent = Intent(context, CoachActivity::class.java).apply {
                    // putExtra accepts an object only through its Parcelable or Serializable
                    // overloads, so Coach has to be one of these for this line to compile.
                    putExtra("coach activity extra coach data", coachData)
                }

                context.startActivity(intent)
            }
        }
    }

    /**
     * Both name views get the colour whichever set is visible, so a later bind that switches sets
     * still shows the styled colour.
     */
    override fun updateCardPrimaryTextColor(color: Int) {
        super.updateCardPrimaryTextColor(color)
        headCoachName.setTextColor(color)
        coachName.setTextColor(color)
    }

    override fun updateCardTertiaryTextColor(color: Int) {
        super.updateCardTertiaryTextColor(color)
        headCoachTitle.setTextColor(color)
        coachTitle.setTextColor(color)
    }
}
