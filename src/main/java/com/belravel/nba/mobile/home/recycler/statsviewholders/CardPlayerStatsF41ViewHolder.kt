/*
 * Binds a player-stats card that shows the player's name, position, number and a row of
 * social-link items. bind applies the card style first. It then either asks the loader to fetch
 * the player data or fills the views at once through bindPlayerStatsData. The styling overrides
 * add to the base class hooks so that the position label becomes a tint-colored badge. Social
 * items are inflated fresh on each bind and open their deep link through the URL resolver when
 * tapped.
 */
package com.belravel.nba.mobile.home.recycler.statsviewholders

import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.squareup.picasso.Picasso
import com.belravel.common.android.ui.getStyledRectangleDrawable
import com.belravel.common.android.ui.hide
import com.belravel.common.android.ui.show
import com.belravel.common.android.ui.UiUtils
import com.belravel.nba.bobcats.R
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.RecyclerViewDataLoader
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.cards.Style
import com.belravel.nba.mobile.home.recycler.BaseViewHolder
import com.belravel.nba.mobile.statistics.player.data.PlayerCard
import com.belravel.nba.mobile.statistics.player.data.PlayerData
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver

class CardPlayerStatsF41ViewHolder(itemView: View, private val loader: RecyclerViewDataLoader?) :
    BaseViewHolder(itemView) {

    private val playerName = itemView.findViewById<TextView>(R.id.card_player_stats_name)
    private val playerPosition = itemView.findViewById<TextView>(R.id.card_player_stats_position)
    private val playerNumber = itemView.findViewById<TextView>(R.id.card_player_stats_number)
    private val playerSocialInfoContainer =
        itemView.findViewById<ViewGroup>(R.id.card_player_social_container)

    override fun bind(card: ShadowCard) {
        updateStyling(card.style)
        // When the card has no player stats item yet, the loader is asked to fetch it for this
        // adapter position. A null loader leaves the card with only its styling applied.
        if (Card.getPlayerStatsItem(card) == null) {
            loader?.loadDataFor(card, adapterPosition)
        } else {
            Card.getPlayerStatsItem(card)?.let {
                bindPlayerStatsData(it, card)
            }
        }
    }

    fun bindPlayerStatsData(playerData: PlayerData, card: ShadowCard) {
        val contentType = card.contentType
        // The analytics type minor is built from the card's content type, analytics id, carousel
        // position and the player id, and then replaces the holder's default.
        cardView.redesignAnalyticsReporter.buildAnalyticsTypeMinor(
            contentType,
            card.analyticsId,
            card.carouselPosition,
            playerData.id
        ).let {
            overrideAnalyticsTypeMinor(it)
        }
        playerName.text = playerData.player_card.name
        playerPosition.text = playerData.player_card.position
        // The number gets a hash prefix, so number 23 shows as "#23".
        playerNumber.text = "#" + playerData.player_card.number

        // Old social items are removed before new ones are added because the holder is reused
        // across binds. Without that, each rebind would append another set. When there are no
        // links, the container is hidden.
        if (playerData.player_card.socialLinks.size > 0) {
            playerSocialInfoContainer.show()
            playerSocialInfoContainer.removeAllViews()
            playerData.player_card.socialLinks.forEach {
                addSocialItem(it, card.style)
            }
        } else {
            playerSocialInfoContainer.hide()
        }
    }

    //styling related code
    override fun updateCardPrimaryTextColor(color: Int) {
        super.updateCardPrimaryTextColor(color)
        playerName.setTextColor(color)
    }

    override fun updateCardTertiaryTextColor(color: Int) {
        super.updateCardTertiaryTextColor(color)
        playerNumber.setTextColor(color)
    }

    override fun updateBackgroundAndBorderColor(
        cardBGColor: Int,
        cardBorderColor: Int,
        borderRadius: Int
    ) {
        super.updateBackgroundAndBorderColor(cardBGColor, cardBorderColor, borderRadius)

        // The position text takes the background color so that it reads as a badge against the
        // tint-colored background set in updateCardPrimaryTintColor.
        playerPosition.setTextColor(cardBGColor)
    }

    override fun updateCardBackgroundImage(
        cardBackgroundImageUrl: String,
        cardBGColor: Int,
        cardBorderColor: Int,
        borderRadius: Int
    ) {
        super.updateCardBackgroundImage(
            cardBackgroundImageUrl,
            cardBGColor,
            cardBorderColor,
            borderRadius
        )

        // This applies the same badge coloring when the card uses a background image.
        playerPosition.setTextColor(cardBGColor)
    }

    override fun updateCardPrimaryTintColor(color: Int) {
        super.updateCardPrimaryTintColor(color)
        playerPosition.background = GradientDrawable().getStyledRectangleDrawable(
            color,
            color,
            0,
            4
        )
    }

    private fun addSocialItem(
        social: PlayerCard.SocialInfo,
        style: Style
    ) {
        // The item is inflated without being attached so that its layout params can be replaced
        // before addView at the end.
        val socialItem: ConstraintLayout = inflater.inflate(
            R.layout.card_f41_social_item,
            playerSocialInfoContainer,
            false
        ) as ConstraintLayout

        val icon = socialItem.findViewById<ImageView>(R.id.card_social_item_icon)
        val name = socialItem.findViewById<View>(R.id.card_social_item_name)

        // Zero width with weight 1 gives every social item an equal share of the container, with
        // 10dp between items.
        val layoutParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f)
        layoutParams.marginStart = UiUtils.dpToPixels(10)
        socialItem.layoutParams = layoutParams

        // Only the icon is shown; the name view is always hidden.
        name.hide()
        // A null or blank icon URL leaves the freshly inflated icon empty; otherwise the trimmed
        // URL is loaded.
        social.iconUrl?.takeIf { it.isNotBlank() }?.let {
            val picasso = Picasso.get()
            picasso.load(it.trim()).into(icon)
        }

        socialItem.setOnClickListener {
            // A tap with an empty deep link does nothing, and a null resolver also skips it.
            if (TextUtils.isEmpty(social.deepLinkUrl) == false) {
                YCUrlResolver.get()?.resolveUrl(social.deepLinkUrl, context)
            }
        }
        playerSocialInfoContainer.addView(socialItem)
    }
}
