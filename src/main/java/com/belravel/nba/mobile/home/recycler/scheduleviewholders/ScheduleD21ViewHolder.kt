/*
 * Fills a schedule card for one game from its schedule item: it loads the opponent logo, then
 * chooses the two text lines and the shown views by game type. For live, scheduled and final games
 * it also paints the card with the opponent's primary color. bind calls super.bind first. It
 * changes nothing when the card has no data or no schedule item. The color hooks recolor both text
 * lines and the bye-week label.
 */
package com.belravel.nba.mobile.home.recycler.scheduleviewholders

import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.squareup.picasso.Picasso
import com.belravel.common.android.ui.UiUtils
import com.belravel.common.android.ui.hide
import com.belravel.common.android.ui.show
import com.belravel.common.android.util.DLog
import com.belravel.common.android.util.DateFormatter
import com.belravel.nba.bobcats.R
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.cards.Style
import com.belravel.nba.mobile.schedule.data.ScheduleGame
import com.belravel.nba.mobile.util.LogoFactory
import android.graphics.drawable.GradientDrawable
import java.util.Date

class ScheduleD21ViewHolder(itemView: View) : BaseScheduleViewHolder(itemView) {
    private val opponentLogo: ImageView = itemView.findViewById(R.id.card_schedule_new_opponent_logo)
    private val topLineText: TextView = itemView.findViewById(R.id.card_schedule_top_text)
    private val bottomLineText: TextView = itemView.findViewById(R.id.card_schedule_bottom_text)
    private val byeWeekIndicatorText: TextView =
        itemView.findViewById(R.id.card_schedule_new_bye_week_text)
    /**
     * Hidden for live, scheduled and final games, and shown only for a BYE item, which also hides
     * the logo and bottom line.
     */
    private val byeWeekIndicator: ViewGroup =
        itemView.findViewById(R.id.card_schedule_new_bye_week_indicator)

    override fun bind(card: ShadowCard) {
        super.bind(card)

        with(card) {
            if (data != null) {
                // This return leaves bind entirely, so a card with data but no schedule item also
                // skips the type switch below.
                val currentItem = Card.getScheduleItem(this) ?: return

                // Opponent Logo
                val logoUrl = LogoFactory.logoUrl(
                    currentItem.opponent.tricode,
                    LogoFactory.BackgroundType.LIGHT
                )

                // With a null or blank URL no load is started, and this code leaves opponentLogo
                // as it was.
                if (!logoUrl.isNullOrBlank()) {
                    Picasso.get()
                        .load(logoUrl.trim())
                        .noPlaceholder()
                        .into(opponentLogo)
                }
            }
        }

        card.data?.let {

            val currentItem = Card.getScheduleItem(card) ?: return
            when (currentItem.type) {
                ScheduleGame.Type.CURRENT -> {
                    topLineText.text = "LIVE"
                    // Live scores are always away first. For example, away 98 and home 101 give
                    // "98-101", whatever the home flag says.
                    bottomLineText.text = "${currentItem.away_score}-${currentItem.home_score}"
                    bottomLineText.show()
                    opponentLogo.show()
                    byeWeekIndicator.hide()
                    updateCardBG(card.style, currentItem.opponent.tricode)
                }
                ScheduleGame.Type.SCHEDULED -> {
                    topLineText.text =
                        getVsTextFromGameState(currentItem.home) + currentItem.opponent.tricode
                    bottomLineText.text = getDateString(currentItem.dateObject, currentItem.isTBA, currentItem.date_formatted)
                    bottomLineText.show()
                    opponentLogo.show()
                    byeWeekIndicator.hide()
                    updateCardBG(card.style, currentItem.opponent.tricode)
                }
                ScheduleGame.Type.FINAL -> {
                    topLineText.text = getDateString(currentItem.dateObject, currentItem.isTBA, currentItem.date_formatted)
                    // Final scores put this team's score first. With home true, home_score 110 and
                    // away_score 99, the line reads "<result> 110-99".
                    bottomLineText.text = if (currentItem.home) {
                        "${currentItem.resultToString} ${currentItem.home_score}-${currentItem.away_score}"
                    } else {
                        "${currentItem.resultToString} ${currentItem.away_score}-${currentItem.home_score}"
                    }
                    bottomLineText.show()
                    opponentLogo.show()
                    byeWeekIndicator.hide()
                    updateCardBG(card.style, currentItem.opponent.tricode)
                }
                // The bye branch never calls updateCardBG, so the container background stays as it
                // was.
                ScheduleGame.Type.BYE -> {
                    opponentLogo.hide()
                    byeWeekIndicator.show()
                    bottomLineText.hide()
                    topLineText.text = getDateString(currentItem.dateObject, currentItem.isTBA, currentItem.date_formatted)
                }
                else -> {
                    // Unknown types are only logged, and every view keeps its current text and
                    // visibility.
                    Log.w("Schedule", "Unknown game type:" + currentItem.type)
                }
            }
        }
    }

    override fun updateBackgroundAndBorderColor(
        cardBGColor: Int,
        cardBorderColor: Int,
        borderRadius: Int
    ) {
        // Both lines take cardBGColor as their text color.
        with(topLineText) {
            setTextColor(cardBGColor)
        }

        with(bottomLineText) {
            setTextColor(cardBGColor)
        }
    }

    fun updateCardBG(style: Style, tricode: String) {

        val shape = GradientDrawable()
        shape.shape = GradientDrawable.RECTANGLE
        // GradientDrawable takes an x and y radius per corner, which makes eight values. Setting
        // all of them to the same pixel count gives evenly rounded corners.
        shape.cornerRadii = UiUtils.dpToPixels(style.cardCornerRadius.radiusInDp).let { pix ->
            FloatArray(8).also {
                it[0] = pix.toFloat()
                it[1] = pix.toFloat()
                it[2] = pix.toFloat()
                it[3] = pix.toFloat()
                it[4] = pix.toFloat()
                it[5] = pix.toFloat()
                it[6] = pix.toFloat()
                it[7] = pix.toFloat()
            }
        }
        // Draws a 1dp stroke in the style's border color around a fill in the opponent tricode's
        // primary color.
        shape.setStroke(UiUtils.dpToPixels(1), style.getCardBorderColor(context))
        shape.setColor(LogoFactory.primaryColorIntForTriCode(tricode))

        // A null container skips the background, but the CardView radius on the next line is still
        // set.
        container?.background = shape
        (itemView as CardView).radius = style.cardCornerRadius.radiusInDp.toFloat()
    }

    /**
     * TBA games always read "TBD", whatever the date. Other games get a month/day string. If
     * formatting throws, the given default string is returned.
     */
    fun getDateString(date: Date?, isTBA: Boolean, defaultDateString: String): String {
        var dateString = defaultDateString

        try {
            dateString = if (isTBA) {
                "TBD"
            } else {
                DateFormatter.formatDate(date, DateFormatter.DATE_FORMATTER_MONTH_DAY_ONLY_SEPARATOR)
            }
        } catch (e: Exception) {
            DLog.e("Invalid date format in Media Card. Using default format", e)
        }

        return dateString
    }

    /**
     * Home games get no prefix, so the top line for a scheduled game is just the opponent's
     * tricode.
     */
    fun getVsTextFromGameState(isHome: Boolean): String {
        return if (isHome) {
            ""
        } else {
            "@"
        }
    }

    /**
     * Only the bye-week label takes the secondary text color.
     */
    override fun updateCardSecondaryTextColor(color: Int) {
        byeWeekIndicatorText.setTextColor(color)
    }
}
