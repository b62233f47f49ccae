/*
 * Fills one recycled schedule card row from a ShadowCard, showing the matchup, records, scores,
 * clock, start time, bye-week logo and a row of link buttons. The bind method first copies text
 * into views, then calls showHideViewsForGameState to pick which views are visible for the game
 * type, and last rebuilds the buttons. The view references found in the constructor stay with the
 * holder across binds, so anything a bind does not overwrite keeps its earlier value. The two
 * color overrides recolor the same text views, split into primary and secondary groups.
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

import com.squareup.picasso.Picasso
import com.belravel.common.android.ui.getStyledRectangleDrawable
import com.belravel.common.android.ui.hide
import com.belravel.common.android.ui.show
import com.belravel.common.android.ui.UiUtils
import com.belravel.common.android.util.DLog
import com.belravel.common.android.util.DateFormatter
import com.belravel.common.integration.util.URLResolver
import com.belravel.nba.bobcats.R
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.schedule.data.ScheduleGame
import com.belravel.nba.mobile.util.LogoFactory
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver
import com.belravel.nba.mobile.web.WebActivity

class ScheduleH10ViewHolder(itemView: View) : BaseScheduleViewHolder(itemView) {
    /**
     * Each lookup runs once, when the holder is built; later binds only change text, visibility
     * and children of these same views.
     */
    private val buttonsContainer = itemView.findViewById<ViewGroup>(R.id.card_schedule_new_buttons_container)
    private val liveStateIcon = itemView.findViewById<ViewGroup>(R.id.card_schedule_new_live_state_info)
    private val gameQuarter = itemView.findViewById<TextView>(R.id.card_schedule_new_live_state_quarter)
    private val gameClock = itemView.findViewById<TextView>(R.id.card_schedule_new_live_state_clock)
    private val homeScore = itemView.findViewById<TextView>(R.id.card_schedule_new_home_team_score)
    private val awayScore = itemView.findViewById<TextView>(R.id.card_schedule_new_away_team_score)
    private val byeweekContainer = itemView.findViewById<ViewGroup>(R.id.card_schedule_new_bye_week_container)
    private val nonByeWeekContainer = itemView.findViewById<ViewGroup>(R.id.card_schedule_new_non_bye_week_container)
    private val byeWeekLogo = itemView.findViewById<ImageView>(R.id.card_schedule_new_bye_week_logo)
    private val byeWeekText = itemView.findViewById<TextView>(R.id.card_schedule_new_bye_week_text)
    private val homeTeamRecord = itemView.findViewById<TextView>(R.id.card_schedule_new_home_team_record)
    private val awayTeamRecord = itemView.findViewById<TextView>(R.id.card_schedule_new_away_team_record)
    private val liveIndicator = itemView.findViewById<TextView>(R.id.card_schedule_new_live_indicator)
    private val finalStateIndicator = itemView.findViewById<TextView>(R.id.card_schedule_new_final_indicator)
    private val teamsInfo = itemView.findViewById<TextView>(R.id.card_schedule_new_team_names)
    private val gameDate = itemView.findViewById<TextView>(R.id.card_schedule_new_date)
    private val gameTime = itemView.findViewById<TextView>(R.id.card_schedule_new_pregame_time)
    private val radioInfo = itemView.findViewById<TextView>(R.id.card_schedule_new_radio_info)
    private val tvInfo = itemView.findViewById<TextView>(R.id.card_schedule_new_tv_info)
    private val gameVenue = itemView.findViewById<TextView>(R.id.card_schedule_new_venue)
    private val byeWeekTeamRecord = itemView.findViewById<TextView>(R.id.card_schedule_new_bye_week_record)


    /**
     * Bails out early when the card has no data or no schedule item can be drawn from it;
     * super.bind runs before either check, so the base holder's work happens regardless.
     */
    override fun bind(card: ShadowCard) {
        super.bind(card)

        if (card.data == null) {
            return
        }

        val scheduleItem = Card.getScheduleItem(card) ?: return
        // These four values are arranged by home and away side, not by "our team" versus
        // "opponent". For example, with home false, team AAA and opponent BBB, teamTriCode is BBB
        // and opponentTriCode is AAA, so the label reads "AAA @ BBB", away first.
        val teamTriCode = if (scheduleItem.home) scheduleItem.team.tricode else scheduleItem.opponent.tricode
        val opponentTriCode = if (scheduleItem.home) scheduleItem.opponent.tricode else scheduleItem.team.tricode
        val teamRecord  =  if (scheduleItem.home) scheduleItem.team.record else scheduleItem.opponent.record
        val opponentRecord  =  if (scheduleItem.home) scheduleItem.opponent.record else scheduleItem.team.record

        // If either tricode is empty the label is not touched, so it keeps whatever text it
        // already had.
        if (teamTriCode.isNotEmpty() && opponentTriCode.isNotEmpty()) {
            teamsInfo.text = "$opponentTriCode @ $teamTriCode"
        }

        // The home record goes into homeTeamRecord and the away record into awayTeamRecord; an
        // empty record leaves the view's current text in place.
        if (!TextUtils.isEmpty(teamRecord)) {
            homeTeamRecord.text = teamRecord
        }

        if (!TextUtils.isEmpty(opponentRecord)) {
            awayTeamRecord.text = opponentRecord
        }

        gameDate.text = scheduleItem.scheduleHeader
        tvInfo.text = scheduleItem.tv
        radioInfo.text = scheduleItem.radio
        gameVenue.text = scheduleItem.venue
        // Quarter, clock and scores are set for every game type, and showHideViewsForGameState
        // later decides whether they can be seen.
        gameQuarter.text = scheduleItem.quarterShortHand
        gameClock.text = scheduleItem.clock
        homeScore.text = scheduleItem.home_score
        awayScore.text = scheduleItem.away_score

        // A TBA game shows the literal "TBD". Otherwise the date object is formatted with the
        // time-zone pattern, and if that throws, the raw dateTime string is shown instead, so a
        // bad date never leaves the time empty.
        try {
            if (scheduleItem.isTBA) {
                gameTime.text =
                    "TBD"
            } else {
                gameTime.text = DateFormatter.formatDate(
                    scheduleItem.dateObject,
                    DateFormatter.TIME_FORMATTER_TZ
                )
            }
        } catch (e: Exception) {
            DLog.e("Invalid date format in Schedule Card. Using default format", e)
            gameTime.text = scheduleItem.dateTime
        }

        // Bye week
        if (scheduleItem.type == ScheduleGame.Type.BYE) {
            // The logo URL is built once for the blank check and again for the load. Only a
            // non-blank URL reaches Picasso, with no placeholder, so a missing logo leaves the
            // image view as it was.
            val logoUrl = LogoFactory.logoUrl(scheduleItem.team.tricode, LogoFactory.BackgroundType.LIGHT)
            if (!logoUrl.isNullOrBlank()) {
                Picasso.get().load(LogoFactory.logoUrl(scheduleItem.team.tricode, LogoFactory.BackgroundType.LIGHT)?.trim())
                    .noPlaceholder()
                    .into(byeWeekLogo)
            }

            val teamRecord = scheduleItem.team.record
            // The bye-week record view is only shown here; no code in this class hides it again.
            if (teamRecord.isNotEmpty()) {
                byeWeekTeamRecord.text = scheduleItem.team.record
                byeWeekTeamRecord.show()
            }
        }

        // Runs after the texts are set and before the buttons are built, and it only toggles
        // visibility, so the order only matters for what the user sees once layout happens.
        showHideViewsForGameState(scheduleItem.type)

        // Old button views are removed first because a recycled holder would otherwise keep the
        // previous card's buttons and append new ones after them.
        if (!scheduleItem.buttons.isNullOrEmpty()) {
            buttonsContainer.removeAllViews()
            buttonsContainer.show()

            for (button in scheduleItem.buttons) {
                val buttonView = LayoutInflater.from(context)
                    .inflate(R.layout.card_schedule_new_button, buttonsContainer, false)

                buttonView as LinearLayout

                // A width of 0 with a weight of 1 makes every button take an equal share of the
                // row, less 15 dp of margin on each side. Three buttons therefore split the width
                // three ways.
                val params = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1F)
                params.setMargins(UiUtils.dpToPixels(15), 0, UiUtils.dpToPixels(15), 0)
                buttonView.layoutParams = params

                val buttonTitle = buttonView.findViewById<TextView>(R.id.card_schedule_new_button_title)
                val buttonImageView = buttonView.findViewById<ImageView>(R.id.card_schedule_new_button_image)
                val buttonSeparator = buttonView.findViewById<View>(R.id.card_schedule_new_button_separator)
                val buttonHolder = buttonView.findViewById<ViewGroup>(R.id.card_schedule_new_button_holder)

                buttonSeparator.hide()

                // Chooses the content by which of image and title are non-blank: image only, title
                // only, or both, with the title padded 5 dp from the image. If both are blank, no
                // branch runs and the inflated layout's defaults are left.
                when {
                    (!button.imageUrl.isNullOrBlank() && button.Title.isNullOrBlank()) -> {
                        buttonImageView.show()
                        buttonTitle.hide()
                        Picasso.get().load(button.imageUrl.trim())
                            .into(buttonImageView)
                    }
                    (!button.Title.isNullOrBlank() && button.imageUrl.isNullOrBlank()) -> {
                        buttonImageView.hide()
                        buttonTitle.show()
                        buttonTitle.text = button.Title
                        // Button titles take the card style's primary color directly, because
                        // updateCardPrimaryTextColor only covers the holder's own fields and not
                        // these inflated views.
                        buttonTitle.setTextColor(card.style.getCardPrimaryTextColor(context))
                    }
                    (!button.Title.isNullOrBlank() && !button.imageUrl.isNullOrBlank()) -> {
                        buttonImageView.show()
                        buttonTitle.show()
                        buttonTitle.text = button.Title
                        buttonTitle.setPadding(UiUtils.dpToPixels(5), 0, 0, 0)

                        buttonTitle.setTextColor(card.style.getCardPrimaryTextColor(context))
                        Picasso.get().load(button.imageUrl.trim())
                            .into(buttonImageView)
                    }
                }

                // A null link makes the tap do nothing. A YC link goes to YCUrlResolver with
                // PUSH_TOP, and the safe call skips it when no resolver is returned. Any other
                // link opens WebActivity with the URL passed as a string extra.
                buttonView.setOnClickListener {
                    if (button.ycUrl == null) return@setOnClickListener
                    if (button.ycUrl.isYCLink()) {
                        YCUrlResolver.get()?.resolveUrl(button.ycUrl, context, URLResolver.LaunchType.PUSH_TOP)
                    } else {
                        val intent = Intent(context, WebActivity::class.java)
                        intent.putExtra("Web activity extra url", button.ycUrl.toStringUrl())
                        context.startActivity(intent)
                    }
                }

                // Each holder gets a fresh rectangle drawable that uses the card's background and
                // border colors, so buttons follow the card style.
                buttonHolder.background = GradientDrawable().getStyledRectangleDrawable(
                    card.style.getCardBGColor(context),
                    card.style.getCardBorderColor(context),
                    1, 0
                )
                buttonHolder.setPadding(
                    UiUtils.dpToPixels(10),
                    UiUtils.dpToPixels(10),
                    UiUtils.dpToPixels(10),
                    UiUtils.dpToPixels(10)
                )

                // Buttons are added in the order of scheduleItem.buttons, which sets their
                // left-to-right order in the row.
                buttonsContainer.addView(buttonView)
            }
        } else {
            buttonsContainer.hide()
        }
    }

    /**
     * Each listed type sets its own set of views shown or hidden. Types not listed fall to the
     * empty else branch, which leaves visibility as the previous bind left it.
     */
    fun showHideViewsForGameState(type: ScheduleGame.Type) {
        when (type) {
            ScheduleGame.Type.SCHEDULED -> {
                radioInfo.show()
                tvInfo.show()
                awayScore.hide()
                homeScore.hide()
                awayTeamRecord.show()
                homeTeamRecord.show()
                byeweekContainer.hide()
                nonByeWeekContainer.show()
                teamsInfo.show()
                gameVenue.show()
                liveStateIcon.hide()
                gameTime.show()
                gameDate.show()
                finalStateIndicator.hide()
            }
            // A final game swaps records for scores, shows the final indicator and hides broadcast
            // info and the start time.
            ScheduleGame.Type.FINAL -> {
                radioInfo.hide()
                tvInfo.hide()
                awayTeamRecord.hide()
                homeTeamRecord.hide()
                awayScore.show()
                homeScore.show()
                finalStateIndicator.show()
                gameDate.show()
                gameVenue.show()
                teamsInfo.show()
                liveStateIcon.hide()
                byeweekContainer.hide()
                nonByeWeekContainer.show()
                gameTime.hide()
            }
            // BYE leaves the scores, records, venue and live icon untouched, because
            // nonByeWeekContainer is hidden around them.
            ScheduleGame.Type.BYE -> {
                byeweekContainer.show()
                nonByeWeekContainer.hide()
                tvInfo.hide()
                radioInfo.hide()
                // The date is hidden only for BYE; the scheduled, final and current branches show
                // it again.
                gameDate.hide()
                gameTime.hide()
                finalStateIndicator.hide()
            }
            // A live game shows scores, the quarter and clock icon and broadcast info, and hides
            // the records and start time.
            ScheduleGame.Type.CURRENT -> {
                radioInfo.show()
                tvInfo.show()
                teamsInfo.show()
                awayTeamRecord.hide()
                homeTeamRecord.hide()
                awayScore.show()
                homeScore.show()
                finalStateIndicator.hide()
                gameVenue.show()
                liveStateIcon.show()
                gameDate.show()
                byeweekContainer.hide()
                nonByeWeekContainer.show()
                gameTime.hide()
            }
            else -> {

            }
        }
    }

    /**
     * Applies one color to every primary text view, including the bye-week views, whether they are
     * visible or not.
     */
    override fun updateCardPrimaryTextColor(color: Int) {
        gameDate.setTextColor(color)
        gameTime.setTextColor(color)
        teamsInfo.setTextColor(color)
        finalStateIndicator.setTextColor(color)
        gameVenue.setTextColor(color)
        awayScore.setTextColor(color)
        homeScore.setTextColor(color)
        gameQuarter.setTextColor(color)
        gameClock.setTextColor(color)
        awayTeamRecord.setTextColor(color)
        homeTeamRecord.setTextColor(color)
        byeWeekTeamRecord.setTextColor(color)
        byeWeekText.setTextColor(color)
    }

    /**
     * Only the live indicator and the broadcast lines use the secondary color.
     */
    override fun updateCardSecondaryTextColor(color: Int) {
        liveIndicator.setTextColor(color)
        radioInfo.setTextColor(color)
        tvInfo.setTextColor(color)
    }

}
