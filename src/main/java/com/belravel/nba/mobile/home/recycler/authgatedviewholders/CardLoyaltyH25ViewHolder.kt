/*
 * Fills a loyalty card with games attended, redeemable points, a rewards label, and the member's
 * tier name and badge. bind styles the card, then binds loyalty data the card already holds. When
 * none is found, it passes the card and its adapter position to the loader instead.
 * bindLoyaltyCardData sets every view from one LoyaltyHubProgram and shows or hides the optional
 * labels, tier name and badge depending on whether their text is present. Only the first tier
 * membership is displayed, and its badge URL comes from matching that membership against the
 * program's list of tiers.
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

class CardLoyaltyH25ViewHolder(itemView: View, private val loader: RecyclerViewDataLoader?) : BaseViewHolder(itemView) {

    private val gamesAttendedLabel: TextView = itemView.findViewById(R.id.card_h25_games_attended_label)
    private val gamesAttendedValue: TextView = itemView.findViewById(R.id.card_h25_games_attended_value)
    private val tierBadge: ImageView = itemView.findViewById(R.id.card_h25_tier_logo)
    private val tierName: TextView = itemView.findViewById(R.id.card_h25_tier_name)
    private val rewardPoints: TextView = itemView.findViewById(R.id.card_h25_points)
    private val rewardLabel: TextView = itemView.findViewById(R.id.card_h25_points_label)

    override fun bind(card: ShadowCard) {
        val style = card.getStyle()
        updateStyling(style)

        if (Card.getLoyaltyHubProgramItem(card) == null) {
            // Ask the loader to fetch the loyalty data for this card
            loader?.loadDataFor(card, adapterPosition)
        } else {
            // Loyalty data already exists
            Card.getLoyaltyHubProgramItem(card)?.let { bindLoyaltyCardData(it, card) }
        }

    }

    /**
     * A null argument leaves every view as it was, including the analytics override.
     */
    fun bindLoyaltyCardData(loyaltyData: LoyaltyHubProgram?, card: ShadowCard) {
        // Points data exist
        if (loyaltyData != null) {
            cardView.redesignAnalyticsReporter.run {
                overrideAnalyticsTypeMinor(buildAnalyticsTypeMinor(card.contentType, card.analyticsId, card.carouselPosition, ""))
            }

            // Attendance label
            if (loyaltyData.attendanceLabel.isNotEmpty()){
                // Only an empty string hides this label, so a label of "  " is still shown here.
                // The rewards label below is tested with isNotBlank and would be hidden by the
                // same text.
                gamesAttendedLabel.show()
                gamesAttendedLabel.text = loyaltyData.attendanceLabel
            }
            else{
                gamesAttendedLabel.hide()
            }

            // Attendance value
            gamesAttendedValue.text = loyaltyData.gameAttendance.toString()

            // Redeemable Points
            rewardPoints.text = loyaltyData.redeemablePoints.toString()

            // Rewards label
            if (loyaltyData.rewardsLabel.isNotBlank()){
                rewardLabel.show()
                rewardLabel.text = loyaltyData.rewardsLabel
            }
            else{
                rewardLabel.hide()
            }

            // Tier data exist
            if (loyaltyData.tierMemberships.isNotEmpty()){
                // Tier name exists
                tierName.show()
                // Only the first membership is shown. For example, memberships ["Gold", "Silver"]
                // display "Gold", and only Gold's badge is looked up.
                tierName.text = loyaltyData.tierMemberships[0]

                // Get tier badge from loyalty program data tiers by id
                for (tier in loyaltyData.tiers){
                    // Ids are compared ignoring case, so membership "gold" matches tier id "GOLD".
                    // The loop does not stop at a match. When no tier matches, the badge keeps the
                    // visibility and image it already had.
                    if (tier.id.equals(loyaltyData.tierMemberships[0], ignoreCase = true)){
                        // Tier badge exists
                        if (tier.badgeImageURL.isNotBlank()){
                            tierBadge.show()
                            // Picasso fetches the image in the background and sets it on the badge
                            // view when it arrives.
                            Picasso.get().load(tier.badgeImageURL).into(tierBadge)
                        }
                        else{
                            tierBadge.hide()
                        }
                    }
                }
            }
            else{
                // Hide tier name and badge if no tier data exist
                tierName.hide()
                tierBadge.hide()
            }

        }
    }

    /**
     * Primary color applies to both labels and the tier name, and tertiary color to the attendance
     * and points numbers.
     */
    override fun updateCardPrimaryTextColor(color: Int) {
        gamesAttendedLabel.setTextColor(color)
        tierName.setTextColor(color)
        rewardLabel.setTextColor(color)
    }

    override fun updateCardTertiaryTextColor(color: Int) {
        gamesAttendedValue.setTextColor(color)
        rewardPoints.setTextColor(color)
    }
}
