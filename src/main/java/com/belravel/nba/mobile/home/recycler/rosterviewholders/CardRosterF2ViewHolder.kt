/*
 * Renders a roster card by inflating a separate player layout into the base holder's container on
 * every bind. bind styles the card and gets the roster player. It then clears the container, fills
 * the inflated view's name, position, info, image and two separators, wires its click and adds it.
 * Each color is read from card.style directly, not through the holder's color hooks.
 */
package com.belravel.nba.mobile.home.recycler.rosterviewholders

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.squareup.picasso.Picasso
import com.belravel.nba.bobcats.R
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.recycler.BaseViewHolder
import com.belravel.nba.mobile.statistics.player.PlayerActivity
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver

class CardRosterF2ViewHolder(itemView: View) : BaseViewHolder(itemView) {

  override fun bind(card: ShadowCard) {
    updateStyling(card.style)

    // A null roster item leaves the container untouched and skips the analytics override.
    Card.getRosterItem(card)?.let {
      overrideAnalyticsTypeMinor(cardView.redesignAnalyticsReporter.buildAnalyticsTypeMinor(
        card.contentType, card.analyticsId, card.carouselPosition, it.id
      ))

      // Clearing first stops repeated binds of a recycled holder from stacking player views in the
      // container.
      container?.removeAllViews()
      // Inflating against container with attachToRoot false gives the view the container's layout
      // params without adding it; the view is added at the end. The cast throws if the layout root
      // is not a ConstraintLayout.
      val rosterPlayerView = inflater.inflate(R.layout.card_roster_f2_player_layout, container, false) as ConstraintLayout
      val rosterPlayerName = rosterPlayerView.findViewById<TextView>(R.id.card_roster_player_name)
      val rosterPlayerInfo = rosterPlayerView.findViewById<TextView>(R.id.card_roster_player_info)
      val rosterPlayerImage = rosterPlayerView.findViewById<ImageView>(R.id.card_roster_player_image)
      val rosterPlayerPosition = rosterPlayerView.findViewById<TextView>(R.id.card_roster_player_position)
      val rosterHorizontalSeparator = rosterPlayerView.findViewById<View>(R.id.card_roster_horizontal_separator)
      val rosterVerticalSeparator = rosterPlayerView.findViewById<View>(R.id.card_roster_vertical_separator)

      rosterPlayerName.text = it.name
      rosterPlayerPosition.text = it.position
      rosterPlayerName.setTextColor(card.style.getCardPrimaryTextColor(context))
      rosterPlayerPosition.setTextColor(card.style.getCardPrimaryTextColor(context))
      // The position text is drawn at 15% opacity over the primary color.
      rosterPlayerPosition.alpha = 0.15f
      // With number 23, height 6-8 and weight 220 this gives "#23 6-8, 220".
      rosterPlayerInfo.text = "#${it.number} ${it.height}, ${it.weight}"
      rosterPlayerInfo.setTextColor(card.style.getCardSecondaryTextColor(context))
      // The URL is trimmed before the check and the load, so a blank or padded URL never reaches
      // Picasso unchanged.
      if (it.imageUrl.trim().isNotEmpty()) {
        Picasso.get().load(it.imageUrl.trim()).into(rosterPlayerImage)
      }
      rosterHorizontalSeparator.setBackgroundColor(card.style.getCardBorderColor(context))
      rosterVerticalSeparator.setBackgroundColor(card.style.getCardBorderColor(context))

      // The listener sits on the inflated player view, not the card. The click parameter is
      // ignored, and it refers to the roster player captured by let. The URL check runs at tap
      // time.
      rosterPlayerView.setOnClickListener { _ ->
        if (it.getCardData().clickthroughURL.isNotBlank()) {
          YCUrlResolver.get()?.resolveUrl(it.getCardData().clickthroughURL, context)
        }
        else {
          context.startActivity(PlayerActivity.getIntent(context, it.id))
        }
      }

      container?.addView(rosterPlayerView)
    }
  }
}
