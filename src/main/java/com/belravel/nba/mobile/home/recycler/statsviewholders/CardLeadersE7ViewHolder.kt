/*
 * Fills a game-leaders card from box score data after the base stats holder has bound the card.
 * Each entry in leaders pairs a home and an away leader, and its row shows only the one with the
 * higher stat value. The row shows that leader's abbreviated name, stat line and circular Picasso
 * image, plus a click handler that resolves the leader's clickthrough URL or opens PlayerActivity.
 * The container is cleared before rows are built, so rebinding a recycled holder does not
 * duplicate rows.
 */
package com.belravel.nba.mobile.home.recycler.statsviewholders

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.squareup.picasso.Picasso
import com.belravel.nba.bobcats.R
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreData
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.RecyclerViewDataLoader
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.statistics.player.PlayerActivity
import com.belravel.nba.mobile.ui.ImageViewCircleTransformer
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver

class CardLeadersE7ViewHolder(itemView: View, loader: RecyclerViewDataLoader?) : BaseStatsViewHolder(itemView, loader) {

    private val leadersContainer : ViewGroup

    init {
        leadersContainer = itemView.findViewById(R.id.card_leaders_container)
    }

    override fun bind(card: ShadowCard) {
        super.bind(card)
        // With no game stats item, only what super.bind sets up is shown, and rows from a previous
        // bind are left as they were.
        Card.getGameStatsItem(card)?.let { bindStatsCard(it, card) }
    }

    fun bindStatsCard(boxScoreData: BoxScoreData, card:ShadowCard) {
        // The game id is added to the card's content type, analytics id and carousel position,
        // giving each game card its own minor type.
        overrideAnalyticsTypeMinor(cardView.redesignAnalyticsReporter.buildAnalyticsTypeMinor(card.getContentType(), card.getAnalyticsId(), card.getCarouselPosition(), boxScoreData.gameId))

        // An empty leadersTitle falls back to the fixed label. No header check is made here, so
        // the title's visibility is left to the base holder.
        if (boxScoreData.leadersTitle.isNotEmpty())
            cardStatTitle.text = boxScoreData.leadersTitle
        else
            cardStatTitle.text = "Top Performers"

        // Clearing first keeps a recycled holder from stacking rows from the card it showed
        // before.
        leadersContainer.removeAllViews()

        for( player in boxScoreData.leaders ) {

            // Attached later by addView, so it is inflated without attaching to get the
            // container's layout params.
            val layout = inflater.inflate(R.layout.card_leaders_e7_player_layout, leadersContainer, false) as ConstraintLayout

            val leaderName = layout.findViewById<TextView>(R.id.card_leader_name)
            val leaderStatline = layout.findViewById<TextView>(R.id.card_leader_stat1)
            val image = layout.findViewById<ImageView>(R.id.card_leader_image)

            leaderName.setTextColor(card.style.getCardPrimaryTextColor(context))
            leaderStatline.setTextColor(card.style.getCardSecondaryTextColor(context))

            // In carousels the name always takes its full line count so cards line up
            if(card.cardType == Card.CardType.Carousel) {
                leaderName?.apply {
                    // A maxLines of -1 is skipped; with maxLines 2, every name reserves two lines
                    // so carousel cards line up.
                    maxLines.takeIf { !it.equals(-1) }?.let {
                        minLines = it
                    }
                }
            }

            // Show whichever team's leader has the higher stat value; ties go to the away leader
            if(player.homeLeader.statValue > player.awayLeader.statValue) {
                // Worked case: home 31 against away 27 takes this branch; 27 against 27 falls to
                // the else branch and shows the away leader.
                leaderName.text =  player.homeLeader.abbrevName
                leaderStatline.text = player.homeLeader.statLineText
                // A null or blank URL leaves the freshly inflated row's default image.
                player.homeLeader.imageUrl?.let { url ->
                    if(!url.isBlank())
                        Picasso.get()
                            .load(url.trim())
                            .transform(ImageViewCircleTransformer())
                            .into(image)
                }

                // The home leader's card data is read on tap. A null resolver makes a tap on a
                // non-blank URL do nothing.
                layout.setOnClickListener {

                    if( !player.homeLeader.getCardData().clickthroughURL.isBlank() ){
                        YCUrlResolver.get()?.resolveUrl(player.homeLeader.getCardData().clickthroughURL, context)
                    } else {
                        context.startActivity(PlayerActivity.getIntent(context, player.homeLeader.id))
                    }
                }
            } else {
                // This mirrors the home branch field for field, but uses awayLeader.
                leaderName.text =  player.awayLeader.abbrevName
                leaderStatline.text = player.awayLeader.statLineText
                player.awayLeader.imageUrl?.let { url ->
                    if(!url.isBlank())
                        Picasso.get()
                            .load(url.trim())
                            .transform(ImageViewCircleTransformer())
                            .into(image)
                }

                // The away leader's card data is read on tap. A null resolver makes a tap on a
                // non-blank URL do nothing.
                layout.setOnClickListener {

                    if( !player.awayLeader.getCardData().clickthroughURL.isBlank() ){
                        YCUrlResolver.get()?.resolveUrl(player.awayLeader.getCardData().clickthroughURL, context)
                    } else {
                        context.startActivity(PlayerActivity.getIntent(context, player.awayLeader.id))
                    }
                }
            }

            leadersContainer.addView(layout)
        }
    }

    /**
     * Only the card title is recolored here; row text colors come from the card style when each
     * row is built.
     */
    override fun updateCardPrimaryTextColor(color: Int) {
        cardStatTitle.setTextColor(color)
    }


}
