/*
 * Fills a card showing one top-scoring player per team, away and home side by side, from the
 * box-score data attached to a card. bind passes the card to the base holder, pulls out the game
 * stats item and, only when one exists, calls bindStatsCard. bindStatsCard sets the analytics
 * type, the title, and each player's photo, name, info line, five label/value stat pairs and tap
 * action. The update overrides are base-class color hooks that recolor this holder's own views and
 * keep the separator between the two panels in step with the border color. Views are looked up
 * once, at construction, and reused each time the holder is bound again.
 */
package com.belravel.nba.mobile.home.recycler.statsviewholders

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.squareup.picasso.Picasso
import com.belravel.common.android.ui.hide
import com.belravel.common.android.util.LeaderGraphStatValue
import com.belravel.nba.bobcats.R
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreData
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.RecyclerViewDataLoader
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.statistics.player.PlayerActivity
import com.belravel.nba.mobile.ui.ImageViewCircleTransformer
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver

/**
 * Two mirrored leader panels, away and home; loader is only handed on to BaseStatsViewHolder.
 */
class CardStatsE6ViewHolder(itemView: View, loader: RecyclerViewDataLoader?) :
    BaseStatsViewHolder(itemView, loader) {

    private val awayLeaderImage = itemView.findViewById<ImageView>(R.id.card_away_leader_image)
    private val awayLeaderName = itemView.findViewById<TextView>(R.id.card_away_leader_name)
    private val awayLeaderInfo = itemView.findViewById<TextView>(R.id.card_away_leader_info)
    /**
     * Stat fields count from 0 while their layout ids count from 1, so StatN here is statN+1 in
     * the layout.
     */
    private val awayLeaderStat0Label =
        itemView.findViewById<TextView>(R.id.card_away_leader_stat1_label)
    private val awayLeaderStat0Value =
        itemView.findViewById<TextView>(R.id.card_away_leader_stat1_value)
    private val awayLeaderStat1Label =
        itemView.findViewById<TextView>(R.id.card_away_leader_stat2_label)
    private val awayLeaderStat1Value =
        itemView.findViewById<TextView>(R.id.card_away_leader_stat2_value)
    private val awayLeaderStat2Label =
        itemView.findViewById<TextView>(R.id.card_away_leader_stat3_label)
    private val awayLeaderStat2Value =
        itemView.findViewById<TextView>(R.id.card_away_leader_stat3_value)
    private val awayLeaderStat3Label =
        itemView.findViewById<TextView>(R.id.card_away_leader_stat4_label)
    private val awayLeaderStat3Value =
        itemView.findViewById<TextView>(R.id.card_away_leader_stat4_value)
    private val awayLeaderStat4Label =
        itemView.findViewById<TextView>(R.id.card_away_leader_stat5_label)
    private val awayLeaderStat4Value =
        itemView.findViewById<TextView>(R.id.card_away_leader_stat5_value)
    /**
     * The whole away panel is the tap target; each bindStatsCard call replaces its click listener.
     */
    private val awayLeaderContainer =
        itemView.findViewById<ViewGroup>(R.id.card_away_leader_container)

    private val homeLeaderImage = itemView.findViewById<ImageView>(R.id.card_home_leader_image)
    private val homeLeaderName = itemView.findViewById<TextView>(R.id.card_home_leader_name)
    private val homeLeaderInfo = itemView.findViewById<TextView>(R.id.card_home_leader_info)
    private val homeLeaderStat0Label =
        itemView.findViewById<TextView>(R.id.card_home_leader_stat1_label)
    private val homeLeaderStat0Value =
        itemView.findViewById<TextView>(R.id.card_home_leader_stat1_value)
    private val homeLeaderStat1Label =
        itemView.findViewById<TextView>(R.id.card_home_leader_stat2_label)
    private val homeLeaderStat1Value =
        itemView.findViewById<TextView>(R.id.card_home_leader_stat2_value)
    private val homeLeaderStat2Label =
        itemView.findViewById<TextView>(R.id.card_home_leader_stat3_label)
    private val homeLeaderStat2Value =
        itemView.findViewById<TextView>(R.id.card_home_leader_stat3_value)
    private val homeLeaderStat3Label =
        itemView.findViewById<TextView>(R.id.card_home_leader_stat4_label)
    private val homeLeaderStat3Value =
        itemView.findViewById<TextView>(R.id.card_home_leader_stat4_value)
    private val homeLeaderStat4Label =
        itemView.findViewById<TextView>(R.id.card_home_leader_stat5_label)
    private val homeLeaderStat4Value =
        itemView.findViewById<TextView>(R.id.card_home_leader_stat5_value)
    private val homeLeaderContainer =
        itemView.findViewById<ViewGroup>(R.id.card_home_leader_container)

    /**
     * Line between the two panels, recolored with the border color by both background hooks.
     */
    private val leaderSeparator = itemView.findViewById<View>(R.id.card_stats_leader_separator)

    /**
     * super.bind runs first so the base holder has taken the card before the leader views are
     * filled. If getGameStatsItem returns null, no leader view is written and they keep what they
     * showed before.
     */
    override fun bind(card: ShadowCard) {
        super.bind(card)
        val gameStatsItem = Card.getGameStatsItem(card)
        gameStatsItem?.let {
            bindStatsCard(it, card)
        }
    }

    /**
     * Every leader view comes from boxScore.topScorers; card supplies only the analytics fields
     * and the header flag.
     */
    fun bindStatsCard(
        boxScore: BoxScoreData,
        card: ShadowCard
    ) {
        val topScorers = boxScore.topScorers

        // The minor analytics type combines the card's content type, analytics id and carousel
        // position with this game's id.
        overrideAnalyticsTypeMinor(
            cardView.getRedesignAnalyticsReporter().buildAnalyticsTypeMinor(card.contentType, card.analyticsId, card.carouselPosition,
                boxScore.gameId)
        )
        // A card-level header replaces the stat title, so the title is hidden. Otherwise the
        // title is shown again, so a recycled holder displays it when its next card has no
        // header.
        if (card.hasCardHeader()) {
            cardStatTitle.hide()
        } else {
            cardStatTitle.visibility = View.VISIBLE
            if (topScorers.title.isNotBlank()) {
                cardStatTitle.text = topScorers.title
            } else {
                // A title that is empty or only whitespace falls back to this fixed text.
                cardStatTitle.text = "TOP SCORERS"
            }
        }

        // A load starts only for a non-blank URL; with a blank one the image view is not touched
        // and keeps its previous picture.
        if (topScorers.awayLeader.imageUrl.isNotBlank())
            Picasso.get().load(topScorers.awayLeader.imageUrl)
                .transform(ImageViewCircleTransformer())
                .into(this.awayLeaderImage)
        awayLeaderName.text = topScorers.awayLeader.name
        // Builds "#", the number, a space and the position, so number 23 and position "F" give
        // "#23 F".
        awayLeaderInfo.text = "#".plus(topScorers.awayLeader.number).plus(" ")
            .plus(topScorers.awayLeader.position)
        awayLeaderStat0Label.text = topScorers.awayLeader.stat0Label
        awayLeaderStat0Value.text = topScorers.awayLeader.stat0Text
        awayLeaderStat1Label.text = topScorers.awayLeader.stat1Label
        awayLeaderStat1Value.text = topScorers.awayLeader.stat1Text
        awayLeaderStat2Label.text = topScorers.awayLeader.stat2Label
        awayLeaderStat2Value.text = topScorers.awayLeader.stat2Text
        awayLeaderStat3Label.text = topScorers.awayLeader.stat3Label
        awayLeaderStat3Value.text = topScorers.awayLeader.stat3Text
        awayLeaderStat4Label.text = topScorers.awayLeader.stat4Label
        awayLeaderStat4Value.text = topScorers.awayLeader.stat4Text
        // The lambda captures this bind's topScorers, so a tap acts on the data from the latest
        // bind. A non-blank clickthrough URL goes to YCUrlResolver, and if get() returns null the
        // tap does nothing. A blank URL opens PlayerActivity for the player's id instead.
        awayLeaderContainer.setOnClickListener {
            if (topScorers.awayLeader.getCardData().clickthroughURL.isNotBlank()) {
                YCUrlResolver.get()
                    ?.resolveUrl(topScorers.awayLeader.getCardData().clickthroughURL, context)
            } else {
                context.startActivity(PlayerActivity.getIntent(context, topScorers.awayLeader.id))
            }
        }

        // Home panel mirrors the away panel step for step, with the same blank-URL and click
        // rules.
        if (topScorers.homeLeader.imageUrl.isNotBlank())
            Picasso.get().load(topScorers.homeLeader.imageUrl)
                .transform(ImageViewCircleTransformer())
                .into(this.homeLeaderImage)
        homeLeaderName.text = topScorers.homeLeader.name
        homeLeaderInfo.text = "#".plus(topScorers.homeLeader.number).plus(" ")
            .plus(topScorers.homeLeader.position)
        homeLeaderStat0Label.text = topScorers.homeLeader.stat0Label
        homeLeaderStat0Value.text = topScorers.homeLeader.stat0Text
        homeLeaderStat1Label.text = topScorers.homeLeader.stat1Label
        homeLeaderStat1Value.text = topScorers.homeLeader.stat1Text
        homeLeaderStat2Label.text = topScorers.homeLeader.stat2Label
        homeLeaderStat2Value.text = topScorers.homeLeader.stat2Text
        homeLeaderStat3Label.text = topScorers.homeLeader.stat3Label
        homeLeaderStat3Value.text = topScorers.homeLeader.stat3Text
        homeLeaderStat4Label.text = topScorers.homeLeader.stat4Label
        homeLeaderStat4Value.text = topScorers.homeLeader.stat4Text
        homeLeaderContainer.setOnClickListener {
            if (topScorers.homeLeader.getCardData().clickthroughURL.isNotBlank()) {
                YCUrlResolver.get()
                    ?.resolveUrl(topScorers.homeLeader.getCardData().clickthroughURL, context)
            } else {
                context.startActivity(PlayerActivity.getIntent(context, topScorers.homeLeader.id))
            }
        }
    }

    /**
     * Secondary text color reaches only the two info lines.
     */
    override fun updateCardSecondaryTextColor(color: Int) {
        awayLeaderInfo.setTextColor(color)
        homeLeaderInfo.setTextColor(color)
    }

    /**
     * The primary tint is applied to the two player names as text color.
     */
    override fun updateCardPrimaryTintColor(color: Int) {
        awayLeaderName.setTextColor(color)
        homeLeaderName.setTextColor(color)
    }

    /**
     * Primary text color covers the title and all twenty stat labels and values, but not the names
     * or info lines.
     */
    override fun updateCardPrimaryTextColor(color: Int) {
        cardStatTitle.setTextColor(color)
        awayLeaderStat0Value.setTextColor(color)
        awayLeaderStat0Label.setTextColor(color)
        awayLeaderStat1Value.setTextColor(color)
        awayLeaderStat1Label.setTextColor(color)
        awayLeaderStat2Value.setTextColor(color)
        awayLeaderStat2Label.setTextColor(color)
        awayLeaderStat3Value.setTextColor(color)
        awayLeaderStat3Label.setTextColor(color)
        awayLeaderStat4Value.setTextColor(color)
        awayLeaderStat4Label.setTextColor(color)
        homeLeaderStat0Value.setTextColor(color)
        homeLeaderStat0Label.setTextColor(color)
        homeLeaderStat1Value.setTextColor(color)
        homeLeaderStat1Label.setTextColor(color)
        homeLeaderStat2Value.setTextColor(color)
        homeLeaderStat2Label.setTextColor(color)
        homeLeaderStat3Value.setTextColor(color)
        homeLeaderStat3Label.setTextColor(color)
        homeLeaderStat4Value.setTextColor(color)
        homeLeaderStat4Label.setTextColor(color)
    }

    override fun updateBackgroundAndBorderColor(
        cardBGColor: Int,
        cardBorderColor: Int,
        borderRadius: Int
    ) {
        // Base card background and border are set first; the separator then takes the border
        // color, not the background color.
        super.updateBackgroundAndBorderColor(cardBGColor, cardBorderColor, borderRadius)
        leaderSeparator.setBackgroundColor(cardBorderColor)
    }

    override fun updateCardBackgroundImage(
        cardBackgroundImageUrl: String,
        cardBGColor: Int,
        cardBorderColor: Int,
        borderRadius: Int
    ) {
        // The background-image path also recolors the separator with the border color, so it
        // matches the border whichever of the two hooks runs.
        super.updateCardBackgroundImage(
            cardBackgroundImageUrl,
            cardBGColor,
            cardBorderColor,
            borderRadius
        )
        leaderSeparator.setBackgroundColor(cardBorderColor)
    }

}
