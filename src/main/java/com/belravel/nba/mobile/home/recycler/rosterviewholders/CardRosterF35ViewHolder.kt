/*
 * Renders a roster card by inflating a player layout into the base holder's container, with the
 * jersey number in its own text view and one horizontal separator. bind styles the card, gets the
 * roster player and empties the container. It then inflates a fresh player view, fills it with
 * colors taken from card.style, attaches a click handler and adds the view. The click handler
 * resolves the clickthrough URL or opens PlayerActivity.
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

class CardRosterF35ViewHolder(itemView: View) : BaseViewHolder(itemView) {

  override fun bind(card: ShadowCard) {
    updateStyling(card.style)

    // A null roster item leaves the container untouched and skips the analytics override.
    Card.getRosterItem(card)?.let {
      overrideAnalyticsTypeMinor(cardView.redesignAnalyticsReporter.buildAnalyticsTypeMinor(
        card.contentType, card.analyticsId, card.carouselPosition, it.id
      ))

      // Removing old views keeps a rebound holder from showing several players at once.
      container?.removeAllViews()
      // With attachToRoot false the container only supplies layout params; the view is added last.
      // The cast throws if the layout root is not a ConstraintLayout.
      val rosterPlayerView = inflater.inflate(R.layout.card_roster_f35_player_layout, container, false) as ConstraintLayout
      val rosterPlayerName = rosterPlayerView.findViewById<TextView>(R.id.card_roster_player_name)
      val rosterPlayerInfo = rosterPlayerView.findViewById<TextView>(R.id.card_roster_player_info)
      val rosterPlayerNumber = rosterPlayerView.findViewById<TextView>(R.id.card_roster_player_number)
      val rosterPlayerImage = rosterPlayerView.findViewById<ImageView>(R.id.card_roster_player_image)
      val rosterPlayerPosition = rosterPlayerView.findViewById<TextView>(R.id.card_roster_player_position)
      val rosterHorizontalSeparator = rosterPlayerView.findViewById<View>(R.id.card_roster_horizontal_separator)

      rosterPlayerName.text = it.name
      // The number is set without a prefix, so 23 shows as 23. The info line below holds only
      // height and weight, such as "6-8, 220".
      rosterPlayerNumber.text = it.number
      rosterPlayerPosition.text = it.position
      rosterPlayerName.setTextColor(card.style.getCardPrimaryTextColor(context))
      rosterPlayerNumber.setTextColor(card.style.getCardPrimaryTextColor(context))
      rosterPlayerPosition.setTextColor(card.style.getCardPrimaryTextColor(context))
      // The position is drawn at 15% opacity.
      rosterPlayerPosition.alpha = 0.15f
      rosterPlayerInfo.text = "${it.height}, ${it.weight}"
      // The info line also uses the primary text color, so every text view in this layout shares
      // one color.
      rosterPlayerInfo.setTextColor(card.style.getCardPrimaryTextColor(context))
      if (it.imageUrl.trim().isNotEmpty()) {
        Picasso.get().load(it.imageUrl.trim()).into(rosterPlayerImage)
      }
      rosterHorizontalSeparator.setBackgroundColor(card.style.getCardBorderColor(context))

      // A non-blank clickthroughURL, read at tap time, goes to the resolver, and a null resolver
      // does nothing. Otherwise PlayerActivity opens for this player's id.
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
