/*
 * Binds a schedule card for one game. It reads the schedule item from the ShadowCard and tags
 * analytics with the game id. It loads light-background logos for the home and away teams and
 * installs a click action, which opens the item's clickthrough URL or else GameStatsTabActivity
 * for that game. Styling is applied last.
 */
package com.belravel.nba.mobile.home.recycler.scheduleviewholders

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import com.squareup.picasso.Picasso
import com.belravel.nba.bobcats.R
import com.belravel.nba.mobile.gamestats.GameStatsTabActivity
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.recycler.BaseViewHolder
import com.belravel.nba.mobile.util.LogoFactory
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver

/**
 * Base class for a redesigned schedule card.
 */
open class BaseScheduleViewHolder(itemView: View) : BaseViewHolder(itemView) {

    /**
     * Nullable so that layouts without these views can still bind, in which case loading that logo
     * is skipped.
     */
    private val homeTeamLogo: ImageView? = itemView.findViewById(R.id.card_schedule_new_home_team_logo)
    private val awayTeamLogo: ImageView? = itemView.findViewById(R.id.card_schedule_new_away_team_logo)

    override fun bind(card: ShadowCard) {
        // Returns before analytics, logos, click action or styling are touched when the card has
        // no data or no schedule item.
        if (card.data == null) return

        val scheduleDataItem = Card.getScheduleItem(card) ?: return

        overrideAnalyticsTypeMinor(
                cardView.redesignAnalyticsReporter.buildAnalyticsTypeMinor(
                    contentType = card.contentType,
                    analyticsId = card.analyticsId,
                    carouselPosition = card.carouselPosition,
                    action = scheduleDataItem.id
        ))

        // The home flag places the card's own team: with home true, team "CHA" and opponent "BOS",
        // home is CHA and away is BOS, and the false case swaps them.
        val homeTricode = if (scheduleDataItem.home) {
            scheduleDataItem.team.tricode
        }
        else {
            scheduleDataItem.opponent.tricode
        }
        val awayTricode = if (scheduleDataItem.home) {
            scheduleDataItem.opponent.tricode
        }
        else {
            scheduleDataItem.team.tricode
        }

        val homeTeamLogoUrl = LogoFactory.logoUrl(homeTricode, LogoFactory.BackgroundType.LIGHT)
        val awayTeamLogoUrl = LogoFactory.logoUrl(awayTricode, LogoFactory.BackgroundType.LIGHT)

        // Team Logo's
        if (!homeTeamLogoUrl.isNullOrBlank() && homeTeamLogo != null)
        {
            // The URL is trimmed before loading, and no placeholder is set while the image loads.
            Picasso.get().load(homeTeamLogoUrl.trim()).noPlaceholder().into(homeTeamLogo)
        }

        if (!awayTeamLogoUrl.isNullOrBlank() && awayTeamLogo != null)
        {
            Picasso.get().load(awayTeamLogoUrl.trim()).noPlaceholder().into(awayTeamLogo)
        }

        // The lambda captures this bind's scheduleDataItem, so a click acts on the item bound
        // here.
        setCardOnClickAction {
            // Handle clickthrough url.
            if (!TextUtils.isEmpty(scheduleDataItem.getCardData().clickthroughURL)) {
                // If the resolver instance is null, the click does nothing.
                YCUrlResolver.get()?.resolveUrl(scheduleDataItem.getCardData().clickthroughURL, context)
            } else {
                val intent = Intent(context, GameStatsTabActivity::class.java)
                intent.putExtra("Game stats tab activity extra game id", scheduleDataItem.id)
                intent.putExtra("Game stats tab activity extra selected type", 3)
                context.startActivity(intent)
            }
        }

        // Apply card styling.
        updateStyling(card.style)
    }

}
