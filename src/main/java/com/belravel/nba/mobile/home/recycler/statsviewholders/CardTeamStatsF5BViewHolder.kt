/*
 * Binds a team stats card that features a first leader with a photo and a single combined stat
 * line, followed by two smaller rows showing only each leader's number, name and position. bind
 * applies the card's styling, then either asks the optional loader to fetch the card's
 * LeaderCategory or fills the views from it through bindLeaderCategoryData. The color and
 * background overrides extend the BaseViewHolder styling hooks so the child views and the
 * separator follow the card's style.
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
class CardTeamStatsF5BViewHolder(itemView: View, private val loader: RecyclerViewDataLoader?) : BaseViewHolder(itemView) {

    private val cardHeading: TextView = itemView.findViewById(R.id.card_team_stats_heading)

    /**
     * Only the first leader row has a photo and a stat value view.
     */
    private val leader1Name: TextView = itemView.findViewById(R.id.card_team_stats_leader1_name)
    private val leader1Pos: TextView = itemView.findViewById(R.id.card_team_stats_leader1_position)
    private val leader1StatValue: TextView = itemView.findViewById(R.id.card_team_stats_leader1_stat_value)
    private val leader1Image: ImageView = itemView.findViewById(R.id.card_team_stats_leader1_image)

    private val leader2Number: TextView = itemView.findViewById(R.id.card_team_stats_leader2_number)
    private val leader2Name: TextView = itemView.findViewById(R.id.card_team_stats_leader2_name)
    private val leader2Pos: TextView = itemView.findViewById(R.id.card_team_stats_leader2_position)

    private val leader3Number: TextView = itemView.findViewById(R.id.card_team_stats_leader3_number)
    private val leader3Name: TextView = itemView.findViewById(R.id.card_team_stats_leader3_name)
    private val leader3Pos: TextView = itemView.findViewById(R.id.card_team_stats_leader3_position)

    private val leaderSeparator: View = itemView.findViewById(R.id.card_team_stats_leader_separator)

    /**
     * The leader category is looked up on every bind, so a card that already has its data is
     * filled at once without calling the loader.
     */
    override fun bind(card: ShadowCard) {

        // Styling runs on both paths, so it does not depend on whether leader data exists yet.
        updateStyling(card.style)

        if (Card.getLeaderCategoryItem(card) == null) {
            // adapterPosition is passed so the loader knows which item the request is for. With a
            // null loader this is skipped and no request is made.
            loader?.loadDataFor(card, adapterPosition)
        } else {
            Card.getLeaderCategoryItem(card)?.let { bindLeaderCategoryData(it, card) }
        }
    }

    /**
     * Fills the heading and the three leader rows, and retags analytics with the category's
     * teamId. A row is shown only when its leader id is not blank. Otherwise its text views are
     * set to INVISIBLE rather than GONE, so they keep their layout space and the other rows don't
     * shift.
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

        // An empty id or one made only of whitespace counts as blank and hides the row.
        if (leaderCategory.leader1.id.isNotBlank()) {
            leader1Name.text = leaderCategory.leader1.name
            leader1Name.visibility = View.VISIBLE
            leader1Pos.visibility = View.VISIBLE
            leader1StatValue.visibility = View.VISIBLE
            // A number of 23 and a positionLong of "Forward" give "#23 Forward".
            leader1Pos.text = "#" + leaderCategory.leader1.number + " " + leaderCategory.leader1.positionLong
            // Value and short name share one view. For example, "27.4" and "PPG" give "27.4 PPG".
            leader1StatValue.text =
                leaderCategory.leader1.statVal + " " + leaderCategory.leader1.statShortName
            // The photo is requested only for a non-empty URL, and Picasso loads it asynchronously
            // into leader1Image.
            if (leaderCategory.leader1.heroImageUrl.isNotEmpty()) {
                Picasso.get().load(leaderCategory.leader1.heroImageUrl).into(leader1Image)
            }
        } else {
            leader1Name.visibility = View.INVISIBLE
            leader1Pos.visibility = View.INVISIBLE
            leader1StatValue.visibility = View.INVISIBLE
        }

        // Rows 2 and 3 follow the same rule. Here their number views only have their visibility
        // switched.
        if (leaderCategory.leader2.id.isNotBlank()) {
            leader2Name.text = leaderCategory.leader2.name
            leader2Name.visibility = View.VISIBLE
            leader2Pos.visibility = View.VISIBLE
            leader2Number.visibility = View.VISIBLE
            leader2Pos.text = "#" + leaderCategory.leader2.number + " " + leaderCategory.leader2.positionLong
        } else {
            leader2Name.visibility = View.INVISIBLE
            leader2Pos.visibility = View.INVISIBLE
            leader2Number.visibility = View.INVISIBLE
        }

        if (leaderCategory.leader3.id.isNotBlank()) {
            leader3Name.text = leaderCategory.leader3.name
            leader3Name.visibility = View.VISIBLE
            leader3Pos.visibility = View.VISIBLE
            leader3Number.visibility = View.VISIBLE
            leader3Pos.text = "#" + leaderCategory.leader3.number + " " + leaderCategory.leader3.positionLong
        } else {
            leader3Name.visibility = View.INVISIBLE
            leader3Pos.visibility = View.INVISIBLE
            leader3Number.visibility = View.INVISIBLE
        }
    }

    /**
     * Primary text color goes to the heading and all of rows 2 and 3. Leader 1's name and stat use
     * the primary tint, and its position uses the secondary color.
     */
    override fun updateCardPrimaryTextColor(color: Int) {
        super.updateCardPrimaryTextColor(color)
        cardHeading.setTextColor(color)
        leader2Name.setTextColor(color)
        leader3Name.setTextColor(color)
        leader2Number.setTextColor(color)
        leader3Number.setTextColor(color)
        leader2Pos.setTextColor(color)
        leader3Pos.setTextColor(color)
    }

    override fun updateCardSecondaryTextColor(color: Int) {
        super.updateCardSecondaryTextColor(color)
        leader1Pos.setTextColor(color)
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

    /**
     * The primary tint highlights leader 1's name and stat value, setting the featured leader
     * apart from the other rows.
     */
    override fun updateCardPrimaryTintColor(color: Int) {
        super.updateCardPrimaryTintColor(color)
        leader1Name.setTextColor(color)
        leader1StatValue.setTextColor(color)
    }
}
