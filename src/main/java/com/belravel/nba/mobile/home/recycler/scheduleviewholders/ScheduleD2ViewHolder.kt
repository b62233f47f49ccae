/*
 * Binds a ShadowCard holding a ScheduleGame into one schedule row: it loads the opponent logo,
 * picks which of the paired name and "vs" views are visible for the game's type, fills the date,
 * then colors the views and builds the card background. bind does the visibility, text and
 * typeface work first and calls updateStylingByGameState last, which sets only colors and the
 * background drawable for the same type. The view references are found once per holder and reused
 * on every bind, so each type branch sets the visibility of the views it relies on rather than
 * trusting their prior state. The base background hook is left empty so the per-type drawable is
 * the only background source.
 */
package com.belravel.nba.mobile.home.recycler.scheduleviewholders

import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView

import com.squareup.picasso.Picasso
import com.belravel.common.android.ui.hide
import com.belravel.common.android.ui.makeInvisible
import com.belravel.common.android.ui.show
import com.belravel.common.android.ui.UiUtils
import com.belravel.common.android.util.DLog
import com.belravel.common.android.util.DateFormatter
import com.belravel.nba.bobcats.R
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.cards.Style
import com.belravel.nba.mobile.schedule.data.ScheduleGame
import com.belravel.nba.mobile.util.LogoFactory

/**
 * Represents a Card with Schedule Data
 */
class ScheduleD2ViewHolder(itemView: View) : BaseScheduleViewHolder(itemView) {

    /**
     * Lookups run once at construction; every later bind reuses these references on the same
     * recycled itemView.
     */
    private val opponentLogo = itemView.findViewById<ImageView>(R.id.card_schedule_new_opponent_logo)
    private val gameDate = itemView.findViewById<TextView>(R.id.card_schedule_new_date)
    /**
     * The final-state name view serves CURRENT and FINAL, while the pregame one serves SCHEDULED
     * only.
     */
    private val opponentNameFinalState = itemView.findViewById<TextView>(R.id.card_schedule_new_opponent_name_final_state)
    private val opponentNamePreGameState = itemView.findViewById<TextView>(R.id.card_schedule_new_opponent_name_pregame_state)
    /**
     * scheduledGameVs is used by SCHEDULED, and finalGameVs by CURRENT and FINAL.
     */
    private val scheduledGameVs = itemView.findViewById<TextView>(R.id.card_schedule_new_scheduled_game_vs)
    private val finalGameVs = itemView.findViewById<TextView>(R.id.card_schedule_new_final_game_vs)
    private val resultScore = itemView.findViewById<TextView>(R.id.card_schedule_new_result_score)
    /**
     * The container is shown only for CURRENT; its text view is recolored in
     * updateStylingByGameState.
     */
    private val liveGameIndicator = itemView.findViewById<ViewGroup>(R.id.card_schedule_new_live_icon_container)
    private val liveIndicatorText = itemView.findViewById<TextView>(R.id.card_schedule_new_live_indicator)
    /**
     * These are shown only in the BYE branch and hidden in every other known type.
     */
    private val byeWeekIndicatorText = itemView.findViewById<TextView>(R.id.card_schedule_new_bye_week_text)
    private val byeWeekIndicator = itemView.findViewById<ViewGroup>(R.id.card_schedule_new_bye_week_indicator)

