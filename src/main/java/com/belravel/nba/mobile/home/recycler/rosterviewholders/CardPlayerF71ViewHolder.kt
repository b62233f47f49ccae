/*
 * Binds one roster player from a ShadowCard into a card that shows an image, name, long position
 * and jersey number, and makes the whole card open that player. bind applies the card style first,
 * then gets the player with Card.getRosterItem and passes it to bindPlayerCardData. The three
 * color overrides let the base class recolor the name, the info and the number separately.
 */
package com.belravel.nba.mobile.home.recycler.rosterviewholders

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.ColorInt

import com.squareup.picasso.Picasso
import com.belravel.nba.bobcats.R
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.recycler.BaseViewHolder
import com.belravel.nba.mobile.statistics.data.StatisticsPlayer
import com.belravel.nba.mobile.statistics.player.PlayerActivity
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver

class CardPlayerF71ViewHolder(itemView: View) : BaseViewHolder(itemView) {

  private val playerImage: ImageView = itemView.findViewById(R.id.card_player_image)
  private val playerName: TextView = itemView.findViewById(R.id.card_player_name)
  private val playerInfo: TextView = itemView.findViewById(R.id.card_player_info)
  private val playerNumber: TextView = itemView.findViewById(R.id.card_player_number)

  override fun bind(card: ShadowCard) {
    updateStyling(card.style)
    bindPlayerCardData(Card.getRosterItem(card), card)
  }

  /**
   * A null player leaves every view and the click action as they were.
   */
  fun bindPlayerCardData(playerData: StatisticsPlayer?, card:ShadowCard) {
    if (playerData != null) {

      overrideAnalyticsTypeMinor(cardView.redesignAnalyticsReporter.buildAnalyticsTypeMinor(
        card.contentType, card.analyticsId, card.carouselPosition, playerData.id
      ))

      // The URL is trimmed for both the check and the load, so a whitespace-only value skips
      // Picasso and a padded value loads without its spaces.
      if (playerData.heroImageUrl.trim().isNotBlank()) {
        Picasso.get().load(playerData.heroImageUrl.trim()).into(playerImage)
      }

      playerName.text = playerData.name

      playerInfo.text = playerData.positionLong
      // The number gets a prefix, so 23 shows as #23.
      playerNumber.text = "#${playerData.number}"

      // The lambda calls getCardData() when the card is tapped, not at bind time. A non-blank
      // clickthroughURL goes to the URL resolver, and nothing happens if get() returns null.
      // Otherwise PlayerActivity opens for this player's id.
      setCardOnClickAction {
        if (playerData.getCardData().clickthroughURL.isNotBlank()) {
          YCUrlResolver.get()?.resolveUrl(playerData.getCardData().clickthroughURL, context)
        }
        else {
          context.startActivity(PlayerActivity.getIntent(context, playerData.id))
        }
      }
    }
  }

  override fun updateCardPrimaryTextColor(@ColorInt textColor: Int) {
    playerName.setTextColor(textColor)
  }

  override fun updateCardSecondaryTextColor(@ColorInt textColor: Int) {
    playerInfo.setTextColor(textColor)
  }

  /**
   * The tint color is used as the number's text color.
   */
  override fun updateCardPrimaryTintColor(@ColorInt textColor: Int) {
    playerNumber.setTextColor(textColor)
  }
}
