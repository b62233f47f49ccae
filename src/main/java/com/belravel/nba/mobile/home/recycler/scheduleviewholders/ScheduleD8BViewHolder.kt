/*
 * Binds one schedule card in a recycler list to a game's box score data, filling the team names,
 * records, logos, date and sponsor, one of three state panels (preview, final or live) and a row
 * of headline buttons. bind first checks whether the card already carries game stats. If it does
 * not, it asks the optional loader to fetch them for the current adapter position and clears the
 * views meanwhile. When stats are present, bindStatsCard fills the shared header, picks a panel by
 * box_state, rebuilds the buttons and sets the whole-card click. The style overrides recolor the
 * texts and the two separators from the card Style.
 */
package com.belravel.nba.mobile.home.recycler.scheduleviewholders

import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.graphics.drawable.DrawableCompat

import com.squareup.picasso.Picasso
import com.belravel.common.android.ui.getStyledRectangleDrawable
import com.belravel.common.android.ui.hide
import com.belravel.common.android.ui.makeInvisible
import com.belravel.common.android.ui.show
import com.belravel.common.android.ui.toTitleCase
import com.belravel.common.android.ui.UiUtils
import com.belravel.common.android.util.DLog
import com.belravel.common.android.util.DateFormatter
import com.belravel.common.integration.util.URLResolver
import com.belravel.nba.bobcats.R
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreData
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.RecyclerViewDataLoader
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.cards.Style
import com.belravel.nba.mobile.home.recycler.BaseViewHolder
import com.belravel.nba.mobile.util.LogoFactory
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver
import com.belravel.nba.mobile.web.WebActivity

/**
 * Looks up every child view once, at construction. Each later bind writes into these same views,
 * so any view that a branch does not set keeps whatever the previous bind left in it.
 */
