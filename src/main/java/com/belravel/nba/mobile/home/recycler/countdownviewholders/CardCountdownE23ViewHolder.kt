/*
 * Counts down to a target time taken from the card's additional data, showing days, hours, minutes
 * and seconds next to an optional sponsor logo or text label. bind sets the sponsor logo, the
 * optional bold custom font and the unit labels. It then cancels any earlier timer, parses
 * "CountdownTime" as ISO 8601 and passes the date to startCountdown. A non-empty "Label" then
 * replaces the logo, and styling is applied last. startCountdown writes the starting values and
 * runs a one-second CountDownTimer that rewrites them. The timer is kept in a field, so each
 * rebind or restart stops the old one. The color overrides send the primary color to the sponsor
 * label, the secondary color to the unit labels and the tint color to the numbers.
 */
package com.belravel.nba.mobile.home.recycler.countdownviewholders

import android.graphics.Typeface
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorInt
import com.squareup.picasso.Picasso
import com.belravel.common.android.ui.hide
import com.belravel.common.android.ui.show
import com.belravel.common.android.util.DLog
import com.belravel.common.android.util.DateFormatter
import com.belravel.common.android.util.FontService
import com.belravel.nba.bobcats.R
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.recycler.BaseViewHolder
import java.util.Calendar
import java.util.Date

/**
 * CountDown card viewholder to show count down text in card
 *
 */
open class CardCountdownE23ViewHolder(itemView: View) : BaseViewHolder(itemView) {
    // Views
    private val cardCountdownContainer: ViewGroup = itemView.findViewById(R.id.card_countdown_container)

    /**
     * Each unit has a label, a value and a container. Labels take the secondary color and values
     * take the tint color.
     */
    private val countdownDayLabel: TextView = itemView.findViewById(R.id.card_countdown_day_label)
    private val countdownDayValue: TextView = itemView.findViewById(R.id.card_countdown_day_value)
    private val countdownDayContainer: ViewGroup = itemView.findViewById(R.id.card_countdown_day_container)

    private val countdownHourLabel: TextView = itemView.findViewById(R.id.card_countdown_hour_label)
    private val countdownHourValue: TextView = itemView.findViewById(R.id.card_countdown_hour_value)
    private val countdownHourContainer: ViewGroup = itemView.findViewById(R.id.card_countdown_hour_container)

    private val countdownMinuteLabel: TextView = itemView.findViewById(R.id.card_countdown_minute_label)
    private val countdownMinuteValue: TextView = itemView.findViewById(R.id.card_countdown_minute_value)
    private val countdownMinuteContainer: ViewGroup = itemView.findViewById(R.id.card_countdown_minute_container)

    private val countdownSecondLabel: TextView = itemView.findViewById(R.id.card_countdown_second_label)
    private val countdownSecondValue: TextView = itemView.findViewById(R.id.card_countdown_second_value)
    private val countdownSecondContainer: ViewGroup = itemView.findViewById(R.id.card_countdown_second_container)

    private val sponsorImage: ImageView = itemView.findViewById(R.id.card_countdown_sponsor_image)
    private val sponsorLabel: TextView = itemView.findViewById(R.id.card_countdown_sponsor_label)

    /**
     * This holds the timer for the current binding, or null when none runs. Only this reference
     * can cancel it, so it must be replaced only after cancel.
     */
    private var countdownTimer: CountDownTimer? = null

