/*
 * Fills one schedule card in a home-screen recycler with a single game's box score. It picks a
 * preview, a final or a live layout from the game's state. bind asks the loader for data when the
 * card has no stats yet and applies the card style. Only once stats exist does it hand off to
 * bindStatsCard. bindStatsCard sets the analytics tag and the shared team logos, then fills one
 * layout and shows or hides every container itself, because the same holder is reused for games in
 * other states. The two colour overrides split the text views into a primary set and a secondary
 * set that holds only the standings.
 */
package com.belravel.nba.mobile.home.recycler.scheduleviewholders

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.squareup.picasso.Picasso
import com.belravel.common.android.ui.hide
import com.belravel.common.android.ui.show
import com.belravel.common.android.util.DLog
import com.belravel.common.android.util.DateFormatter
import com.belravel.nba.bobcats.R
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreData
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.RecyclerViewDataLoader
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.recycler.BaseViewHolder
import com.belravel.nba.mobile.util.LogoFactory

/**
 * When loader is null, a card that lacks stats is styled but gets no data request.
 */
class ScheduleD11ViewHolder(itemView: View, private val loader: RecyclerViewDataLoader?) : BaseViewHolder(itemView) {

    /**
     * The header and broadcast views appear in the preview and final layouts, and the live layout
     * hides them.
     */
    private val headerContainer: ViewGroup = itemView.findViewById(R.id.card_schedule_header_container)
    private val headerText: TextView = itemView.findViewById(R.id.card_schedule_header_text)
    private val broadcastText: TextView = itemView.findViewById(R.id.card_schedule_broadcast_info)

    /**
     * The live layout holds the scores, quarter, clock and its own pair of logos, and is shown
     * only for CURRENT.
     */
    private val liveStateContainer: ViewGroup = itemView.findViewById(R.id.card_schedule_new_live_state_container)
    private val liveStateAwayTeamLogo: ImageView = itemView.findViewById(R.id.card_schedule_new_live_state_away_team_logo)
    private val liveStateHomeTeamLogo: ImageView = itemView.findViewById(R.id.card_schedule_new_live_state_home_team_logo)
    private val liveStateAwayTeamScore: TextView = itemView.findViewById(R.id.card_schedule_new_live_state_away_team_score)
    private val liveStateHomeTeamScore: TextView = itemView.findViewById(R.id.card_schedule_new_live_state_home_team_score)
    private val liveStateQuarter: TextView = itemView.findViewById(R.id.card_schedule_new_live_state_quarter)
    private val liveStateClock: TextView = itemView.findViewById(R.id.card_schedule_new_live_state_clock)

    /**
     * The pre-final container serves both PREVIEW and FINAL; its score views are hidden for
     * PREVIEW and shown for FINAL.
     */
    private val preFinalStateContainer: ViewGroup = itemView.findViewById(R.id.card_schedule_new_pre_final_state_container)
    private val preFinalStateAwayTeamName: TextView = itemView.findViewById(R.id.card_schedule_pre_final_state_away_team_name)
    private val preFinalStateHomeTeamName: TextView = itemView.findViewById(R.id.card_schedule_pre_final_state_home_team_name)
    private val preFinalStateAwayTeamRecord: TextView = itemView.findViewById(R.id.card_schedule_pre_final_state_away_team_record)
    private val preFinalStateHomeTeamRecord: TextView = itemView.findViewById(R.id.card_schedule_pre_final_state_home_team_record)
    private val preFinalStateAwayTeamStanding: TextView = itemView.findViewById(R.id.card_schedule_pre_final_state_away_team_standing)
    private val preFinalStateHomeTeamStanding: TextView = itemView.findViewById(R.id.card_schedule_pre_final_state_home_team_standing)
    private val preFinalStateAwayTeamScore: TextView = itemView.findViewById(R.id.card_schedule_pre_final_state_away_team_score)
    private val preFinalStateHomeTeamScore: TextView = itemView.findViewById(R.id.card_schedule_pre_final_state_home_team_score)

    // SHARED
    private val homeTeamLogo: ImageView? = itemView.findViewById(R.id.card_schedule_new_home_team_logo)
    /**
     * Both shared logos are nullable because findViewById may find no such view in the inflated
     * layout; every use goes through a safe call, so a missing logo view is skipped.
     */
    private val awayTeamLogo: ImageView? = itemView.findViewById(R.id.card_schedule_new_away_team_logo)

    override fun bind(card: ShadowCard) {
        // loadDataFor gets the current adapterPosition, and getGameStatsItem is checked again
        // below, so stats that are on the card by then are bound in this same pass.
        if (Card.getGameStatsItem(card) === null) loader?.loadDataFor(card, adapterPosition)
        // Styling runs before bindStatsCard, so the text colours set inside the FINAL branch are
        // applied after it.
        updateStyling(card.style)
        Card.getGameStatsItem(card)?.let { stats ->
            bindStatsCard(stats, card)
        }
    }

