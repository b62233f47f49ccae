/*
 * Shows a coach's name and title and builds a row of tappable social-link icons from the coach
 * data attached to the card, handing the card to the loader when that data is missing.
 * bindPlayerStatsData sets the analytics minor type and the text. It then rebuilds the social
 * container by clearing it and calling addSocialItem once per link, which inflates an item, loads
 * its icon and sends its tap to the URL resolver. Primary color goes to the name and tertiary
 * color to the title.
 */
package com.belravel.nba.mobile.home.recycler.statsviewholders

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.squareup.picasso.Picasso
import com.belravel.common.android.ui.UiUtils
import com.belravel.common.android.ui.hide
import com.belravel.common.android.ui.show
import com.belravel.nba.bobcats.R
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.RecyclerViewDataLoader
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.cards.Style
import com.belravel.nba.mobile.home.recycler.BaseViewHolder
import com.belravel.nba.mobile.roster.coaches.CoachBioData
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver

/**
 * C Card - Coach name, title and social links
 *
 * @param itemView item view holding the card's views
 * @param loader Class responsible for fetching card data when it has not been loaded yet.
 */

class CardCoachDetailF41CViewHolder(itemView: View, private val loader: RecyclerViewDataLoader?) : BaseViewHolder(itemView) {


    private val coachName: TextView = itemView.findViewById(R.id.card_coach_detail_name)

    private val coachTitle: TextView = itemView.findViewById(R.id.card_coach_detail_title)

    private val coachSocialInfoContainer: ViewGroup = itemView.findViewById(R.id.card_coach_detail_social_container)

    override fun bind(card: ShadowCard) {
        updateStyling(card.style)

        if(Card.getCoachBioDataItem(card) == null){
            loader?.loadDataFor(card, adapterPosition)
        } else{
            Card.getCoachBioDataItem(card)?.let {
                bindPlayerStatsData(it, card)
            }
        }
    }

    /**
     * Method to populate ELEMENT views in card
     */
    fun bindPlayerStatsData(coachData: CoachBioData, card: ShadowCard){
        cardView.redesignAnalyticsReporter.buildAnalyticsTypeMinor(card.contentType, card.analyticsId, card.carouselPosition, coachData.id).let{
            overrideAnalyticsTypeMinor(it)
        }

        coachName.text = coachData.name
        coachTitle.text = coachData.title

        if (coachData.socialLinks.size > 0) {
            coachSocialInfoContainer.show()
            // Clearing first keeps a recycled holder from stacking items: binding three links
            // twice leaves three items, not six. The empty branch only hides the container, so old
            // items stay in it as hidden children.
            coachSocialInfoContainer.removeAllViews()
            coachData.socialLinks.forEach {
                addSocialItem(it, card.style)
            }
        } else {
            coachSocialInfoContainer.hide()
        }
    }

    override fun updateCardPrimaryTextColor(color: Int) {
        super.updateCardPrimaryTextColor(color)

        coachName.setTextColor(color)
    }

    override fun updateCardTertiaryTextColor(color: Int) {
        super.updateCardTertiaryTextColor(color)
        coachTitle.setTextColor(color)
    }

    private fun addSocialItem(social: CoachBioData.SocialInfo, style: Style) {
        // The item is inflated against the container for its layout params but is not attached;
        // addView attaches it at the end. The cast throws if the layout root is not a
        // ConstraintLayout.
        val item = inflater.inflate(R.layout.card_f41_social_item, coachSocialInfoContainer, false) as ConstraintLayout
        val icon = item.findViewById<ImageView>(R.id.card_social_item_icon)
        item.findViewById<View>(R.id.card_social_item_name).hide()
        // In a horizontal LinearLayout, width 0 with weight 1 gives each item an equal share of
        // the leftover width, for example a quarter each with four links, after each item's 10 dp
        // start margin.
        val layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1F)
        layoutParams.marginStart = UiUtils.dpToPixels(10)
        item.layoutParams = layoutParams

        if (!social.iconUrl.isNullOrBlank()) {
            Picasso.get().load(social.iconUrl.trim()).into(icon)
        }
        // A tap does nothing when the deep link is empty or null, or when the resolver getter
        // returns null.
        item.setOnClickListener {
            if(!TextUtils.isEmpty(social.deepLinkUrl)) {
                YCUrlResolver.get()?.resolveUrl(social.deepLinkUrl, context)
            }
        }
        coachSocialInfoContainer.addView(item)
    }

}
