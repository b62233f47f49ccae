/*
 * Renders a player-stats card that switches between a career bar chart and a season bar chart
 * using two selector tabs. bind either hands the card to the loader when it has no stats item yet,
 * or passes the item to bindPlayerStatsData, which sets the sponsor logo, the analytics minor
 * type, the header, the selected tab, the tab labels, the click handlers and both charts. The
 * chosen tab is stored per adapter position in a map taken from the cache provider, as 1 for
 * career and 0 for season. A holder rebound to a position it has seen before restores that choice.
 * Both showDefaultStats and the tab click listeners write this map and restyle the two tabs
 * through updateSelectorBackground.
 */
package com.belravel.nba.mobile.home.recycler.statsviewholders

import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.TextView
import com.squareup.picasso.Picasso
import com.belravel.common.android.ui.UiUtils
import com.belravel.common.android.ui.hide
import com.belravel.common.android.ui.show
import com.belravel.nba.bobcats.R
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.RecyclerViewDataLoader
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.cards.Style
import com.belravel.nba.mobile.home.recycler.ViewHolderCacheProvider
import com.belravel.nba.mobile.statistics.player.RedesignedVerticalBarStatView
import com.belravel.nba.mobile.statistics.player.data.PlayerData

class CardPlayerStatsF13ViewHolder(
    itemView: View,
    val loader: RecyclerViewDataLoader?,
    viewHolderCache: ViewHolderCacheProvider?
) : BaseStatsViewHolder(itemView, loader) {

    private val careerStatsContainer: RedesignedVerticalBarStatView = itemView.findViewById(R.id.card_player_stats_career_bar_stat_view)
    private val seasonStatsContainer: RedesignedVerticalBarStatView = itemView.findViewById(R.id.card_player_stats_season_bar_stat_view)
    private val careerStatsSelector: TextView = itemView.findViewById(R.id.card_player_stats_career_stats_selector)
    private val seasonStatsSelector: TextView = itemView.findViewById(R.id.card_player_stats_season_stats_selector)
    /**
     * Maps adapter position to 1 (career) or 0 (season). It is the provider's map, so every holder
     * built from the same provider reads and writes the same selections.
     */
    private val statsSelectorToggleCache: MutableMap<Int, Int>
    private val cardHeader: TextView = itemView.findViewById(R.id.card_stats_title)

    init {
        // Construction throws IllegalArgumentException when the provider is null or its
        // f13StatsSelectionCache is null.
        statsSelectorToggleCache = viewHolderCache?.f13StatsSelectionCache ?: throw IllegalArgumentException("Must provide team toggle cache")
    }

    override fun bind(card: ShadowCard) {
        updateStyling(card.style)
        // With no stats item, the loader is asked for data at the current adapter position; if the
        // loader is null, only the styling is applied.
        if (Card.getPlayerStatsItem(card) == null) {
            loader?.loadDataFor(card, adapterPosition)
        } else {
            Card.getPlayerStatsItem(card)?.let { bindPlayerStatsData(it, card) }
        }
    }

    fun bindPlayerStatsData(playerData: PlayerData, card: ShadowCard) {
        // The sponsor view is optional. A URL that is empty or only whitespace hides it; otherwise
        // the trimmed URL is loaded into it.
        cardStatsSponsorImage?.let { sponsorImage ->
            if (card.style.sponsorLogoUrl.trim().isNotEmpty()) {
                Picasso.get().load(card.style.sponsorLogoUrl.trim()).into(sponsorImage)
                sponsorImage.show()
            } else {
                sponsorImage.hide()
            }
        }
        overrideAnalyticsTypeMinor(
            cardView.redesignAnalyticsReporter.buildAnalyticsTypeMinor(
                card.contentType,
                card.analyticsId,
                card.carouselPosition,
                playerData.id
            )
        )
        // The in-card header appears only when the card has no header of its own, and it falls
        // back to "STATS" when the career title is empty.
        if (!card.hasCardHeader()) {
            cardHeader.show()
            if (playerData.careerBarGraphData.cardTitle.isNotEmpty()) {
                cardHeader.text = playerData.careerBarGraphData.cardTitle
            } else {
                cardHeader.text = "STATS"
            }
        } else {
            cardHeader.hide()
        }
        // A position with no stored choice defaults to career (1). Because showDefaultStats writes
        // the value back, the position has an entry after this call either way.
        if (statsSelectorToggleCache.containsKey(adapterPosition)) {
            showDefaultStats(card.style, statsSelectorToggleCache.getValue(adapterPosition))
        } else {
            showDefaultStats(card.style, 1)
        }
        careerStatsSelector.text = playerData.careerBarGraphData.heading
        seasonStatsSelector.text = playerData.seasonBarGraphData.heading

        // The listeners are attached again on every bind, so they use the style of the card
        // currently bound.
        handleTeamSelection(card.style)

        // Both charts get their data on every bind even though one of them is hidden, so a tab
        // click only swaps visibility and needs no new data.
        careerStatsContainer.setData(
            playerData.careerBarGraphData,
            RedesignedVerticalBarStatView.Type.PLAYER_CAREER,
            card.style.getCardPrimaryTintColor(context),
            card.style.getCardSecondaryTextColor(context)
        )
        seasonStatsContainer.setData(
            playerData.seasonBarGraphData,
            RedesignedVerticalBarStatView.Type.PLAYER_SEASON,
            card.style.getCardPrimaryTintColor(context),
            card.style.getCardSecondaryTextColor(context)
        )
    }

    fun handleTeamSelection(style: Style) {
        careerStatsSelector.setOnClickListener {
            seasonStatsContainer.hide()
            careerStatsContainer.show()
            updateSelectorBackground(style, true)
            // adapterPosition is read when the click happens, so the choice is stored under the
            // holder's position at that moment.
            statsSelectorToggleCache[adapterPosition] = 1
        }

        seasonStatsSelector.setOnClickListener {
            careerStatsContainer.hide()
            seasonStatsContainer.show()
            updateSelectorBackground(style, false)
            statsSelectorToggleCache[adapterPosition] = 0
        }
    }

    // 1 shows the career stats, any other value the season stats
    fun showDefaultStats(style: Style, isCareer: Int) {
        // Any value other than 1 is treated as season and stored as 0; for example, 2 shows the
        // season chart and becomes 0 in the map.
        if (isCareer == 1) {
            careerStatsContainer.show()
            seasonStatsContainer.hide()
            updateSelectorBackground(style, true)
            statsSelectorToggleCache[adapterPosition] = 1
        } else {
            seasonStatsContainer.show()
            careerStatsContainer.hide()
            updateSelectorBackground(style, false)
            statsSelectorToggleCache[adapterPosition] = 0
        }
    }

    /**
     * isHomeSelected = true means the career tab is selected. The selected tab is filled and
     * stroked with the primary tint colour and uses tint text colour. The other tab gets the card
     * background fill, the border colour stroke and primary text colour.
     */
    fun updateSelectorBackground(style: Style, isHomeSelected: Boolean) {
        val homeSelectedDrawable = GradientDrawable()
        homeSelectedDrawable.shape = GradientDrawable.RECTANGLE
        // The corner radius is 5dp converted to pixels; the strokes are 2dp.
        val radius = UiUtils.dpToPixels(5)

        val awaySelectedDrawable = GradientDrawable()
        awaySelectedDrawable.shape = GradientDrawable.RECTANGLE
        if (isHomeSelected) {
            // cornerRadii holds x,y pairs for top-left, top-right, bottom-right and bottom-left.
            // This array rounds only the left corners of the career tab; the season tab's array
            // rounds only its right corners.
            homeSelectedDrawable.cornerRadii = floatArrayOf(radius.toFloat(), radius.toFloat(), 0f, 0f, 0f, 0f, radius.toFloat(), radius.toFloat())
            homeSelectedDrawable.setColor(style.getCardPrimaryTintColor(context))
            homeSelectedDrawable.setStroke(UiUtils.dpToPixels(2), style.getCardPrimaryTintColor(context))
            careerStatsSelector.background = homeSelectedDrawable
            careerStatsSelector.setTextColor(style.getCardPrimaryTintTextColor(context))

            awaySelectedDrawable.cornerRadii = floatArrayOf(0f, 0f, radius.toFloat(), radius.toFloat(), radius.toFloat(), radius.toFloat(), 0f, 0f)
            awaySelectedDrawable.setColor(style.getCardBGColor(context))
            awaySelectedDrawable.setStroke(UiUtils.dpToPixels(2), style.getCardBorderColor(context))
            seasonStatsSelector.background = awaySelectedDrawable
            seasonStatsSelector.setTextColor(style.getCardPrimaryTextColor(context))
        } else {
            homeSelectedDrawable.cornerRadii = floatArrayOf(radius.toFloat(), radius.toFloat(), 0f, 0f, 0f, 0f, radius.toFloat(), radius.toFloat())
            homeSelectedDrawable.setColor(style.getCardPrimaryTintColor(context))
            // This second setColor replaces the tint fill set just above, so the unselected career
            // tab ends up with the card background colour.
            homeSelectedDrawable.setColor(style.getCardBGColor(context))
            homeSelectedDrawable.setStroke(UiUtils.dpToPixels(2), style.getCardBorderColor(context))
            careerStatsSelector.background = homeSelectedDrawable
            careerStatsSelector.setTextColor(style.getCardPrimaryTextColor(context))

            awaySelectedDrawable.cornerRadii = floatArrayOf(0f, 0f, radius.toFloat(), radius.toFloat(), radius.toFloat(), radius.toFloat(), 0f, 0f)
            awaySelectedDrawable.setColor(style.getCardPrimaryTintColor(context))
            awaySelectedDrawable.setStroke(UiUtils.dpToPixels(2), style.getCardPrimaryTintColor(context))
            seasonStatsSelector.background = awaySelectedDrawable
            seasonStatsSelector.setTextColor(style.getCardPrimaryTintTextColor(context))
        }
    }

    /**
     * The colour is applied to the base class's cardStatTitle, not to cardHeader.
     */
    override fun updateCardPrimaryTextColor(color: Int) {
        cardStatTitle.setTextColor(color)
    }
}
