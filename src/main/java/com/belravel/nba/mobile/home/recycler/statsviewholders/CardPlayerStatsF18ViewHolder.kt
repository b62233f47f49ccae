/*
 * Fills a recycler card with a player's height, weight, age and college, and colours those views
 * to match the card's style. bind applies the card style first, then checks whether player data is
 * already attached to the card. If it is, bindPlayerStatsData fills the views; if not, it asks the
 * optional loader to fetch data for this card and adapter position. The colour and background
 * overrides first run the base class behaviour and then recolour the views this card adds: the
 * title and values, the labels, and the separator.
 */
package com.belravel.nba.mobile.home.recycler.statsviewholders

import android.view.View
import android.widget.TextView
import com.belravel.nba.bobcats.R
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.RecyclerViewDataLoader
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.recycler.BaseViewHolder
import com.belravel.nba.mobile.statistics.player.data.PlayerData

class CardPlayerStatsF18ViewHolder(
        itemView: View, private val loader: RecyclerViewDataLoader?
) : BaseViewHolder(itemView) {

    private val cardTitle: TextView = itemView.findViewById(R.id.card_player_stats_title)
    private val statsSeparator: View = itemView.findViewById(R.id.card_player_stats_separator)
    private val playerHeightLabel: TextView = itemView.findViewById(R.id.card_player_stats_height_label)
    private val playerHeightValue: TextView = itemView.findViewById(R.id.card_player_stats_height_value)
    private val playerWeightLabel: TextView = itemView.findViewById(R.id.card_player_stats_weight_label)
    private val playerWeightValue: TextView = itemView.findViewById(R.id.card_player_stats_weight_value)
    private val playerAgeLabel: TextView = itemView.findViewById(R.id.card_player_stats_age_label)
    private val playerAgeValue: TextView = itemView.findViewById(R.id.card_player_stats_age_value)
    private val playerCollegeLabel: TextView = itemView.findViewById(R.id.card_player_stats_college_label)
    private val playerCollegeValue: TextView = itemView.findViewById(R.id.card_player_stats_college_value)

    override fun bind(card: ShadowCard) {
        val cardStyle = card.getStyle()
        updateStyling(cardStyle)

        // Player data is absent, so the card is handed to the loader with its current adapter
        // position. The loader is nullable: without one, nothing is filled during this pass.
        if (Card.getPlayerStatsItem(card) == null) {
            loader?.loadDataFor(card, adapterPosition)
        } else {
            // The item is looked up a second time, and the let call skips binding if that lookup
            // returns null.
            Card.getPlayerStatsItem(card)?.let { bindPlayerStatsData(it, card) }
        }
    }

    /**
     * This method is public, so it can be called with player data directly as well as through
     * bind.
     */
    fun bindPlayerStatsData(playerData: PlayerData, card: ShadowCard) {
        // The analytics minor type is built with the player's id, so events from this card can be
        // told apart by player.
        overrideAnalyticsTypeMinor(cardView.redesignAnalyticsReporter.buildAnalyticsTypeMinor(card.contentType, card.analyticsId, card.carouselPosition, playerData.id))
        // The title falls back to "Player Info" when the innerTitle key is missing or its value is
        // null or empty. For example, a value of "" shows "Player Info", while "Career" shows
        // "Career".
        if (card.additionalCardData.containsKey("innerTitle")) {
            if (card.additionalCardData["innerTitle"].isNullOrEmpty()) {
                cardTitle.text = "Player Info"
            } else {
                cardTitle.text = card.additionalCardData["innerTitle"]
            }
        } else {
            cardTitle.text = "Player Info"
        }
        // The player values are written exactly as they arrive. No units or formatting are added
        // here.
        playerHeightValue.text = playerData.player_card.height
        playerWeightValue.text = playerData.player_card.weight
        playerAgeValue.text = playerData.player_card.age
        playerCollegeValue.text = playerData.player_card.college
    }

    /**
     * The primary colour goes to the title and the four values. Their labels take the tertiary
     * colour in updateCardTertiaryTextColor.
     */
    override fun updateCardPrimaryTextColor(color: Int) {
        super.updateCardPrimaryTextColor(color)
        cardTitle.setTextColor(color)
        playerHeightValue.setTextColor(color)
        playerWeightValue.setTextColor(color)
        playerAgeValue.setTextColor(color)
        playerCollegeValue.setTextColor(color)
    }

    override fun updateCardTertiaryTextColor(color: Int) {
        super.updateCardTertiaryTextColor(color)
        playerHeightLabel.setTextColor(color)
        playerWeightLabel.setTextColor(color)
        playerAgeLabel.setTextColor(color)
        playerCollegeLabel.setTextColor(color)
    }

    /**
     * The separator takes the border colour here and in updateCardBackgroundImage. This keeps it
     * matched to the border whether the card has a plain background or an image background.
     */
    override fun updateBackgroundAndBorderColor(cardBGColor: Int, cardBorderColor: Int, borderRadius: Int) {
        super.updateBackgroundAndBorderColor(cardBGColor, cardBorderColor, borderRadius)
        statsSeparator.setBackgroundColor(cardBorderColor)
    }

    override fun updateCardBackgroundImage(cardBackgroundImageUrl: String, cardBGColor: Int, cardBorderColor: Int, borderRadius: Int) {
        super.updateCardBackgroundImage(cardBackgroundImageUrl, cardBGColor, cardBorderColor, borderRadius)
        statsSeparator.setBackgroundColor(cardBorderColor)
    }
}