    override fun bind(card: ShadowCard) {
        // check if sponsor logo url available
        val sponsorLogoUrl = card.style.sponsorLogoUrl
        // Null, empty and whitespace-only URLs all hide the logo. Other URLs are trimmed before
        // loading, so stray spaces are not passed to Picasso.
        if (sponsorLogoUrl.isNullOrBlank()) {
            sponsorImage.hide()
        } else {
            // load data using Picasso
            Picasso.get()
                .load(
                    sponsorLogoUrl.trim()
                ).into(sponsorImage)

            sponsorImage.show()
        }

        // When the flag is false, nothing resets the typeface, so views keep the font from any
        // earlier binding.
        if (card.style.useCustomFont) {
            // to apply current custom font
            FontService.applyTypeface(
                context,
                context.getString(R.string.cards_e23_custom_font),
                countdownDayLabel,
                Typeface.BOLD
            )
            FontService.applyTypeface(
                context,
                context.getString(R.string.cards_e23_custom_font),
                countdownDayValue,
                Typeface.BOLD
            )
            FontService.applyTypeface(
                context,
                context.getString(R.string.cards_e23_custom_font),
                countdownHourLabel,
                Typeface.BOLD
            )
            FontService.applyTypeface(
                context,
                context.getString(R.string.cards_e23_custom_font),
                countdownHourValue,
                Typeface.BOLD
            )
            FontService.applyTypeface(
                context,
                context.getString(R.string.cards_e23_custom_font),
                countdownMinuteLabel,
                Typeface.BOLD
            )
            FontService.applyTypeface(
                context,
                context.getString(R.string.cards_e23_custom_font),
                countdownMinuteValue,
                Typeface.BOLD
            )
            FontService.applyTypeface(
                context,
                context.getString(R.string.cards_e23_custom_font),
                countdownSecondLabel,
                Typeface.BOLD
            )
            FontService.applyTypeface(
                context,
                context.getString(R.string.cards_e23_custom_font),
                countdownSecondValue,
                Typeface.BOLD
            )
        }

        // The unit labels are set again on every bind from string resources.
        countdownDayLabel.text = context.resources.getString(R.string.e23_day_label)
        countdownHourLabel.text = context.resources.getString(R.string.e23_hour_label)
        countdownMinuteLabel.text = context.resources.getString(R.string.e23_minute_label)
        countdownSecondLabel.text = context.resources.getString(R.string.e23_second_label)

        // Cancelling before parsing means a card with no "CountdownTime", or with an unreadable
        // one, leaves no timer from the previous card writing into these views. The value views
        // are not cleared in that case.
        countdownTimer?.cancel()
        countdownTimer = null
        // check if countdown key available in card data
        if (card.additionalCardData.containsKey("CountdownTime")) {
            // A value that is not a String throws in the cast. That error is caught along with
            // parse failures, logged, and no countdown starts.
            try {
                // parse the ISO 8601 target time
                val startDate = DateFormatter.parseIso8601(
                    card.additionalCardData["CountdownTime"] as String
                )
                startCountdown(startDate, card)
            } catch (e: Exception) {
                DLog.e("Date parsing failed for CountDownClock card", e)
            }
        }

        // check if Label key available in card data
        if (card.additionalCardData.containsKey("Label") && !TextUtils.isEmpty(
                card.additionalCardData["Label"] as CharSequence?
            )
        ) {

            // The label wins over the logo: the image is hidden even if a logo URL was just
            // loaded. If there is no label, the label's visibility is left unchanged.
            sponsorLabel.setText((card.additionalCardData["Label"]) as CharSequence?)

            sponsorLabel.show()
            sponsorImage.hide()
        }

        // Styling runs after all text and visibility changes in bind.
        updateStyling(card.style)
    }

    /**
     * To start countdown
     */
    fun startCountdown(date: Date, card: ShadowCard) {
        countdownTimer?.cancel()
        countdownTimer = null
        // This is the remaining time in milliseconds, taken as the target time minus the current
        // clock.
        val timeDifference =
            date.time - Calendar.getInstance().timeInMillis
        if (timeDifference > 0) {
            // Each unit comes from whole-number division, and all but days wrap with a modulo. For
            // example, 93,784,000 ms gives 1 day, 26 % 24 = 2 hours, 1563 % 60 = 3 minutes and
            // 93784 % 60 = 4 seconds.
            var day = timeDifference / (24 * 60 * 60 * 1000)
            countdownDayValue.text = day.toString()
            var hour = (timeDifference / (60 * 60 * 1000) % 24)
            countdownHourValue.text = hour.toString()
            var min = (timeDifference / (60 * 1000) % 60)
            countdownMinuteValue.text = min.toString()
            var sec = (timeDifference / 1000 % 60)
            countdownSecondValue.text = sec.toString()

            // Ticks every second for the whole remaining time. The timer is kept in a field and
            // cancelled before the holder is bound again or another timer starts.
            countdownTimer = object : CountDownTimer(timeDifference, 1000) {
                override fun onTick(millisUntilFinished: Long) {
                    day = millisUntilFinished / (24 * 60 * 60 * 1000)
                    countdownDayValue.text = day.toString()
                    hour = (millisUntilFinished / (60 * 60 * 1000) % 24)
                    countdownHourValue.text = hour.toString()
                    min = (millisUntilFinished / (60 * 1000) % 60)
                    countdownMinuteValue.text = min.toString()
                    sec = (millisUntilFinished / 1000 % 60)
                    countdownSecondValue.text = sec.toString()
                }

                // onFinish writes nothing, so the display keeps the values from the last tick.
                override fun onFinish() {}
            }.start()
        } else {
            // A target that is now or already past shows zero in every unit, and no timer is
            // started.
            countdownDayValue.text = "0"
            countdownHourValue.text = "0"
            countdownMinuteValue.text = "0"
            countdownSecondValue.text = "0"
        }
    }

    /**
     * Update primary text color
     */
    override fun updateCardPrimaryTextColor(@ColorInt color: Int) {
        // Here the primary color applies only to the sponsor label.
        sponsorLabel.setTextColor(color)
    }

    /**
     * Update Secondary text color
     */
    override fun updateCardSecondaryTextColor(@ColorInt color: Int) {
        // The secondary color goes to the four unit labels.
        countdownDayLabel.setTextColor(color)
        countdownHourLabel.setTextColor(color)
        countdownMinuteLabel.setTextColor(color)
        countdownSecondLabel.setTextColor(color)
    }

    /**
     * Update tint/accent text color
     */
    override fun updateCardPrimaryTintColor(@ColorInt color: Int) {
        // The tint color goes to the four countdown numbers.
        countdownDayValue.setTextColor(color)
        countdownHourValue.setTextColor(color)
        countdownMinuteValue.setTextColor(color)
        countdownSecondValue.setTextColor(color)
    }
}