class ScheduleD8BViewHolder(
    itemView: View,
    private val loader: RecyclerViewDataLoader?
) : BaseViewHolder(itemView) {

    private val gameWeekText = itemView.findViewById<TextView>(R.id.card_schedule_new_week_label)
    private val gameDateText = itemView.findViewById<TextView>(R.id.card_schedule_new_date)
    /**
     * Recolored with the card border color by both background overrides, not by the bound data.
     */
    private val weekDateSeparator = itemView.findViewById<View>(R.id.card_schedule_new_week_date_info_separator)
    private val sponsorLogo = itemView.findViewById<ImageView>(R.id.card_schedule_new_sponsor_image)
    private val sponsorText = itemView.findViewById<TextView>(R.id.card_schedule_new_sponsor_text)
    private val awayTeamLogo = itemView.findViewById<ImageView>(R.id.card_schedule_new_away_team_logo)
    /**
     * Its background drawable is tinted with the away team's primary color on every bind.
     */
    private val awayTeamLogoBG = itemView.findViewById<View>(R.id.card_schedule_new_away_team_logo_BG)
    private val awayTeamName = itemView.findViewById<TextView>(R.id.card_schedule_new_away_team_name)
    private val awayTeamRecord = itemView.findViewById<TextView>(R.id.card_schedule_new_away_team_record)

    //  FINAL
    private val finalGameContainer = itemView.findViewById<ViewGroup>(R.id.card_schedule_new_final_info_container)
    private val awayTeamFinalScore = itemView.findViewById<TextView>(R.id.card_schedule_new_away_team_final_score)
    private val homeTeamFinalScore = itemView.findViewById<TextView>(R.id.card_schedule_new_home_team_final_score)
    /**
     * Only its text color is set here, in updateCardPrimaryTextColor; its text is never assigned
     * in this class.
     */
    private val finalIndicator = itemView.findViewById<TextView>(R.id.card_schedule_new_home_team_final_indicator)

    //  PRE
    private val preGameContainer = itemView.findViewById<ViewGroup>(R.id.card_schedule_new_pre_info_container)
    private val gameTvText = itemView.findViewById<TextView>(R.id.card_schedule_new_tv)
    private val gameRadioText = itemView.findViewById<TextView>(R.id.card_schedule_new_radio)
    private val gameTimeText = itemView.findViewById<TextView>(R.id.card_schedule_new_game_time)
    private val gameVenueText = itemView.findViewById<TextView>(R.id.card_schedule_new_venue)

    //  ACTIVE
    private val liveGameContainer = itemView.findViewById<ViewGroup>(R.id.card_schedule_new_live_info_container)
    /**
     * Toggled between shown and made invisible, so it keeps its layout space when hidden.
     */
    private val awayTeamPossessionIndicator = itemView.findViewById<View>(R.id.card_schedule_new_away_team_possession)
    private val awayTeamLiveScore = itemView.findViewById<TextView>(R.id.card_schedule_new_live_away_team_score)
    /**
     * Emptied and refilled by populateTimeouts on every live bind.
     */
    private val awayTeamTimeoutsContainer = itemView.findViewById<ViewGroup>(R.id.card_schedule_new_away_team_timeouts)
    private val gameQuarterText = itemView.findViewById<TextView>(R.id.card_schedule_new_quarter)
    private val gameClockText = itemView.findViewById<TextView>(R.id.card_schedule_new_clock)
    private val gameDownText = itemView.findViewById<TextView>(R.id.card_schedule_new_down)
    private val homeTeamLiveScore = itemView.findViewById<TextView>(R.id.card_schedule_new_live_home_team_score)
    private val homeTeamTimeoutsContainer = itemView.findViewById<ViewGroup>(R.id.card_schedule_new_home_team_timeouts)
    private val homeTeamPossessionIndicator = itemView.findViewById<View>(R.id.card_schedule_new_home_team_possession)

    private val homeTeamLogo = itemView.findViewById<ImageView>(R.id.card_schedule_new_home_team_logo)
    private val homeTeamLogoBG = itemView.findViewById<View>(R.id.card_schedule_new_home_team_logo_BG)
    private val homeTeamName = itemView.findViewById<TextView>(R.id.card_schedule_new_home_team_name)
    private val homeTeamRecord = itemView.findViewById<TextView>(R.id.card_schedule_new_home_team_record)

    //  Buttons
    private val buttonsContainer = itemView.findViewById<ViewGroup>(R.id.card_schedule_new_buttons_container)
    /**
     * Recolored with the card border color together with weekDateSeparator.
     */
    private val buttonsSeparator = itemView.findViewById<View>(R.id.card_schedule_new_button_separator)

    /**
     * Requests data before styling. The stats are then read a second time, so if the loader has
     * filled them by then, the card binds normally. With a null loader, a card without stats stays
     * in the cleared state.
     */
    override fun bind(card: ShadowCard) {
        if (Card.getGameStatsItem(card) == null) {
            loader?.loadDataFor(card, adapterPosition)
        }

        val cardStyle = card.style
        // Applies the card Style through the base holder. bindStatsCard also reads card.style
        // directly for the score, button and timeout colors.
        updateStyling(cardStyle)

        Card.getGameStatsItem(card)?.let { gData ->
            bindStatsCard(gData, card)
        } ?: run {
            // With no stats, the names and records are blanked and all four containers are hidden,
            // so nothing from a previously bound game shows through.
            homeTeamName.text = ""
            awayTeamName.text = ""
            homeTeamRecord.text = ""
            awayTeamRecord.text = ""
            finalGameContainer.hide()
            preGameContainer.hide()
            liveGameContainer.hide()
            buttonsContainer.hide()
            // Replaces any click action left from an earlier bind with one that does nothing.
            setCardOnClickAction { }
        }
    }

    /**
     * Fills every part of the card from one box score. Shared header fields come first, then the
     * panel chosen by box_state, then the buttons and the card click.
     */
    fun bindStatsCard(boxScore: BoxScoreData, card: ShadowCard){

        // Includes the gameId in the minor analytics type, so the reporting for this card is tied
        // to this specific game.
        overrideAnalyticsTypeMinor(
            cardView
                .redesignAnalyticsReporter
            .buildAnalyticsTypeMinor(
                card.contentType,
                card.analyticsId,
                card.carouselPosition,
                boxScore.gameId))
        // Names are lowercased before toTitleCase. An empty name skips the assignment, leaving
        // whatever text the view already holds.
        if (!TextUtils.isEmpty(boxScore.homeTeam.name)){
            homeTeamName.text = boxScore.homeTeam.name.lowercase().toTitleCase()
        }

        if (!TextUtils.isEmpty(boxScore.awayTeam.name)){
            awayTeamName.text = boxScore.awayTeam.name.lowercase().toTitleCase()
        }

        // Wraps the record in parentheses, e.g. "10-4" becomes "(10-4)". An empty record leaves
        // the old text.
        if (!TextUtils.isEmpty(boxScore.homeTeam.record)){
            homeTeamRecord.text = "("+boxScore.homeTeam.record+")"
        }
        if (!TextUtils.isEmpty(boxScore.awayTeam.record)){
            awayTeamRecord.text = "("+boxScore.awayTeam.record+")"
        }

        // Both logo URLs request the LIGHT background variant for each tri-code. A null or blank
        // result skips the load, and noPlaceholder means Picasso sets no placeholder image while
        // loading.
        val homeTeamImageUrl = LogoFactory.logoUrl(boxScore.homeTeam.triCode, LogoFactory.BackgroundType.LIGHT)
        val awayTeamImageUrl = LogoFactory.logoUrl(boxScore.awayTeam.triCode, LogoFactory.BackgroundType.LIGHT)
        if (!homeTeamImageUrl.isNullOrBlank()) {
            Picasso.get().load(homeTeamImageUrl.trim()).noPlaceholder().into(homeTeamLogo)
        }
        if (!awayTeamImageUrl.isNullOrBlank()) {
            Picasso.get().load(awayTeamImageUrl.trim()).noPlaceholder().into(awayTeamLogo)
        }
        // Wraps the current background with DrawableCompat, so setTint can be applied through the
        // compat layer. The wrapped drawable is then assigned back as the view's background.
        val awayTeamLogoBGDrawable = DrawableCompat.wrap(awayTeamLogoBG.background)
        DrawableCompat.setTint(awayTeamLogoBGDrawable,
            LogoFactory.primaryColorIntForTriCode(boxScore.awayTeam.triCode))
        awayTeamLogoBG.background = awayTeamLogoBGDrawable

        val homeTeamLogoBGDrawable = DrawableCompat.wrap(homeTeamLogoBG.background)
        DrawableCompat.setTint(homeTeamLogoBGDrawable,
            LogoFactory.primaryColorIntForTriCode(boxScore.homeTeam.triCode))
        homeTeamLogoBG.background = homeTeamLogoBGDrawable

        try {
            // Formats the game date with the day-of-week pattern. Any exception is logged, and the
            // preformatted date_formatted string is shown instead.
            gameDateText.text = DateFormatter.formatDate(
                boxScore.mGameDateTime,
                DateFormatter.DATE_FORMATTER_DOW_MM_DAY_ONLY_SEPARATOR
            )
        } catch (e: Exception) {
            DLog.e("Invalid date format in Schedule Card. Using default format", e)
            gameDateText.text = boxScore.date_formatted
        }

        // If a sponsor has been set for the Card, displays it in the Sponsor info row as well
        if (boxScore.sponsorLabel.isNotEmpty()) {
            // The sponsor label and image are shown or hidden independently, so a card can show
            // either one alone.
            sponsorText.text = boxScore.sponsorLabel
            sponsorText.show()
        } else {
            sponsorText.hide()
        }
        if (boxScore.sponsorImageUrl.isNotEmpty()) {
            Picasso.get().load(boxScore.sponsorImageUrl).into(sponsorLogo)
            sponsorLogo.show()
        } else {
            sponsorLogo.hide()
        }

        // The week label is set unconditionally. The when below shows exactly one panel for the
        // three known states; any other state leaves the panels as they were.
        gameWeekText.text = boxScore.week
        when(boxScore.box_state) {
            BoxScoreData.BoxState.PREVIEW -> {
                finalGameContainer.hide()
                preGameContainer.show()
                liveGameContainer.hide()

                gameTvText.text = boxScore.tv
                gameRadioText.text = boxScore.radio

                try {
                    // isTBA takes precedence and shows "TBD" without touching the date. Otherwise
                    // the time is formatted with its time zone and uppercased. A formatting
                    // exception falls back to time_formatted.
                    if(boxScore.isTBA) {
                        gameTimeText.text = "TBD"
                    } else {
                        val hhmmaaa = DateFormatter.formatDate(boxScore.mGameDateTime, DateFormatter.TIME_FORMATTER_TZ)
                        gameTimeText.text = hhmmaaa.uppercase()
                    }
                } catch (e: Exception) {
                    DLog.e("Invalid date format in Schedule NFL D3 Card. Using default format", e)
                    gameTimeText.text = boxScore.time_formatted
                }

                // An empty venue hides the line instead of showing a blank row.
                if (boxScore.venue.isNotEmpty()) {
                    gameVenueText.text = boxScore.venue
                    gameVenueText.show()
                } else {
                    gameVenueText.hide()
                }
            }

            BoxScoreData.BoxState.FINAL -> {
                finalGameContainer.show()
                preGameContainer.hide()
                liveGameContainer.hide()

                // Both final scores take the card's primary text color here, because
                // updateCardPrimaryTextColor does not cover them.
                awayTeamFinalScore.text = boxScore.awayTeam.score
                homeTeamFinalScore.text = boxScore.homeTeam.score
                awayTeamFinalScore.setTextColor(card.style.getCardPrimaryTextColor(context))
                homeTeamFinalScore.setTextColor(card.style.getCardPrimaryTextColor(context))

                // Scores are compared numerically when both parse, otherwise as text
                val awayScore = boxScore.awayTeam.score.toIntOrNull()
                val homeScore = boxScore.homeTeam.score.toIntOrNull()
                // Numeric comparison matters for scores of different lengths. For away "9" and
                // home "10", the integers give a negative result and dim the away score to 0.6,
                // while a text comparison would rank "9" above "10". When the result is zero,
                // neither alpha is assigned.
                val scoreComparison = if (awayScore != null && homeScore != null) awayScore.compareTo(homeScore)
                    else boxScore.awayTeam.score.compareTo(boxScore.homeTeam.score)
                if (scoreComparison > 0) {
                    homeTeamFinalScore.alpha = 0.6f
                    awayTeamFinalScore.alpha = 1.0f
                } else if (scoreComparison < 0) {
                    homeTeamFinalScore.alpha = 1.0f
                    awayTeamFinalScore.alpha = 0.6f
                }
            }

            BoxScoreData.BoxState.CURRENT -> {
                finalGameContainer.hide()
                preGameContainer.hide()
                liveGameContainer.show()

                // The clock and quarter are each shown only when non-empty.
                if (boxScore.clock.isNotEmpty()) {
                    gameClockText.text = boxScore.clock
                    gameClockText.show()
                } else {
                    gameClockText.hide()
                }

                if (boxScore.quarterLeague.isNotEmpty()) {
                    gameQuarterText.text = boxScore.quarterLeague
                    gameQuarterText.show()
                } else {
                    gameQuarterText.hide()
                }
                // Runs after the clock branch, so a quarterShortHand of "HT" or "OT" hides the
                // clock even when clock text is present.
                if (boxScore.quarterShortHand == "HT" || boxScore.quarterShortHand == "OT"){
                    gameClockText.hide()
                }

                homeTeamLiveScore.text = boxScore.homeTeam.score
                awayTeamLiveScore.text = boxScore.awayTeam.score

                // The down-and-distance line is hidden when it is empty.
                if (boxScore.downDistance.isNotEmpty()) {
                    gameDownText.text = boxScore.downDistance
                    gameDownText.show()
                } else {
                    gameDownText.hide()
                }

                // The home check runs first and the away check second, so if both flags are true,
                // the away indicator ends up shown and the home one invisible. If neither is true,
                // both indicators keep their previous visibility.
                if (boxScore.homeTeam.hasPossession) {
                    homeTeamPossessionIndicator.show()
                    awayTeamPossessionIndicator.makeInvisible()
                }
                if (boxScore.awayTeam.hasPossession) {
                    awayTeamPossessionIndicator.show()
                    homeTeamPossessionIndicator.makeInvisible()
                }

                // Both containers are rebuilt from the remaining-timeout counts, using the card
                // Style colors.
                populateTimeouts(awayTeamTimeoutsContainer, boxScore.awayTeam.timeouts, card.style)
                populateTimeouts(homeTeamTimeoutsContainer, boxScore.homeTeam.timeouts, card.style)
            }

            else -> {}
        }

        // The buttons container is emptied before refilling, so repeated binds do not stack
        // buttons. A null or empty list hides the container instead.
        if (boxScore.headlineButtons != null && boxScore.headlineButtons.size > 0) {
            buttonsContainer.removeAllViews()
            buttonsContainer.show()

            for (buttonData in boxScore.headlineButtons) {
                // Inflated with attachToRoot false, so the parent's layout params can be applied
                // before addView places the button at the end.
                val buttonD26Item = LayoutInflater.from(context).inflate(R.layout.card_schedule_new_d26_button,
                    buttonsContainer, false) as LinearLayout
                // Zero width with weight 1 splits the row equally among the buttons, with 6dp
                // margins on each side.
                val lp  = LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.MATCH_PARENT, 1.0f)
                lp.setMargins(UiUtils.dpToPixels(6),0,UiUtils.dpToPixels(6),0)
                buttonD26Item.layoutParams = lp
                val buttonTitleTV = buttonD26Item.findViewById<TextView>(R.id.card_schedule_new_button_title)
                val buttonImageIV = buttonD26Item.findViewById<ImageView>(R.id.card_schedule_new_button_image)
                val buttonContainerLayout = buttonD26Item.findViewById<ViewGroup>(R.id.card_schedule_new_button_parent)

                // Three cases are handled: image only, title only, and both (where the title gets
                // 5dp of left padding beside the image). A button with neither keeps the
                // visibility its inflated layout gives it.
                if (!buttonData.ImageURL.isNullOrBlank() && buttonData.title.isNullOrBlank()) {
                    buttonImageIV.show()
                    buttonTitleTV.hide()
                    Picasso.get().load(buttonData.ImageURL.trim()).into(buttonImageIV)

                } else if (!buttonData.title.isNullOrBlank() && buttonData.ImageURL.isNullOrBlank()) {
                    buttonImageIV.hide()
                    buttonTitleTV.show()
                    buttonTitleTV.text = buttonData.title
                    buttonTitleTV.setTextColor(card.style.getCardPrimaryTextColor(context))

                } else if (!buttonData.title.isNullOrBlank() && !buttonData.ImageURL.isNullOrBlank()) {
                    buttonImageIV.show()
                    buttonTitleTV.show()
                    buttonTitleTV.text = buttonData.title
                    buttonTitleTV.setPadding(UiUtils.dpToPixels(5),0,0,0)
                    buttonTitleTV.setTextColor(card.style.getCardPrimaryTextColor(context))
                    Picasso.get().load(buttonData.ImageURL.trim()).into(buttonImageIV)
                }

                // Each button gets its own styled rectangle built from the card's background and
                // border colors, plus 5dp of vertical padding.
                buttonContainerLayout.background = GradientDrawable().getStyledRectangleDrawable(card.style.getCardBGColor(context ),
                    card.style.getCardBorderColor(context), 1, 5)
                buttonContainerLayout.setPadding(0,UiUtils.dpToPixels(5),0,UiUtils.dpToPixels(5))
                buttonD26Item.setOnClickListener {
                    // Links for which isYCLink is true go through YCUrlResolver with PUSH_TOP; a
                    // null resolver means the click does nothing. Other links open WebActivity,
                    // with the URL string passed under the extra key "Web activity extra url".
                    if (buttonData.ycUrl.isYCLink()){
                        YCUrlResolver.get()?.resolveUrl(buttonData.ycUrl, context , URLResolver.LaunchType.PUSH_TOP)
                    } else {
                        val openDialogIntent = Intent(context, WebActivity::class.java)
                        openDialogIntent.putExtra("Web activity extra url", buttonData.ycUrl.toStringUrl())
                        context.startActivity(openDialogIntent)
                    }
                }
                buttonsContainer.addView(buttonD26Item)
            }
        } else {
            buttonsContainer.hide()
        }

        // Handles the whole Card BG link
        setCardOnClickAction {
            // getCardData is read when the card is clicked, not at bind time. An empty
            // clickthroughURL makes the click do nothing.
            if (boxScore.getCardData().clickthroughURL.isNotEmpty()) {
                YCUrlResolver.get()?.resolveUrl(boxScore.getCardData().clickthroughURL, context)
            }
        }

    }

    /**
     * Draws three timeout bars of 8dp by 2dp, each with a 2dp start margin. Used timeouts come
     * first in the border color, then the remaining ones in the primary tint color. For example,
     * remainingTimeouts 1 gives two border bars followed by one tint bar. Values from 0 to 3
     * always give three bars.
     */
    private fun populateTimeouts(container: ViewGroup, remainingTimeouts: Int, cardStyle: Style) {
        // Clearing first keeps a rebind from appending bars to the ones drawn before.
        container.removeAllViews()
        for (i in 0 until (3 - remainingTimeouts)) {
            val timeoutIndicator = View(context)
            timeoutIndicator.layoutParams = LinearLayout.LayoutParams(
                UiUtils.dpToPixels(8),
                UiUtils.dpToPixels(2)
            ).apply {
                marginStart= UiUtils.dpToPixels(2)
            }
            timeoutIndicator.setBackgroundColor(cardStyle.getCardBorderColor(context))
            container.addView(timeoutIndicator)
        }
        for (i in 0 until remainingTimeouts) {
            val timeoutIndicator = View(context)
            timeoutIndicator.layoutParams = LinearLayout.LayoutParams(
                UiUtils.dpToPixels(8),
                UiUtils.dpToPixels(2)
            ).apply {
                marginStart= UiUtils.dpToPixels(2)
            }
            timeoutIndicator.setBackgroundColor(cardStyle.getCardPrimaryTintColor(context))
            container.addView(timeoutIndicator)
        }
    }

    // The separators inside the Card follow the card border color
    override fun updateBackgroundAndBorderColor(cardBGColor: Int, cardBorderColor: Int, borderRadius: Int) {
        // The base background and border are updated first; then both separators take the same
        // border color.
        super.updateBackgroundAndBorderColor(cardBGColor, cardBorderColor, borderRadius)
        buttonsSeparator.setBackgroundColor(cardBorderColor)
        weekDateSeparator.setBackgroundColor(cardBorderColor)
    }

    override fun updateCardBackgroundImage(
        cardBackgroundImageUrl: String,
        cardBGColor: Int,
        cardBorderColor: Int,
        borderRadius: Int,
    ) {
        // Same separator handling as the plain background case, applied after the base holder sets
        // the background image.
        super.updateCardBackgroundImage(cardBackgroundImageUrl, cardBGColor, cardBorderColor, borderRadius)
        buttonsSeparator.setBackgroundColor(cardBorderColor)
        weekDateSeparator.setBackgroundColor(cardBorderColor)
    }

    /**
     * Covers the header, preview and live texts. The final scores and button titles are colored in
     * bindStatsCard instead.
     */
    override fun updateCardPrimaryTextColor(color: Int) {
        gameWeekText.setTextColor(color)
        gameDateText.setTextColor(color)
        awayTeamName.setTextColor(color)
        homeTeamName.setTextColor(color)
        awayTeamRecord.setTextColor(color)
        homeTeamRecord.setTextColor(color)
        gameTvText.setTextColor(color)
        gameRadioText.setTextColor(color)
        gameTimeText.setTextColor(color)
        gameVenueText.setTextColor(color)
        gameClockText.setTextColor(color)
        gameDownText.setTextColor(color)
        homeTeamLiveScore.setTextColor(color)
        awayTeamLiveScore.setTextColor(color)
        finalIndicator.setTextColor(color)
    }

    /**
     * Only the sponsor label and the quarter text use the secondary color.
     */
    override fun updateCardSecondaryTextColor(color: Int) {
        sponsorText.setTextColor(color)
        gameQuarterText.setTextColor(color)
    }

}
