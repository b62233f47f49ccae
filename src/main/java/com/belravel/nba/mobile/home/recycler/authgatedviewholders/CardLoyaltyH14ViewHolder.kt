/*
 * Shows a loyalty hub program summary on a home card: the games-attended label and count,
 * redeemable points, a reward image, and the member's tier name and badge. bind applies the card
 * style first. It then either asks the loader to fetch data for this card and adapter position, or
 * binds the program item the card already holds. The tier badge comes from matching the first tier
 * membership against the program's tier list, ignoring case.
 */
package com.belravel.nba.mobile.home.recycler.authgatedviewholders

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.squareup.picasso.Picasso
import com.belravel.common.android.ui.hide
import com.belravel.common.android.ui.show
import com.belravel.loyalty.model.program.LoyaltyHubProgram
import com.belravel.nba.bobcats.R
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.RecyclerViewDataLoader
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.recycler.BaseViewHolder

class CardLoyaltyH14ViewHolder(itemView: View, private val loader: RecyclerViewDataLoader?): BaseViewHolder(itemView) {
    private val gamesAttendedLabel: TextView = itemView.findViewById(R.id.card_loyalty_games_attended_label)
    private val gamesAttendedValue: TextView = itemView.findViewById(R.id.card_loyalty_games_attended_value)
    private val tierBadge: ImageView = itemView.findViewById(R.id.card_loyalty_tier_logo)
    private val tierName: TextView = itemView.findViewById(R.id.card_loyalty_tier_name)
    private val rewardBadge: ImageView = itemView.findViewById(R.id.card_loyalty_reward_image)
    private val rewardPoints: TextView = itemView.findViewById(R.id.card_loyalty_points)

    override fun bind(card: ShadowCard) {
        val loyaltyCardStyle = card.style
        updateStyling(loyaltyCardStyle)
        // A card without a program item triggers a load request instead of data binding. Styling
        // has already been applied in both branches.
        if (Card.getLoyaltyHubProgramItem(card) == null) {
            loader?.loadDataFor(card, adapterPosition)
        } else {
            Card.getLoyaltyHubProgramItem(card)?.let{ bindLoyaltyCardData(it, card) }
        }

    }

    fun bindLoyaltyCardData(loyaltyData: LoyaltyHubProgram?, card: ShadowCard) {
        loyaltyData?.apply {
            cardView.redesignAnalyticsReporter.apply {
                overrideAnalyticsTypeMinor(buildAnalyticsTypeMinor(card.contentType, card.analyticsId, card.carouselPosition, ""))
            }

            // An empty label hides only the label view. The attendance count below is still filled
            // in.
            if (attendanceLabel.isNotEmpty()) {
                gamesAttendedLabel.show()
                gamesAttendedLabel.text = attendanceLabel
            } else {
                gamesAttendedLabel.hide()
            }

            gamesAttendedValue.text = gameAttendance.toString()
            rewardPoints.text = redeemablePoints.toString()
            // isNotBlank also hides the badge for a whitespace-only URL.
            if (rewardImageURL.isNotBlank()) {
                rewardBadge.show()
                Picasso.get().load(rewardImageURL).into(rewardBadge)
            } else {
                rewardBadge.hide()
            }
            // Only the first membership is used for both the name and the badge.
            if (tierMemberships.isNotEmpty()) {
                tierName.show()
                tierName.text = tierMemberships[0]
                // The loop does not stop at a match, so if several tier ids match, the last one
                // decides the badge. If none match, the badge's visibility and image are left
                // untouched.
                for (tier in tiers) {
                    // The comparison ignores case, so "gold" matches "GOLD".
                    if (tier.id.equals(tierMemberships[0], true)) {
                        if (tier.badgeImageURL.isNotBlank()) {
                            tierBadge.show()
                            Picasso.get().load(tier.badgeImageURL).into(tierBadge)
                        } else {
                            tierBadge.hide()
                        }
                    }
                }
            } else {
                tierName.hide()
                tierBadge.hide()
            }
        }
    }

    /**
     * All four text views share the primary text color.
     */
    override fun updateCardPrimaryTextColor(color: Int) {
        gamesAttendedLabel.setTextColor(color)
        tierName.setTextColor(color)
        rewardPoints.setTextColor(color)
        gamesAttendedValue.setTextColor(color)
    }

    /**
     * Both image badges take the secondary tint.
     */
    override fun updateCardSecondaryTintColor(color: Int) {
        rewardBadge.setColorFilter(color)
        tierBadge.setColorFilter(color)
    }

}
