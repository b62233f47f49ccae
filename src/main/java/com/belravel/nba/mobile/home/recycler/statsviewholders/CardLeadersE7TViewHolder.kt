/*
 * Fills a team-leaders card: when the card has no team stats item yet, it asks the optional loader
 * to fetch data for the card's adapter position; otherwise it sets the title and builds one row
 * per entry in teamLeaders. Each row gets the card style's primary and secondary text colors, the
 * leader's name and stat line, a circular image loaded with Picasso, and a click handler. The
 * handler resolves the leader's clickthrough URL or opens PlayerActivity. The container is cleared
 * before rows are added, so rebinding a recycled holder does not stack old rows.
 */
package com.belravel.nba.mobile.home.recycler.statsviewholders

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.squareup.picasso.Picasso
import com.belravel.common.android.ui.hide
import com.belravel.nba.bobcats.R
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.RecyclerViewDataLoader
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.recycler.BaseViewHolder
import com.belravel.nba.mobile.statistics.player.PlayerActivity
import com.belravel.nba.mobile.statistics.team.data.TeamData
import com.belravel.nba.mobile.ui.ImageViewCircleTransformer
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver

class CardLeadersE7TViewHolder(itemView: View, private val loader: RecyclerViewDataLoader?) : BaseViewHolder(itemView) {

    private val leadersContainer : ViewGroup = itemView.findViewById(R.id.card_leaders_container)
    private val cardStatTitle : TextView = itemView.findViewById(R.id.card_stats_title)

    override fun bind(card: ShadowCard) {
        updateStyling(card.style)
        // A null team stats item means the card's data is not attached yet, so the loader is asked
        // to fetch it; with a null loader nothing is bound here.
        if( Card.getTeamStatsItem(card) == null ) {
            loader?.loadDataFor(card, adapterPosition)
        } else {
            Card.getTeamStatsItem(card)?.let { bindTeamStatsData(it, card) }
        }
    }

    fun bindTeamStatsData(teamData: TeamData, card:ShadowCard) {
        // The team id is added to the content type, analytics id and carousel position, so each
        // team card reports its own minor type.
        overrideAnalyticsTypeMinor(cardView.redesignAnalyticsReporter.buildAnalyticsTypeMinor(card.getContentType(), card.getAnalyticsId(), card.getCarouselPosition(), teamData.id))

        // When the card draws its own header, the in-body title is hidden to avoid showing it
        // twice. Otherwise visibility is set back explicitly, because a recycled holder may have
        // hidden it for an earlier card.
        if(!card.hasCardHeader()) {
            cardStatTitle.visibility = View.VISIBLE
            if (teamData.leaderHeading.isNotEmpty())
                cardStatTitle.text = teamData.leaderHeading
            else
                cardStatTitle.text = "Top Performers"
        } else {
            cardStatTitle.hide()
        }

        // Rows from an earlier bind would otherwise stay above the new ones.
        leadersContainer.removeAllViews()

        for( player in teamData.teamLeaders ) {

            // Inflated without attaching so the container's layout params apply; the row is
            // attached by the addView at the end of the loop.
            val layout = inflater.inflate(R.layout.card_leaders_e7_player_layout, leadersContainer, false) as ConstraintLayout

            val leaderName = layout.findViewById<TextView>(R.id.card_leader_name)
            val leaderStatline = layout.findViewById<TextView>(R.id.card_leader_stat1)
            val image = layout.findViewById<ImageView>(R.id.card_leader_image)

            leaderName.setTextColor(card.style.getCardPrimaryTextColor(context))
            leaderStatline.setTextColor(card.style.getCardSecondaryTextColor(context))

            // In carousels the name always takes its full line count so cards line up
            if(card.cardType == Card.CardType.Carousel) {
                leaderName?.apply {
                    // A maxLines of -1 is skipped, so minLines only copies a real cap; with
                    // maxLines 2, every name reserves two lines even when it fits on one.
                    maxLines.takeIf { !it.equals(-1) }?.let {
                        minLines = it
                    }
                }
            }

            leaderName.text =  player.name
            leaderStatline.text = player.statLineText

            // Rows are freshly inflated, so a null or blank URL leaves the layout's default image
            // in place.
            player.imageUrl?.let { url ->
                if(!url.isBlank())
                    Picasso.get()
                        .load(url.trim())
                        .transform(ImageViewCircleTransformer())
                        .into(image)
            }

            // The card data is read when the row is tapped, not at bind time. If
            // YCUrlResolver.get() returns null, a non-blank URL makes the tap do nothing.
            layout.setOnClickListener {

                if( !player.getCardData().clickthroughURL.isBlank() ){
                    YCUrlResolver.get()?.resolveUrl(player.getCardData().clickthroughURL, context)
                } else {
                    context.startActivity(PlayerActivity.getIntent(context, player.id))
                }
            }

            leadersContainer.addView(layout)
        }
    }

    override fun updateCardPrimaryTextColor(color: Int) {
        cardStatTitle.setTextColor(color)
    }

}
