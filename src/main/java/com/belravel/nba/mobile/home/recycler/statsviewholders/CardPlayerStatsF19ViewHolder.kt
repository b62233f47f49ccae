/*
 * Shows a player biography card that switches between a short bio and a long bio with a "See
 * More"/"See Less" button. The card remembers which state was chosen for each adapter position.
 * bind applies the style, then either asks the loader for data or calls bindPlayerStatsData. That
 * method sets the title, restores the saved state for the position, and shows the matching text.
 * It then attaches a click listener that flips isSeeMoreActive and saves the new state back to the
 * map supplied by ViewHolderCacheProvider. Without that map, the constructor throws.
 */
package com.belravel.nba.mobile.home.recycler.statsviewholders

import android.view.View
import android.widget.TextView
import com.belravel.common.android.ui.hide
import com.belravel.nba.bobcats.R
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.RecyclerViewDataLoader
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.recycler.BaseViewHolder
import com.belravel.nba.mobile.home.recycler.ViewHolderCacheProvider
import com.belravel.nba.mobile.statistics.player.data.PlayerData

class CardPlayerStatsF19ViewHolder(
        itemView: View, private val loader: RecyclerViewDataLoader?,
        viewHolderCache: ViewHolderCacheProvider?
) : BaseViewHolder(itemView) {

    private val cardTitle: TextView = itemView.findViewById(R.id.card_player_stats_title)
    private val playerBio: TextView = itemView.findViewById(R.id.card_player_stats_bio)
    private val seeMoreButton: TextView = itemView.findViewById(R.id.card_player_stats_see_more_button)

    /**
     * The map is keyed by adapter position. true means collapsed (short bio with "See More") and
     * false means expanded. Passing a null provider, or one whose map is null, throws
     * IllegalArgumentException.
     */
    private val bioCardsSeeMoreVisibilityCache: MutableMap<Int, Boolean> = viewHolderCache?.bioCardsSeeMoreVisibilityCache
            ?: throw IllegalArgumentException("Must provide see more toggle cache")

    /**
     * true is the collapsed state. Every call to bindPlayerStatsData overwrites this from the
     * cache or the default.
     */
    private var isSeeMoreActive = true

    override fun bind(card: ShadowCard) {
        val cardStyle = card.getStyle()
        updateStyling(cardStyle)

        if (Card.getPlayerStatsItem(card) == null) {
            loader?.loadDataFor(card, adapterPosition)
        } else {
            Card.getPlayerStatsItem(card)?.let { bindPlayerStatsData(it, card) }
        }
    }

    fun bindPlayerStatsData(playerData: PlayerData, card: ShadowCard) {
        overrideAnalyticsTypeMinor(cardView.redesignAnalyticsReporter.buildAnalyticsTypeMinor(card.contentType, card.analyticsId, card.carouselPosition, playerData.id))

        val containsInnerTitle = card.additionalCardData.containsKey("innerTitle")
        if (containsInnerTitle) {
            if (card.additionalCardData["innerTitle"].isNullOrEmpty()) {
                cardTitle.text = "Biography"
            } else {
                cardTitle.text = card.additionalCardData["innerTitle"]
            }
        } else {
            cardTitle.text = "Biography"
        }

        // Restore the expanded/collapsed state remembered for this position
        val seeMoreVisibility = if (bioCardsSeeMoreVisibilityCache.containsKey(adapterPosition)) {
            // For example, position 3 with no entry defaults to true and shows the short bio.
            // After a tap stores 3 -> false, the next bind at position 3 shows the long bio and
            // "See Less".
            bioCardsSeeMoreVisibilityCache[adapterPosition]!!
        } else {
            true
        }

        seeMoreVisibility?.let {
            isSeeMoreActive = it
        }

        if (isSeeMoreActive) {
            playerBio.text = playerData.player_card.bio
            seeMoreButton.text = "See More"
        } else {
            playerBio.text = playerData.player_card.long_bio
            seeMoreButton.text = "See Less"
        }

        // Without a long bio there is nothing to expand, so the button is hidden; it is shown
        // again for a later card that has one.
        if (playerData.player_card.long_bio.isNullOrBlank()) {
            seeMoreButton.hide()
        }
        else {
            seeMoreButton.visibility = View.VISIBLE
            // The listener is replaced on every bind and captures this bind's playerData.
            // adapterPosition is read when the tap happens, so the state is saved under the
            // holder's position at that moment.
            seeMoreButton.setOnClickListener {

                // Each tap flips the text, the button label and the saved state together, so a
                // later rebind restores exactly what the user last saw.
                if (isSeeMoreActive) {
                    isSeeMoreActive = false
                    seeMoreButton.text = "See Less"
                    playerBio.text = playerData.player_card.long_bio
                    bioCardsSeeMoreVisibilityCache[adapterPosition] = false
                } else {
                    isSeeMoreActive = true
                    seeMoreButton.text = "See More"
                    playerBio.text = playerData.player_card.bio
                    bioCardsSeeMoreVisibilityCache[adapterPosition] = true
                }

            }
        }

    }

    override fun updateCardPrimaryTextColor(color: Int) {
        super.updateCardPrimaryTextColor(color)
        cardTitle.setTextColor(color)
    }

    /**
     * The button uses the tint colour rather than a text colour, which sets it apart from the
     * title and the bio.
     */
    override fun updateCardPrimaryTintColor(color: Int) {
        super.updateCardPrimaryTintColor(color)
        seeMoreButton.setTextColor(color)
    }

    /**
     * The bio body uses the tertiary colour, while the title uses the primary colour.
     */
    override fun updateCardTertiaryTextColor(color: Int) {
        super.updateCardTertiaryTextColor(color)
        playerBio.setTextColor(color)
    }
}