    /**
     * super.bind runs before the null checks, so base binding still happens when the card has no
     * schedule data.
     */
    override fun bind(card: ShadowCard) {
        super.bind(card)
        if (card.data == null) {
            return
        }

        // A card whose schedule item can't be read returns here, leaving every view as the
        // previous bind left it.
        val scheduleItem: ScheduleGame = Card.getScheduleItem(card) ?: return

        //bind the opponent logo
        val logoUrl = LogoFactory.logoUrl(scheduleItem.opponent.tricode, LogoFactory.BackgroundType.LIGHT)
        // A null or blank URL skips the load, so the ImageView keeps any image a previous bind put
        // there.
        if (!logoUrl.isNullOrBlank()) {
            Picasso.get().load(logoUrl.trim()).noPlaceholder().into(opponentLogo)
        }

        //show or hide relevant texts for each ScheduleState
        when (scheduleItem.type) {
            // A live game shows the live indicator and the final-state name and "vs" views in
            // normal weight, with no score.
            ScheduleGame.Type.CURRENT -> {
                liveGameIndicator.show()
                opponentNamePreGameState.hide()

                opponentNameFinalState.text = scheduleItem.opponent.tricode
                // The NORMAL style is set explicitly to reset the bold weight a FINAL bind may
                // have left on this recycled view.
                opponentNameFinalState.setTypeface(opponentNameFinalState.typeface, Typeface.NORMAL)
                opponentNameFinalState.show()

                scheduledGameVs.hide()

                finalGameVs.text = getVsTextFromGameState(scheduleItem.home)
                finalGameVs.setTypeface(finalGameVs.typeface, Typeface.NORMAL)

                gameDate.setTypeface(gameDate.typeface, Typeface.NORMAL)

                finalGameVs.show()
                resultScore.hide()
                opponentLogo.show()
                byeWeekIndicator.hide()
            }
            // An upcoming game uses the pregame name and scheduled "vs" views and hides the live
            // indicator and score.
            ScheduleGame.Type.SCHEDULED -> {
                finalGameVs.hide()

                opponentNamePreGameState.text = scheduleItem.opponent.tricode
                opponentNamePreGameState.setTypeface(
                    opponentNamePreGameState.typeface,
                    Typeface.NORMAL
                )
                opponentNamePreGameState.show()
                opponentNameFinalState.hide()

                resultScore.hide()

                scheduledGameVs.text = getVsTextFromGameState(scheduleItem.home)
                scheduledGameVs.setTypeface(scheduledGameVs.typeface, Typeface.NORMAL)

                gameDate.setTypeface(gameDate.typeface, Typeface.NORMAL)

                scheduledGameVs.show()
                liveGameIndicator.hide()
                opponentLogo.show()
                byeWeekIndicator.hide()
            }
            // A finished game bolds the name, "vs", score and date, and the primary-tint styling
            // below sets its colors.
            ScheduleGame.Type.FINAL -> {
                opponentNameFinalState.text = scheduleItem.opponent.tricode
                opponentNameFinalState.setTypeface(
                    opponentNameFinalState.typeface,
                    Typeface.BOLD
                )
                opponentNameFinalState.show()
                opponentNamePreGameState.hide()

                finalGameVs.text = getVsTextFromGameState(scheduleItem.home)
                finalGameVs.setTypeface(finalGameVs.typeface, Typeface.BOLD)

                // The followed team's score always comes first. For a home game with home_score
                // 102, away_score 98 and resultToString "W", the text is "W 102-98". The same
                // numbers in an away game give "W 98-102".
                resultScore.text = if (scheduleItem.home) {
                    "${scheduleItem.resultToString} ${scheduleItem.home_score}-${scheduleItem.away_score}"
                } else {
                    "${scheduleItem.resultToString} ${scheduleItem.away_score}-${scheduleItem.home_score}"
                }
                resultScore.setTypeface(resultScore.typeface, Typeface.BOLD)

                gameDate.setTypeface(gameDate.typeface, Typeface.BOLD)

                resultScore.show()
                finalGameVs.show()
                scheduledGameVs.hide()
                liveGameIndicator.hide()
                opponentLogo.show()
                byeWeekIndicator.hide()
            }
            // A bye hides the logo and the live and "vs" views and shows the bye indicator instead
            // of opponent details.
            ScheduleGame.Type.BYE -> {
                opponentLogo.hide()
                byeWeekIndicator.show()

                opponentNameFinalState.makeInvisible()
                opponentNamePreGameState.hide()

                scheduledGameVs.makeInvisible()

                resultScore.makeInvisible()

                liveGameIndicator.hide()

                finalGameVs.hide()

                // In a bye row the date view holds the week label, and the date block below is
                // skipped for BYE so this text stays.
                gameDate.text = scheduleItem.weekLabel
                gameDate.setTypeface(gameDate.typeface, Typeface.NORMAL)
            }
            else -> {
                // Any other type only logs. Visibility stays as the last bind left it, and the
                // styling call below also leaves colors unchanged for it.
                Log.w("Schedule", "Unknown game type:${scheduleItem.type}")
            }
        }

        //bind the game date
        if (scheduleItem.type != ScheduleGame.Type.BYE) {
            // A TBA game shows "TBD". If formatting dateObject throws, the preformatted
            // date_formatted string is used instead.
            try {
                gameDate.text = if (scheduleItem.isTBA) {
                    "TBD"
                } else {
                    DateFormatter.formatDate(
                        scheduleItem.dateObject,
                        DateFormatter.DATE_FORMATTER_MONTH_DAY_ONLY_SEPARATOR
                    )
                }
            } catch (e: Exception) {
                DLog.e("Invalid date format in Media Card. Using default format", e)
                gameDate.text = scheduleItem.date_formatted
            }
        }

        // Styling runs after the visibility and typeface changes and uses the card's Style for all
        // colors.
        updateStylingByGameState(scheduleItem.type, card.style)
    }

