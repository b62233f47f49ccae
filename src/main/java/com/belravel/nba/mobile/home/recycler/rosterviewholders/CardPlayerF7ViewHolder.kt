/*
 * Binds one roster player into a card that shows an image, a name and a single info line joining
 * jersey number, height and weight, and sets a tap to open the player. bind styles the card first,
 * then gets the player from the card and passes it to bindPlayerCardData. That method skips
 * everything when the player is null.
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

class CardPlayerF7ViewHolder(itemView: View) : BaseViewHolder(itemView) {

  private val playerImage: ImageView = itemView.findViewById(R.id.card_player_image)
  private val playerName: TextView = itemView.findViewById(R.id.card_player_name)
  private val playerInfo: TextView = itemView.findViewById(R.id.card_player_info)

  override fun bind(card: ShadowCard) {
    updateStyling(card.style)
    bindPlayerCardData(Card.getRosterItem(card), card)
  }

  fun bindPlayerCardData(playerData: StatisticsPlayer?, card:ShadowCard) {
    if (playerData != null) {

      overrideAnalyticsTypeMinor(cardView.redesignAnalyticsReporter.buildAnalyticsTypeMinor(
        card.contentType, card.analyticsId, card.carouselPosition, playerData.id
      ))

      // Trimming before both the check and the load keeps whitespace-only URLs away from Picasso.
      if (playerData.heroImageUrl.trim().isNotBlank()) {
        Picasso.get().load(playerData.heroImageUrl.trim()).into(playerImage)
      }

      playerName.text = playerData.name

      val jerseyNumber = "#${playerData.number}"
      // With number 23, height 6-8 and weight 220 this gives "#23 6-8, 220".
      playerInfo.text = "$jerseyNumber ${playerData.height}, ${playerData.weight}"

      // The check runs at tap time. A non-blank clickthroughURL takes priority over the default
      // PlayerActivity screen, and a null resolver makes the tap do nothing.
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

  /**
   * Both text views take the primary color, because this holder overrides no other color hook.
   */
  override fun updateCardPrimaryTextColor(@ColorInt textColor: Int) {
    playerName.setTextColor(textColor)
    playerInfo.setTextColor(textColor)
  }
}
