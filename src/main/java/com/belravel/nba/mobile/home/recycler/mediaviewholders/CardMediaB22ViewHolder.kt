/*
 * Binds a game summary card that shows a game's featured media item. If the card has no stats data
 * yet, binding asks the optional loader to fetch it. Once data is present, the card shows the
 * item's title and description and sets a click action. The click action resolves a clickthrough
 * URL when one is set and otherwise logs an analytics event and opens media playback. Without a
 * featured item, the card shows a fixed title and a no-info panel.
 */
package com.belravel.nba.mobile.home.recycler.mediaviewholders

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.belravel.common.android.analytics.AnalyticsManager
import com.belravel.common.android.model.MediaItem
import com.belravel.common.android.ui.hide
import com.belravel.common.android.ui.show
import com.belravel.nba.bobcats.R
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreData
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.RecyclerViewDataLoader
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.recycler.BaseViewHolder
import com.belravel.nba.mobile.media.MediaActivity
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver

class CardMediaB22ViewHolder(
    itemView: View,
    private val loader: RecyclerViewDataLoader? = null
) : BaseViewHolder(itemView) {

    private val title: TextView = itemView.findViewById(R.id.card_media_title)
    private val desc: TextView = itemView.findViewById(R.id.card_media_desc)
    private val noInfoContainer: ViewGroup = itemView.findViewById(R.id.no_info_container)
    private val noInfoText: TextView = itemView.findViewById(R.id.no_info_text)

    override fun bind(card: ShadowCard) {

        val cardStyle = card.style
        updateStyling(cardStyle)

        // With no stats item, the card asks the loader to load data for its adapter position. If
        // no loader was passed to the constructor, the card stays unbound.
        if (Card.getGameStatsItem(card) == null) {
            loader?.loadDataFor(card, adapterPosition)
        } else {
            val data = Card.getGameStatsItem(card)
            data?.let {
                bindStatsCard(it, card)
            }
        }
    }

    fun bindStatsCard(boxScore: BoxScoreData, card: ShadowCard) {
        // A blank featured item id is taken to mean the game has no media, which leads to the
        // no-info branch.
        if(boxScore.featuredMediaItem.id.isNotBlank()) {
            title.text = boxScore.featuredMediaItem.title
            desc.text = boxScore.featuredMediaItem.description

            desc.show()
            noInfoContainer.hide()

            // A non-empty clickthrough URL takes precedence over playback. For example, a video
            // item that has a URL opens the URL and skips the analytics event.
            setCardOnClickAction {
                //Resolve if clickthroughURL present otherwise play media item
                if (!TextUtils.isEmpty(boxScore.featuredMediaItem.getCardData().clickthroughURL))
                {
                    YCUrlResolver.get()?.resolveUrl(
                        boxScore.featuredMediaItem.getCardData().clickthroughURL,
                        context
                    )
                } else {
                    AnalyticsManager.registerMediaItemClickEvent(
                        boxScore.featuredMediaItem.resourceMajor,
                        boxScore.featuredMediaItem.resourceMinor,
                        boxScore.featuredMediaItem.id,
                        null
                    )

                    // Video items are played with the "VOD" label, and every other type passes
                    // null.
                    MediaActivity.playMediaItem(
                        context,
                        boxScore.featuredMediaItem,
                        if (boxScore.featuredMediaItem.type == MediaItem.Type.VIDEO) "VOD" else null,
                        null
                    )
                }
            }
        } else {
            // This branch does not set a click action, so any action set in an earlier bind of
            // this recycled holder is not cleared here.
            title.text = "GAME SUMMARY"

            noInfoContainer.show()
            desc.hide()
        }
    }

    /**
     * Primary color covers both the title and the no-info text, so one of them stays correctly
     * colored whichever branch is showing.
     */
    override fun updateCardPrimaryTextColor(color: Int) {
        title.setTextColor(color)
        noInfoText.setTextColor(color)
    }

    override fun updateCardSecondaryTextColor(color: Int) {
        desc.setTextColor(color)
    }
}