    /**
     * The body is empty so the base class does not paint a background here;
     * updateStylingByGameState installs the drawable instead.
     */
    override fun updateBackgroundAndBorderColor(
        cardBGColor: Int,
        cardBorderColor: Int,
        borderRadius: Int
    ) {
        //the backgroundColor change handled for each schedule state in the updateStylingByGameState method
    }

    //updates the styling for different schedule states
    fun updateStylingByGameState(state: ScheduleGame.Type, style: Style) {
        // container is nullable, so the background is assigned through a safe call at the end.
        val container = container
        val gd = GradientDrawable()
        gd.shape = GradientDrawable.RECTANGLE

        // The dp radius is converted to pixels. The array holds eight values, an x/y radius pair
        // for each corner, all equal, so every corner is rounded the same.
        val radiusPx = UiUtils.dpToPixels(style.cardCornerRadius.radiusInDp)
        gd.cornerRadii =
            floatArrayOf(
                radiusPx.toFloat(),
                radiusPx.toFloat(),
                radiusPx.toFloat(),
                radiusPx.toFloat(),
                radiusPx.toFloat(),
                radiusPx.toFloat(),
                radiusPx.toFloat(),
                radiusPx.toFloat()
            )
        // Every type gets the same 1dp border in the style's border color; only the fill and text
        // colors vary by type.
        gd.setStroke(UiUtils.dpToPixels(1), style.getCardBorderColor(context))
        when (state) {
            // For a live game, the live label, date, "vs" and name use the secondary text color on
            // the normal card background.
            ScheduleGame.Type.CURRENT -> {
                //change textColor to secondary
                liveIndicatorText.setTextColor(style.getCardSecondaryTextColor(context))
                gameDate.setTextColor(style.getCardSecondaryTextColor(context))
                finalGameVs.setTextColor(style.getCardSecondaryTextColor(context))
                opponentNameFinalState.setTextColor(style.getCardSecondaryTextColor(context))

                gd.setColor(style.getCardBGColor(context))
            }
            ScheduleGame.Type.SCHEDULED -> {
                //change background to card background
                gd.setColor(style.getCardBGColor(context))

                opponentNamePreGameState.setTextColor(style.getCardSecondaryTextColor(context))
                gameDate.setTextColor(style.getCardSecondaryTextColor(context))

                scheduledGameVs.setTextColor(style.getCardSecondaryTextColor(context))
            }
            // Only FINAL uses the primary tint fill, with a matching text color for its four
            // visible text views.
            ScheduleGame.Type.FINAL -> {
                //change background to primary tint
                gd.setColor(style.getCardPrimaryTintColor(context))

                gameDate.setTextColor(style.getCardPrimaryTintTextColor(context))
                finalGameVs.setTextColor(style.getCardPrimaryTintTextColor(context))
                opponentNameFinalState.setTextColor(style.getCardPrimaryTintTextColor(context))
                resultScore.setTextColor(style.getCardPrimaryTintTextColor(context))
            }
            ScheduleGame.Type.BYE -> {
                gd.setColor(style.getCardBGColor(context))

                gameDate.setTextColor(style.getCardSecondaryTextColor(context))
                byeWeekIndicatorText.setTextColor(style.getCardSecondaryTextColor(context))
            }
            else -> {
            }
        }
        // A new drawable is built and assigned on each call, so no fill color carries over from an
        // earlier type.
        container?.background = gd

        (itemView as CardView).apply {
            // The CardView's own corner radius is set from the same style value, used here without
            // the dp-to-pixel conversion.
            radius = style.cardCornerRadius.radiusInDp.toFloat()
        }
    }

    /**
     * Returns "vs" for a home game and "@" for an away game.
     */
    fun getVsTextFromGameState(isHome: Boolean) = if (isHome) "vs" else "@"
}
