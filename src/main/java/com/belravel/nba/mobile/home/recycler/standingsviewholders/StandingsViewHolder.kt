/*
 * Renders a standings card into a container view. bind gives the card a default path when it has
 * none, then asks the loader for team stats if the card holds none yet. Otherwise it builds a
 * standings view with the NBA or NFL creator, chosen by Config, and swaps that view into the
 * container. setAnalyticsMajor must run before any bind that reaches the build step.
 */
package com.belravel.nba.mobile.home.recycler.standingsviewholders

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.belravel.nba.bobcats.R
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.NBAStandingsCardCreator
import com.belravel.nba.mobile.home.cards.NFLStandingsCardCreator
import com.belravel.nba.mobile.home.cards.RecyclerViewDataLoader
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.util.config.Config

class StandingsViewHolder(itemView: View, private val loader: RecyclerViewDataLoader?) :
    RecyclerView.ViewHolder(itemView) {

    private val standingsContainer: ViewGroup = itemView.findViewById(R.id.card_standings_container)
    private val context: Context = itemView.context

    /**
     * Read only when a standings view is built; reading it before setAnalyticsMajor has run throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var analyticsMajor: String

    fun bind(card: Card) {

        // The default is set before the data check, so a card handed to the loader already carries
        // a path.
        if (card.parameters.path.isNullOrBlank()) {
            card.parameters.path = "/Stats/Team"
        }

        // Throws ClassCastException for any other Card type; after this line the card is
        // smart-cast to ShadowCard.
        card as ShadowCard

        if (Card.getTeamStatsItem(card) == null) {
            // Nothing is drawn in this pass; the loader gets the card with the holder's current
            // adapter position.
            loader?.loadDataFor(card, adapterPosition)
        } else {
            Card.getTeamStatsItem(card)?.let {
                val standingsCard  = if(Config.isNBAApp()) {
                    NBAStandingsCardCreator.getStandingsCard(standingsContainer,
                        it, context, analyticsMajor, null, card)
                } else {
                    NFLStandingsCardCreator.getStandingsCard(standingsContainer,
                        it, context, analyticsMajor, null, card.getStyle())
                }
                // Clearing first keeps exactly one standings view in the container when a recycled
                // holder is bound again.
                standingsContainer.removeAllViews()
                standingsContainer.addView(standingsCard)
            }
        }
    }

    fun setAnalyticsMajor(major: String) {
        analyticsMajor = major
    }
}
