/*
 * Shows one loyalty achievement on a home card. bind pulls the achievement from the card, fills
 * the title, points and optional logo, and then applies the card's style colors. The title and
 * logo URL come from the object that getExtraData parses out of extraDataJSONString, while the
 * points come from the achievement itself. Tapping the card's root container opens the achievement
 * detail screen, passing the achievement and, when the provider supplies it, title bar data.
 */
package com.belravel.nba.mobile.home.recycler.authgatedviewholders

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.squareup.picasso.Picasso
import com.belravel.common.android.ui.hide
import com.belravel.common.android.ui.show
import com.belravel.loyalty.achievements.AchievementDetailActivity
import com.belravel.loyalty.model.achievement.Achievement
import com.belravel.nba.bobcats.R
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.recycler.BaseViewHolder
import com.belravel.nba.mobile.home.recycler.MiscDataProvider

class CardLoyaltyAchievementH21ViewHolder(itemView: View, private val provider: MiscDataProvider?) :
    BaseViewHolder(itemView) {
    private val achievementImage: ImageView = itemView.findViewById(R.id.card_loyalty_achievement_logo)
    private val achievementTitle: TextView = itemView.findViewById(R.id.card_loyalty_achievement_title)
    private val achievementPoints: TextView = itemView.findViewById(R.id.card_loyalty_achievement_points)

    private val expandIcon: ImageView = itemView.findViewById(R.id.card_expand_icon)
    private val parentContainer: ViewGroup = itemView.findViewById(R.id.card_root_container)

    override fun bind(card: ShadowCard) {
        // Styling runs after data binding, and it runs even when the card has no achievement item.
        Card.getLoyaltyAchievementItem(card)?.let { bindAchievementData(it, card) }
        updateStyling(card.style)
    }

    /**
     * A null achievement leaves every view as it was. Inside apply, unqualified names such as
     * points and extraDataJSONString resolve on the achievement first.
     */
    fun bindAchievementData(achievement: Achievement?, card: ShadowCard) {
        achievement?.apply {
            // Analytics from this card then carry its content type, analytics id and carousel
            // position.
            cardView.redesignAnalyticsReporter.apply {
                overrideAnalyticsTypeMinor(
                    buildAnalyticsTypeMinor(
                        card.contentType,
                        card.analyticsId,
                        card.carouselPosition,
                        ""
                    )
                )
            }

            // May be null. A null result gives a null title and hides the logo.
            val achievementJsonObject = getExtraData(extraDataJSONString)

            achievementTitle.text = achievementJsonObject?.title

            // For example, 150 points gives "150 " followed by the localized points label.
            achievementPoints.text = "${points} ${context.getString(R.string.loyalty_points_label)}"

            val logoUrl = achievementJsonObject?.logoUrl
            // The visibility check and the image loaded both use logoUrl.
            if (achievementJsonObject != null && logoUrl != null && logoUrl.isNotEmpty()) {
                achievementImage.show()
                // Picasso loads the image asynchronously into the view, which is already shown.
                Picasso.get().load(logoUrl).into(achievementImage)
            } else {
                achievementImage.hide()
            }

            // The listener is replaced on every bind, so a recycled row always opens the
            // achievement it currently shows.
            parentContainer.setOnClickListener {
                val intent = Intent(context, AchievementDetailActivity::class.java)

                // this@apply is the achievement, not the listener or the view holder.
                intent.putExtra(AchievementDetailActivity.ACHIEVEMENT_ITEM, this@apply)
                // Title bar data is optional. With no provider, or no data, the extra is left out.
                provider?.getDynamicTitleBarData()?.let {
                    intent.putExtra(
                        AchievementDetailActivity.TITLEBAR_DATA,
                        it
                    )
                }

                context.startActivity(intent)
            }
        }
    }

    override fun updateCardPrimaryTextColor(color: Int) {
        achievementTitle.setTextColor(color)
        achievementPoints.setTextColor(color)
    }

    /**
     * The logo takes the secondary tint, while the expand icon below takes the primary tint.
     */
    override fun updateCardSecondaryTintColor(color: Int) {
        achievementImage.setColorFilter(color)
    }

    override fun updateCardPrimaryTintColor(color: Int) {
        expandIcon.setColorFilter(color)
    }
}
