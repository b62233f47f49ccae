/*
 * Binds a team stats card that lists three leaders, each with number, name, position, stat value
 * and stat name in separate views, with a photo only for the first leader. bind applies the card's
 * styling, then either asks the optional loader to fetch the card's LeaderCategory or fills the
 * views through bindLeaderCategoryData. Its overrides of the BaseViewHolder styling hooks split
 * the text into two groups. Names, values, numbers and the heading take the primary text color,
 * while positions and stat names take the secondary color. The separator takes the border color.
 */
package com.belravel.nba.mobile.home.recycler.statsviewholders

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.squareup.picasso.Picasso
import com.belravel.common.android.util.LeaderCategory
import com.belravel.nba.bobcats.R
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.RecyclerViewDataLoader
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.recycler.BaseViewHolder

/**
 * loader may be null, and then a card without leader data gets no data request.
 */
class CardTeamStatsF5ViewHolder(itemView: View, private val loader: RecyclerViewDataLoader?) : BaseViewHolder(itemView) {

    private val cardHeading: TextView = itemView.findViewById(R.id.card_team_stats_heading)

    private val leader1Name: TextView = itemView.findViewById(R.id.card_team_stats_leader1_name)
    private val leader1Pos: TextView = itemView.findViewById(R.id.card_team_stats_leader1_position)
    /**
     * Unlike the single combined stat line of the F5B layout, each row here has separate views for
     * the stat name and the stat value.
     */
    private val leader1StatName: TextView = itemView.findViewById(R.id.card_team_stats_leader1_stat_name)
    private val leader1StatValue: TextView = itemView.findViewById(R.id.card_team_stats_leader1_stat_value)
    private val leader1Image: ImageView = itemView.findViewById(R.id.card_team_stats_leader1_image)

    private val leader2Number: TextView = itemView.findViewById(R.id.card_team_stats_leader2_number)
    private val leader2Name: TextView = itemView.findViewById(R.id.card_team_stats_leader2_name)
    private val leader2Pos: TextView = itemView.findViewById(R.id.card_team_stats_leader2_position)
    private val leader2StatName: TextView = itemView.findViewById(R.id.card_team_stats_leader2_stat_name)
    private val leader2StatValue: TextView = itemView.findViewById(R.id.card_team_stats_leader2_stat_value)

    private val leader3Number: TextView = itemView.findViewById(R.id.card_team_stats_leader3_number)
    private val leader3Name: TextView = itemView.findViewById(R.id.card_team_stats_leader3_name)
    private val leader3Pos: TextView = itemView.findViewById(R.id.card_team_stats_leader3_position)
    private val leader3StatName: TextView = itemView.findViewById(R.id.card_team_stats_leader3_stat_name)
    private val leader3StatValue: TextView = itemView.findViewById(R.id.card_team_stats_leader3_stat_value)
    /**
     * This is the one divider between the leader rows, recolored only from the background hooks.
     */
    private val leaderSeparator: View = itemView.findViewById(R.id.card_team_stats_leader_separator)

    /**
     * The leader category is looked up on every bind, so a card that already has its data skips
     * the loader.
     */
    override fun bind(card: ShadowCard) {

        // Styling runs on both paths, so it does not depend on whether leader data exists yet.
        updateStyling(card.style)

        if (Card.getLeaderCategoryItem(card) == null) {
            // adapterPosition tells the loader which item to fetch for. With a null loader this is
            // skipped and no request is made.
            loader?.loadDataFor(card, adapterPosition)
        } else {
            Card.getLeaderCategoryItem(card)?.let { bindLeaderCategoryData(it, card) }
        }
    }

