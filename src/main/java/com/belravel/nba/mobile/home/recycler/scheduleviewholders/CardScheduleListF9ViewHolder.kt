/*
 * Shows a card of a team's last few games, one row per game. The `bind` method either asks the
 * loader for the card's data or, once the card carries a `ScheduleGameList`, rebuilds every row
 * from scratch. Each row gets its text, logo, result color and a click action. Colors come from
 * the card's `Style`. The title color is also set through `updateCardPrimaryTextColor`.
 */
package com.belravel.nba.mobile.home.recycler.scheduleviewholders

import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.squareup.picasso.Picasso
import com.belravel.nba.bobcats.R
import com.belravel.nba.mobile.gamestats.GameStatsTabActivity
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.RecyclerViewDataLoader
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.cards.Style
import com.belravel.nba.mobile.home.data.ScheduleGameList
import com.belravel.nba.mobile.home.recycler.BaseViewHolder
import com.belravel.nba.mobile.schedule.data.ScheduleGame
import com.belravel.nba.mobile.util.LogoFactory
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver

/**
 * The `loader` may be null, in which case a card without data stays empty.
 */
class CardScheduleListF9ViewHolder(itemView: View, private val loader: RecyclerViewDataLoader?) :
    BaseViewHolder(itemView) {
    private val scheduleListContainer: ViewGroup = itemView.findViewById(R.id.card_schedule_list_container)
    private val cardTitle: TextView = itemView.findViewById(R.id.card_schedule_list_title)

    override fun bind(card: ShadowCard) {
        val style: Style = card.style
        updateStyling(style)

        // With no data yet, the old rows and title are cleared so a recycled holder shows nothing
        // stale, and the load is requested for this adapter position.
        if (Card.getScheduleListItem(card) == null) {
            scheduleListContainer.removeAllViews()
            cardTitle.text = ""
            loader?.loadDataFor(card, adapterPosition)
        } else {
            val scheduleListItem = Card.getScheduleListItem(card)
            if (scheduleListItem != null) {
                bindScheduleListData(scheduleListItem, card)
            }
        }
    }

    fun bindScheduleListData(scheduleList: ScheduleGameList, card: ShadowCard) {
        // Rows are rebuilt on every bind; without this clear, a recycled holder would stack new
        // rows under the old ones.
        scheduleListContainer.removeAllViews()
        val scheduleGameList = scheduleList.lastNGames
        val scheduleGameListSize = scheduleGameList.size
        // An empty list adds no rows and leaves the title as it was.
        if (scheduleGameListSize > 0) {
            // The analytics value uses the first game's team id, on the assumption that every game
            // in the list belongs to one team.
            overrideAnalyticsTypeMinor(
                cardView.redesignAnalyticsReporter.buildAnalyticsTypeMinor(
                    card.contentType,
                    card.analyticsId,
                    card.carouselPosition,
                    scheduleGameList[0].team.id
                )
            )
            // Five games give "LAST 5 GAMES"; one game gives "LAST GAME".
            val title =
                "LAST " + (if (scheduleGameListSize != 1) "$scheduleGameListSize GAMES" else "GAME")
            cardTitle.text = title

            for (game in scheduleGameList) {
                // The row is inflated without a parent, so `addView` gives it the container's
                // default layout params.
                val layout =
                    inflater.inflate(R.layout.card_schedule_item_layout, null) as ConstraintLayout
                val gameOpponent = layout.findViewById<TextView>(R.id.card_schedule_item_opponent_name)
                val gameOpponentLogo =
                    layout.findViewById<ImageView>(R.id.card_schedule_item_opponent_logo)
                val gameResult = layout.findViewById<TextView>(R.id.card_schedule_item_result)
                val gameVsOrAt = layout.findViewById<TextView>(R.id.card_schedule_item_vs_text)
                val gameSeparator = layout.findViewById<View>(R.id.card_schedule_item_separator)
                gameOpponent.text = game.opponent.tricode
                gameOpponent.setTextColor(card.style.getCardPrimaryTextColor(context))

                val logoUrl = LogoFactory.logoUrl(
                    game.opponent.tricode,
                    LogoFactory.BackgroundType.LIGHT
                )
                // A null or blank logo URL skips the load, and the freshly inflated logo stays
                // empty.
                if (!logoUrl.isNullOrBlank()) {
                    Picasso.get().load(logoUrl.trim()).noPlaceholder().into(gameOpponentLogo)
                }
                // A home game reads "vs" and an away game reads "@ ".
                if (game.home)
                    gameVsOrAt.text = "vs"
                else
                    gameVsOrAt.text = "@ "
                gameVsOrAt.setTextColor(card.style.getCardPrimaryTextColor(context))
                gameResult.text = game.result
                // The shown text is `result`, but the color is chosen from `resultToString`.
                val ret = game.resultToString
                styleGameResult(gameResult, ret)
                gameSeparator.setBackgroundColor(card.style.getCardBorderColor(context))

                layout.setOnClickListener {
                    // With no clickthrough URL, the row opens the game stats screen for this game
                    // id with selected type 3. Otherwise the URL goes to the resolver, and nothing
                    // happens if `get()` returns null.
                    if (TextUtils.isEmpty(game.getCardData().clickthroughURL)) {
                        val intent = Intent(context, GameStatsTabActivity::class.java)
                        intent.putExtra("Game stats tab activity extra game id", game.id)
                        intent.putExtra(
                            "Game stats tab activity extra selected type",
                            3
                        )
                        context.startActivity(intent)
                    } else {
                        YCUrlResolver.get()?.resolveUrl(game.getCardData().clickthroughURL, context)
                    }
                }
                scheduleListContainer.addView(layout)
            }
        }
    }

    /**
     * "L" gives red and "W" gives green. "T" and any other value give black.
     */
    fun styleGameResult(gameResult: TextView, result: String) {
        when (result) {
            "L" -> gameResult.setTextColor(Color.RED)
            "T" -> gameResult.setTextColor(Color.BLACK)
            "W" -> gameResult.setTextColor(Color.GREEN)
            else -> gameResult.setTextColor(Color.BLACK)
        }
    }

    /**
     * Only the title is recolored here; the row colors are set during binding.
     */
    override fun updateCardPrimaryTextColor(color: Int) {
        cardTitle.setTextColor(color)
    }
}
