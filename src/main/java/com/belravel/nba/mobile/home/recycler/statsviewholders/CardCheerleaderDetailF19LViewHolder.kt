/*
 * Binds a cheerleader biography card whose bio expands and collapses between a short and a long
 * text. bind applies styling, then either asks the loader for the cheerleader item or fills the
 * title, bio and toggle button. The toggle state for each adapter position lives in a map taken
 * from ViewHolderCacheProvider, so it outlives holder recycling. isSeeMoreActive mirrors that
 * map's entry for the position currently shown. Construction fails without a cache, and the color
 * overrides extend the base styling to this card's views.
 */
package com.belravel.nba.mobile.home.recycler.statsviewholders

import android.view.View
import android.widget.TextView
import androidx.annotation.ColorInt
import com.belravel.common.android.ui.hide
import com.belravel.nba.bobcats.R
import com.belravel.nba.mobile.cheerleaders.calendar.data.Cheerleader
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.RecyclerViewDataLoader
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.recycler.BaseViewHolder
import com.belravel.nba.mobile.home.recycler.ViewHolderCacheProvider

class CardCheerleaderDetailF19LViewHolder(
    itemView: View,
    private val loader: RecyclerViewDataLoader?,
    viewHolderCache: ViewHolderCacheProvider?
) : BaseViewHolder(itemView) {

    private val cardTitle: TextView = itemView.findViewById(R.id.card_player_stats_title)
    private val cheerLeaderBio: TextView = itemView.findViewById(R.id.card_player_stats_bio)
    private val seeMoreButton: TextView = itemView.findViewById(R.id.card_player_stats_see_more_button)

    /**
     * true means collapsed: short bio shown and the button reads "See More".
     */
    private var isSeeMoreActive = true
    /**
     * Shared map keyed by adapter position; false records an expanded bio, and a missing key
     * counts as collapsed.
     */
    private val bioCardsSeeMoreVisibilityCache: MutableMap<Int, Boolean>

    init {
        // Throws IllegalArgumentException, so the holder cannot exist without the shared map.
        if (viewHolderCache == null){
            throw IllegalArgumentException("Must provide see more toggle cache")
        } else {
            bioCardsSeeMoreVisibilityCache = viewHolderCache.bioCardsSeeMoreVisibilityCache
        }
    }

    override fun bind(card: ShadowCard) {
        updateStyling(card.getStyle())

        if (Card.getCheerleaderItem(card) == null) {
            loader?.loadDataFor(card, adapterPosition)
        } else {
            Card.getCheerleaderItem(card)?.let {
                bindCheerleaderStatsData(it, card)
            }
        }
    }

    private fun bindCheerleaderStatsData(cheerleaderData: Cheerleader, card: ShadowCard) {
        // The minor analytics type combines the card's content type, analytics id and carousel
        // position with the cheerleader's id.
        overrideAnalyticsTypeMinor(cardView.getRedesignAnalyticsReporter().buildAnalyticsTypeMinor(
            card.getContentType(),
            card.getAnalyticsId(),
            card.getCarouselPosition(),
            cheerleaderData.id
        ))

        // The title comes from a non-empty "innerTitle" entry; a missing key or a null or empty
        // value both give "Biography".
        if (card.getAdditionalCardData().containsKey("innerTitle")) {
            if (!card.getAdditionalCardData()?.get("innerTitle").isNullOrEmpty()) {
                cardTitle.text = card.getAdditionalCardData()?.get("innerTitle")
            } else {
                cardTitle.text = "Biography"
            }
        } else {
            cardTitle.text = "Biography"
        }

        // A position with no cache entry falls back to the default true, not the state a recycled
        // holder kept from its last card.
        if (bioCardsSeeMoreVisibilityCache.containsKey(adapterPosition)) isSeeMoreActive = bioCardsSeeMoreVisibilityCache[adapterPosition]!! else isSeeMoreActive = true

        if (isSeeMoreActive) {
            cheerLeaderBio.text = cheerleaderData.shortBio
            seeMoreButton.text = "See More"
        } else {
            cheerLeaderBio.text = cheerleaderData.longBio
            seeMoreButton.text = "See Less"
        }

        // With no long bio the toggle is hidden; otherwise it is shown again, so a holder rebound
        // to a card with a long bio displays the button.
        if (cheerleaderData.longBio.isNullOrBlank()) {
            seeMoreButton.hide()
        } else {
            seeMoreButton.visibility = View.VISIBLE
            // Each bind replaces the listener, so clicks act on the current cheerleader. For
            // example, a collapsed card at position 3 switches to the long bio, shows "See Less"
            // and stores cache[3] = false; a later bind at position 3 opens it expanded.
            seeMoreButton.setOnClickListener {
                if (isSeeMoreActive) {
                    isSeeMoreActive = false
                    seeMoreButton.text = "See Less"
                    cheerLeaderBio.text = cheerleaderData.longBio
                    bioCardsSeeMoreVisibilityCache[adapterPosition] = false
                } else {
                    isSeeMoreActive = true
                    seeMoreButton.text = "See More"
                    cheerLeaderBio.text = cheerleaderData.shortBio
                    bioCardsSeeMoreVisibilityCache[adapterPosition] = true
                }
            }
        }
    }

    /**
     * Primary text color goes to the title, primary tint to the button and tertiary text color to
     * the bio, each after the base styling.
     */
    override fun updateCardPrimaryTextColor(@ColorInt color: Int) {
        super.updateCardPrimaryTextColor(color)
        cardTitle.setTextColor(color)
    }

    override fun updateCardPrimaryTintColor(@ColorInt color: Int) {
        super.updateCardPrimaryTintColor(color)
        seeMoreButton.setTextColor(color)
    }

    override fun updateCardTertiaryTextColor(@ColorInt color: Int) {
        super.updateCardTertiaryTextColor(color)
        cheerLeaderBio.setTextColor(color)
    }
}