    /**
     * Fills the heading and the three leader rows, and retags analytics with the category's
     * teamId. A row is shown only when its leader id is not blank. Otherwise its views are set to
     * INVISIBLE, not GONE, so the layout keeps their space and the remaining rows don't move.
     */
    fun bindLeaderCategoryData(leaderCategory: LeaderCategory, card: ShadowCard) {
        // Builds the minor analytics type from the card's content type, analytics id and carousel
        // position, plus the team id of this category.
        overrideAnalyticsTypeMinor(
            cardView.redesignAnalyticsReporter.buildAnalyticsTypeMinor(
                card.contentType,
                card.analyticsId,
                card.carouselPosition,
                leaderCategory.teamId
            )
        )
        cardHeading.text = leaderCategory.title

        // An id that is empty or only whitespace counts as blank and hides the row.
        if (leaderCategory.leader1.id.isNotBlank()) {
            leader1Name.text = leaderCategory.leader1.name
            leader1Name.visibility = View.VISIBLE
            leader1Pos.visibility = View.VISIBLE
            leader1StatName.visibility = View.VISIBLE
            leader1StatValue.visibility = View.VISIBLE
            // A number of 23 and a positionLong of "Forward" give "#23 Forward".
            leader1Pos.text = "#" + leaderCategory.leader1.number + " " + leaderCategory.leader1.positionLong
            // The value and name go to separate views. For example, "27.4" goes into the value
            // view and the full stat name into the name view.
            leader1StatValue.text = leaderCategory.leader1.statVal
            leader1StatName.text = leaderCategory.leader1.statName
            // The photo is requested only for a non-empty URL, and Picasso loads it asynchronously
            // into leader1Image.
            if (leaderCategory.leader1.heroImageUrl.isNotEmpty()) {
                Picasso.get().load(leaderCategory.leader1.heroImageUrl).into(leader1Image)
            }
        } else {
            leader1Name.visibility = View.INVISIBLE
            leader1Pos.visibility = View.INVISIBLE
            leader1StatName.visibility = View.INVISIBLE
            leader1StatValue.visibility = View.INVISIBLE
        }

        // Row 2 follows the row 1 rule but has no photo. Its number view only has its visibility
        // switched here.
        if (leaderCategory.leader2.id.isNotBlank()) {
            leader2Name.text = leaderCategory.leader2.name
            leader2Name.visibility = View.VISIBLE
            leader2Pos.visibility = View.VISIBLE
            leader2StatName.visibility = View.VISIBLE
            leader2StatValue.visibility = View.VISIBLE
            leader2Number.visibility = View.VISIBLE
            leader2Pos.text = "#" + leaderCategory.leader2.number + " " + leaderCategory.leader2.positionLong
            leader2StatValue.text = leaderCategory.leader2.statVal
            leader2StatName.text = leaderCategory.leader2.statName
        } else {
            leader2Name.visibility = View.INVISIBLE
            leader2Pos.visibility = View.INVISIBLE
            leader2StatName.visibility = View.INVISIBLE
            leader2StatValue.visibility = View.INVISIBLE
            leader2Number.visibility = View.INVISIBLE
        }

        // Row 3 repeats the row 2 handling.
        if (leaderCategory.leader3.id.isNotBlank()) {
            leader3Name.text = leaderCategory.leader3.name
            leader3Name.visibility = View.VISIBLE
            leader3Pos.visibility = View.VISIBLE
            leader3StatName.visibility = View.VISIBLE
            leader3StatValue.visibility = View.VISIBLE
            leader3Number.visibility = View.VISIBLE
            leader3Pos.text = "#" + leaderCategory.leader3.number + " " + leaderCategory.leader3.positionLong
            leader3StatValue.text = leaderCategory.leader3.statVal
            leader3StatName.text = leaderCategory.leader3.statName
        } else {
            leader3Name.visibility = View.INVISIBLE
            leader3Pos.visibility = View.INVISIBLE
            leader3StatName.visibility = View.INVISIBLE
            leader3StatValue.visibility = View.INVISIBLE
            leader3Number.visibility = View.INVISIBLE
        }
    }

    /**
     * All three leader names and stat values take the primary color, along with the heading and
     * the numbers for rows 2 and 3. Unlike the F5B layout, no leader view here uses the tint
     * color.
     */
    override fun updateCardPrimaryTextColor(color: Int) {
        super.updateCardPrimaryTextColor(color)
        cardHeading.setTextColor(color)
        leader1Name.setTextColor(color)
        leader1StatValue.setTextColor(color)
        leader2Name.setTextColor(color)
        leader2StatValue.setTextColor(color)
        leader3Name.setTextColor(color)
        leader3StatValue.setTextColor(color)
        leader2Number.setTextColor(color)
        leader3Number.setTextColor(color)
    }

    /**
     * Positions and stat names form the secondary group for all three rows.
     */
    override fun updateCardSecondaryTextColor(color: Int) {
        super.updateCardSecondaryTextColor(color)
        leader1Pos.setTextColor(color)
        leader2Pos.setTextColor(color)
        leader3Pos.setTextColor(color)
        leader1StatName.setTextColor(color)
        leader2StatName.setTextColor(color)
        leader3StatName.setTextColor(color)
    }

    /**
     * The separator always takes the border color, so it matches the card edge.
     */
    override fun updateBackgroundAndBorderColor(cardBGColor: Int, cardBorderColor: Int, borderRadius: Int) {
        super.updateBackgroundAndBorderColor(cardBGColor, cardBorderColor, borderRadius)
        leaderSeparator.setBackgroundColor(cardBorderColor)
    }

    /**
     * This does the same separator painting as the plain background path, so the separator keeps
     * the border color when an image background is used.
     */
    override fun updateCardBackgroundImage(cardBackgroundImageUrl: String, cardBGColor: Int, cardBorderColor: Int, borderRadius: Int) {
        super.updateCardBackgroundImage(cardBackgroundImageUrl, cardBGColor, cardBorderColor, borderRadius)
        leaderSeparator.setBackgroundColor(cardBorderColor)
    }
}
