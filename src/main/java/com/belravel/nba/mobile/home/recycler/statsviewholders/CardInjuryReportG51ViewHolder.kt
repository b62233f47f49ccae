/*
 * Binds a single-player injury card. bind applies the style and, when the card yields an
 * InjuryPlayer, bindInjuryCard fills the image, position, name, injury and status views and sets
 * the click action. The player's id serves as the analytics identifier and as the argument for the
 * player screen. The primary tint colours the position and name, and the secondary text colour the
 * injury and status.
 */
package com.belravel.nba.mobile.home.recycler.statsviewholders

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.squareup.picasso.Picasso
import com.belravel.nba.bobcats.R
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.recycler.BaseViewHolder
import com.belravel.nba.mobile.injury.InjuryPlayer
import com.belravel.nba.mobile.statistics.player.PlayerActivity
import com.belravel.nba.mobile.ui.ImageViewCircleTransformer
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver

class CardInjuryReportG51ViewHolder(itemView: View) : BaseViewHolder(itemView){

    private val playerImage: ImageView = itemView.findViewById(R.id.card_injury_report_player_image)
    private val playerPos: TextView = itemView.findViewById(R.id.card_injury_report_player_pos)
    private val playerName: TextView = itemView.findViewById(R.id.card_injury_report_player_name)
    private val playerInjury: TextView = itemView.findViewById(R.id.card_injury_report_player_info)
    private val playerInjuryStatus: TextView = itemView.findViewById(R.id.card_injury_report_player_status)

    override fun bind(card: ShadowCard) {
        updateStyling(card.style)
        Card.getInjuryReportItem(card)?.let { injuryReportItem ->
            bindInjuryCard(injuryReportItem, card)
        }
    }

    fun bindInjuryCard(injuryData : InjuryPlayer, card: ShadowCard){
        // The player id is the last argument, so analytics events from this card are tied to that
        // player.
        cardView.redesignAnalyticsReporter.buildAnalyticsTypeMinor(
            card.contentType,
            card.analyticsId,
            card.carouselPosition,
            injuryData.id)
            .let { overrideAnalyticsTypeMinor(it) }

        // An empty URL skips loading altogether; otherwise Picasso applies the circle transform
        // before setting the image.
        if(injuryData.imgUrl.isNotEmpty()) Picasso.get().load(injuryData.imgUrl).transform(ImageViewCircleTransformer()).into(playerImage)
        playerPos.text = injuryData.position
        playerInjury.text = injuryData.injury
        playerName.text = injuryData.name
        playerInjuryStatus.text = injuryData.injuryStatus
        // A non-blank clickthrough URL takes priority and goes to YCUrlResolver, and the click
        // does nothing if get() returns null. Otherwise the click opens PlayerActivity for the
        // player id.
        setCardOnClickAction {
            if (injuryData.cardData.clickthroughURL.isNotBlank()) YCUrlResolver.get()?.resolveUrl(injuryData.cardData.clickthroughURL, context)
            else context.startActivity(PlayerActivity.getIntent(context, injuryData.id))
        }
    }

    override fun updateCardPrimaryTintColor(color: Int) {
        playerPos.setTextColor(color)
        playerName.setTextColor(color)
    }

    override fun updateCardSecondaryTextColor(color: Int) {
        playerInjuryStatus.setTextColor(color)
        playerInjury.setTextColor(color)
    }
}