    fun bindStatsCard(boxScore : BoxScoreData, card : ShadowCard) {
        val contentType = card.contentType
        // The analytics tag is built from content type, analytics id, carousel position and game
        // id. It is set before the state switch, so it is set even when the state falls to the
        // else branch.
        overrideAnalyticsTypeMinor(cardView.redesignAnalyticsReporter.buildAnalyticsTypeMinor(contentType, card.analyticsId, card.carouselPosition, boxScore.gameId))

        // Each team's logo URL comes from its tri-code with the light background variant; the same
        // URLs are computed again for the live logos in the CURRENT branch.
        val logoBackgroundType = LogoFactory.BackgroundType.LIGHT
        val homeTeamLogoUrl = LogoFactory.logoUrl(boxScore.homeTeam.triCode, logoBackgroundType)
        val awayTeamLogoUrl = LogoFactory.logoUrl(boxScore.awayTeam.triCode, logoBackgroundType)

        // A URL is loaded only when it is neither null nor blank, and it is trimmed first;
        // noPlaceholder means the view shows no placeholder while Picasso fetches.
        if (homeTeamLogoUrl.isNullOrBlank().not()) {
            homeTeamLogoUrl?.let { homeTeamLogo?.apply {
                Picasso.get().load(it.trim())
                    .noPlaceholder()
                    .into(this)
            } }
        }
        if (awayTeamLogoUrl.isNullOrBlank().not()) {
            awayTeamLogoUrl?.let { awayTeamLogo?.apply {
                Picasso.get().load(it.trim())
                    .noPlaceholder()
                    .into(this)
            } }
        }

        // Each branch sets the visibility of the header, broadcast, pre-final and live containers
        // explicitly; any other state returns early and leaves the views as a previous bind left
        // them.
        when (boxScore.box_state) {
            BoxScoreData.BoxState.PREVIEW -> {
                preFinalStateHomeTeamName.text = boxScore.homeTeam.full_name
                preFinalStateAwayTeamName.text = boxScore.awayTeam.full_name
                // Records are wrapped in parentheses, so a record of 10-5 shows as (10-5).
                preFinalStateHomeTeamRecord.text = "(${boxScore.homeTeam.record})"
                preFinalStateAwayTeamRecord.text = "(${boxScore.awayTeam.record})"
                preFinalStateHomeTeamStanding.text = boxScore.homeTeam.rankDescription
                preFinalStateAwayTeamStanding.text = boxScore.awayTeam.rankDescription

                // Setup Header
                try {
                    // The header shows the game date as month, day, year and time; any exception
                    // from formatDate is logged and the preformatted day-of-week string is used
                    // instead.
                    headerText.text = DateFormatter.formatDate(boxScore.mGameDateTime, DateFormatter.DATE_FORMATTER_MONTH_DAY_YEAR_TIME)
                } catch (e: Exception) {
                    DLog.e("Invalid date format in Schedule Card. Using default format", e)
                    headerText.text = boxScore.date_time_formatted_dow
                }

                // TV and radio info are joined with a line break so they show on two lines.
                broadcastText.text = boxScore.tv + " \n " + boxScore.radio

                // Preview games show no score, so both score views are hidden; the FINAL branch
                // shows them again.
                preFinalStateHomeTeamScore.hide()
                preFinalStateAwayTeamScore.hide()

                broadcastText.show()
                headerContainer.show()
                preFinalStateContainer.show()
                liveStateContainer.hide()
            }


            BoxScoreData.BoxState.FINAL -> {
                preFinalStateHomeTeamName.text = boxScore.homeTeam.full_name
                preFinalStateAwayTeamName.text = boxScore.awayTeam.full_name
                preFinalStateHomeTeamRecord.text = "(${boxScore.homeTeam.record})"
                preFinalStateAwayTeamRecord.text = "(${boxScore.awayTeam.record})"


                // A team's standing is written only when both its division rank and its division
                // are non-empty.
                if (boxScore.homeTeam.divRank.isNotEmpty() && boxScore.homeTeam.divison.isNotEmpty()) {
                    preFinalStateHomeTeamStanding.text = boxScore.homeTeam.rankDescription
                }
                if (boxScore.awayTeam.divRank.isNotEmpty() && boxScore.awayTeam.divison.isNotEmpty()) {
                    preFinalStateAwayTeamStanding.text = boxScore.awayTeam.rankDescription
                }

                headerText.text = "FINAL"

                // Setup Header
                try {
                    // Uses the same date formatting and fallback as the preview branch.
                    headerText.text = DateFormatter.formatDate(boxScore.mGameDateTime, DateFormatter.DATE_FORMATTER_MONTH_DAY_YEAR_TIME)
                } catch (e: Exception) {
                    DLog.e("Invalid date format in Schedule Card. Using default format", e)
                    headerText.text = boxScore.date_time_formatted_dow
                }

                preFinalStateHomeTeamScore.text = boxScore.homeTeam.score
                preFinalStateAwayTeamScore.text = boxScore.awayTeam.score

                // Scores are compared as integers and the lower side is dimmed to the secondary
                // colour: 102-98 dims the away score, and 98-102 dims the home score. toInt throws
                // on text that is not a whole number, and nothing here catches it.
                if (boxScore.homeTeam.score.toInt() > boxScore.awayTeam.score.toInt()){
                    preFinalStateAwayTeamScore.setTextColor(card.style.getCardSecondaryTextColor(context))
                } else {
                    preFinalStateHomeTeamScore.setTextColor(card.style.getCardSecondaryTextColor(context))
                }
                // In a tie such as 100-100, the else branch above has already dimmed the home
                // score, and this block dims the away score too, so both show in the secondary
                // colour.
                if (boxScore.homeTeam.score.toInt() == boxScore.awayTeam.score.toInt()){
                    preFinalStateAwayTeamScore.setTextColor(card.style.getCardSecondaryTextColor(context))
                    preFinalStateHomeTeamScore.setTextColor(card.style.getCardSecondaryTextColor(context))
                }

                preFinalStateHomeTeamScore.show()
                preFinalStateAwayTeamScore.show()

                // The final layout keeps the header and the pre-final container but hides the
                // broadcast line that the preview branch shows.
                broadcastText.hide()
                headerContainer.show()
                preFinalStateContainer.show()
                liveStateContainer.hide()
            }


            BoxScoreData.BoxState.CURRENT -> {
                // Setup Container
                liveStateHomeTeamScore.text = boxScore.homeTeam.score
                // The live layout shows the raw score strings, the short quarter label and the
                // game clock.
                liveStateAwayTeamScore.text = boxScore.awayTeam.score
                liveStateQuarter.text = boxScore.quarterShortHand
                liveStateClock.text = boxScore.clock


                val liveHomeTeamLogoUrl = LogoFactory.logoUrl(boxScore.homeTeam.triCode, logoBackgroundType)
                val liveAwayTeamLogoUrl = LogoFactory.logoUrl(boxScore.awayTeam.triCode, logoBackgroundType)

                // The live logos are non-null fields, so only the URL is checked before loading.
                if (liveHomeTeamLogoUrl.isNullOrBlank().not()) {
                    liveHomeTeamLogoUrl?.let { liveStateHomeTeamLogo.apply {
                        Picasso.get().load(it.trim())
                            .noPlaceholder()
                            .into(this)
                    } }
                }
                if (liveAwayTeamLogoUrl.isNullOrBlank().not()) {
                    liveAwayTeamLogoUrl?.let {liveStateAwayTeamLogo.apply {
                        Picasso.get().load(it.trim())
                            .noPlaceholder()
                            .into(this)
                    } }
                }
                // The header, broadcast line and pre-final container are all hidden, leaving only
                // the live container visible.
                broadcastText.hide()
                headerContainer.hide()

                preFinalStateContainer.hide()
                liveStateContainer.show()
            }
            else -> return
        }
    }

    /**
     * The primary colour goes to every text view except the two standings; setting both pre-final
     * score views here overrides any secondary colour they got earlier.
     */
    override fun updateCardPrimaryTextColor(color: Int) {
        headerText.setTextColor(color)
        broadcastText.setTextColor(color)
        preFinalStateHomeTeamName.setTextColor(color)
        preFinalStateAwayTeamName.setTextColor(color)
        preFinalStateHomeTeamRecord.setTextColor(color)
        preFinalStateAwayTeamRecord.setTextColor(color)
        liveStateQuarter.setTextColor(color)
        liveStateClock.setTextColor(color)
        liveStateHomeTeamScore.setTextColor(color)
        liveStateAwayTeamScore.setTextColor(color)
        preFinalStateHomeTeamScore.setTextColor(color)
        preFinalStateAwayTeamScore.setTextColor(color)
    }

    /**
     * Only the standings take the secondary colour here; the dimmed final scores get it directly
     * from the card style in bindStatsCard.
     */
    override fun updateCardSecondaryTextColor(color: Int) {
        preFinalStateHomeTeamStanding.setTextColor(color)
        preFinalStateAwayTeamStanding.setTextColor(color)
    }
}
