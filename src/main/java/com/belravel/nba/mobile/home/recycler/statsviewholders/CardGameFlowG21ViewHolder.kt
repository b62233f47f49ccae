/*
 * Binds a game-flow card: when the card has no game-flow item, it asks the loader to fetch one,
 * and when it has one, it passes the data to a GameFlowCoordinator and shows it. The coordinator
 * is built once per holder with a detail-view listener and a score-view listener, and it stays
 * hidden until data is bound. Touches on the game-flow view go to the coordinator only when the
 * box state is not PREVIEW and the data is not empty. Otherwise the no-content message is shown,
 * using the data's unavailable text when there is one.
 */
package com.belravel.nba.mobile.home.recycler.statsviewholders

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.belravel.nba.bobcats.R
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreData
import com.belravel.nba.mobile.gamestats.gameflow.DetailViewGameFlowListener
import com.belravel.nba.mobile.gamestats.gameflow.GameFlowCoordinator
import com.belravel.nba.mobile.gamestats.gameflow.ScoreViewGameFlowListener
import com.belravel.nba.mobile.gamestats.gameflow.data.GameFlowData
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.RecyclerViewDataLoader
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.recycler.BaseViewHolder
import com.belravel.nba.mobile.home.recycler.MiscDataProvider

class CardGameFlowG21ViewHolder(itemView: View, val loader: RecyclerViewDataLoader?, private val provider: MiscDataProvider?) : BaseViewHolder(itemView) {

    private val mNoContentText: TextView = itemView.findViewById(R.id.no_content_text)
    private val mGameFlowView: View = itemView.findViewById(R.id.game_flow_view)
    private val cardTitle: TextView = itemView.findViewById(R.id.card_stats_title)

    /**
     * When the provider is null, the coordinator and the score listener get a null activity or
     * context.
     */
    private val coordinator = GameFlowCoordinator(provider?.getActivityRef() as Activity?, itemView, true).apply {
        addListener(DetailViewGameFlowListener(itemView, R.id.game_flow_detail_view))
        addListener(ScoreViewGameFlowListener(provider?.getActivityRef() as Context?, itemView, R.id.game_flow_score_view, false))
        hideView()
    }

    override fun bind(card: ShadowCard) {
        updateStyling(card.style)

        if (Card.getGameFlowItem(card) == null) {
            loader?.loadDataFor(card, adapterPosition)
        } else {
            Card.getGameFlowItem(card)?.let {
                bindStatsCard(it, card)
            }
        }
    }

    fun bindStatsCard(data: GameFlowData, card: ShadowCard) {
        overrideAnalyticsTypeMinor(cardView.redesignAnalyticsReporter.buildAnalyticsTypeMinor(card.contentType, card.analyticsId, card.carouselPosition, data.id))
        cardTitle.text = "GAME FLOW"

        // Display the Game Flow view
		coordinator.setData(data)
        coordinator.showView()

        // For example, a PREVIEW game shows the no-content text even when its data is not empty.
        if (data.box_state != BoxScoreData.BoxState.PREVIEW && !data.isEmpty()) {
            // Add listener to Game Flow touch events
            mNoContentText.visibility = View.GONE

            mGameFlowView.setOnTouchListener(mOnTouchListener)

        } else {
            // When the unavailable text is empty, the message keeps whatever text the view already
            // holds.
            if (!TextUtils.isEmpty(data.unavailable)) {
                mNoContentText.text = data.unavailable
            }
            mNoContentText.visibility = View.VISIBLE
        }
    }

	/**
	 * Returning true consumes every event, so the view keeps receiving the rest of the gesture
	 * after ACTION_DOWN and all of it reaches the coordinator.
	 */
	private val mOnTouchListener = View.OnTouchListener { v, event ->
        coordinator.handleTouchEvent(event)
        true
    }
}
