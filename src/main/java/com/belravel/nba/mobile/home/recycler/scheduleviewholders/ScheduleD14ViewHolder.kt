/*
 * Fills a reused schedule card with one game entry. It picks which of the date line, score line,
 * live indicator, button strip, logos and bye-week block are visible, and what text they show,
 * based on whether the game is scheduled, in progress, finished or a bye. bind reads the schedule
 * item from the card and builds the text lines. It then calls addButtons to rebuild the button
 * strip and the card's click action from the item's first button. Last, it calls
 * updateButtonStyling to paint the strip and the card border in the primary tint for home games
 * and the secondary tint for away games. The views are looked up once and kept across binds, so
 * each known game type sets the visibility of all five toggled views itself.
 */
package com.belravel.nba.mobile.home.recycler.scheduleviewholders

import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.squareup.picasso.Picasso
import com.belravel.common.android.ui.UiUtils
import com.belravel.common.android.ui.getStyledRectangleDrawable
import com.belravel.common.android.ui.hide
import com.belravel.common.android.ui.show
import com.belravel.common.android.util.DLog
import com.belravel.common.android.util.DateFormatter
import com.belravel.common.integration.util.URLResolver
import com.belravel.nba.bobcats.R
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.cards.Style
import com.belravel.nba.mobile.schedule.data.ScheduleGame
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver
import com.belravel.nba.mobile.web.WebActivity

import java.text.ParseException
import java.util.ArrayList

class ScheduleD14ViewHolder(itemView: View): BaseScheduleViewHolder(itemView) {

    /**
     * Top text line: shows the formatted date for scheduled games, or date plus opponent for
     * current and final games, or the week label for byes.
     */
    private val dateLineText: TextView = itemView.findViewById(R.id.card_schedule_new_date_line_text)
    /**
     * Second text line: shows "vs"/"@" plus the opponent for scheduled games and the result for
     * final games; hidden for current games and byes.
     */
    private val scoreLineText: TextView = itemView.findViewById(R.id.card_schedule_new_score_line_text)

    /**
     * Its child views are cleared and rebuilt by addButtons on every bind of a game, so nothing
     * added here should be expected to survive a rebind.
     */
    private val buttonContainer: ViewGroup = itemView.findViewById(R.id.card_schedule_new_button_container)
    /**
     * Shown only for CURRENT games, tinted at bind time with the card's primary tint.
     */
    private val liveIndicator: ImageView = itemView.findViewById(R.id.card_schedule_new_live_indicator)

    /**
     * Swapped against logoContainer: a bye shows this block and hides the logos, and every game
     * type does the reverse.
     */
    private val byeWeekContainer: ViewGroup = itemView.findViewById(R.id.card_schedule_new_bye_week_indicator)
    private val logoContainer: ViewGroup = itemView.findViewById(R.id.card_schedule_new_logo_container)
    /**
     * Its text is not set here; only its color follows updateCardSecondaryTextColor.
     */
    private val byeWeekText: TextView = itemView.findViewById(R.id.card_schedule_new_bye_week_text)

    /**
     * Calls the base bind first, then does nothing more if the card has no data or no schedule
     * item, so the views keep whatever the last bind gave them.
     */
    override fun bind(card: ShadowCard) {
        super.bind(card)
        card.data?.let { data ->

            Card.getScheduleItem(card)?.let {

                // Any type outside the four handled cases only logs a warning and changes no view.
                when (it.type) {

                    ScheduleGame.Type.SCHEDULED -> {

                        // If date formatting throws ParseException, the item's preformatted date
                        // string is shown instead.
                        try {
                            // A TBA game skips formatting and shows the literal "TBD".
                            if (it.isTBA) {
                                dateLineText.text = "TBD"
                            } else {
                                dateLineText.text = DateFormatter.formatDate(
                                    it.dateObject,
                                    DateFormatter.DATE_FORMATTER_DOW_TIME_SHORT_NO_YEAR
                                )
                            }
                        } catch (e: ParseException) {
                            DLog.e("Invalid date format in Media Card. Using default format", e)
                            dateLineText.text = it.date_formatted
                        }

                        var textString = ""

                        // For a home game against tricode "ABC" the score line reads "vs ABC"; for
                        // an away game it reads "@ ABC".
                        textString += if (it.home) "vs " else "@ "

                        // Rebuilds the strip from this item's buttons before updateButtonStyling
                        // colors it, so the strip's new children get their text color from the
                        // same home/away rule.
                        addButtons(it.buttons, buttonContainer, card.style, it.home)

                        textString += it.opponent.tricode

                        scoreLineText.text = textString

                        updateButtonStyling(card.style, it.home)
                        scoreLineText.show()
                        liveIndicator.hide()

                        byeWeekContainer.hide()
                        buttonContainer.show()
                        logoContainer.show()
                    }

                    // An in-progress game puts date and opponent on one line, for example the
                    // formatted date + " vs ABC", and shows the live indicator in place of the
                    // score line.
                    ScheduleGame.Type.CURRENT -> {

                        var dateString = ""
                        var secondLineString: String
                        try {
                            dateString += DateFormatter.formatDate(
                                it.dateObject,
                                DateFormatter.DATE_FORMATTER_DOW_SHORT_NO_YEAR
                            )
                        } catch (e: ParseException) {
                            DLog.e("Invalid date format in Media Card. Using default format", e)
                            dateString += it.date_formatted
                        }
                        dateString += if (it.home) " vs " else " @ "

                        addButtons(it.buttons, buttonContainer, card.style, it.home)

                        secondLineString = dateString + it.opponent.tricode
                        dateLineText.text = secondLineString
                        // The indicator always uses the primary tint, whether the team plays at
                        // home or away.
                        liveIndicator.setColorFilter(card.style.getCardPrimaryTintColor(context))

                        updateButtonStyling(card.style, it.home)
                        scoreLineText.hide()
                        liveIndicator.show()
                        byeWeekContainer.hide()
                        buttonContainer.show()
                        logoContainer.show()
                    }

                    // A finished game builds the same date-and-opponent line as CURRENT and shows
                    // the item's result string, as given, on the score line.
                    ScheduleGame.Type.FINAL -> {

                        var dateString = ""
                        var secondLineString: String
                        try {
                            dateString += DateFormatter.formatDate(
                                it.dateObject,
                                DateFormatter.DATE_FORMATTER_DOW_SHORT_NO_YEAR
                            )
                        } catch (e: ParseException) {
                            DLog.e("Invalid date format in Media Card. Using default format", e)
                            dateString += it.date_formatted
                        }

                        dateString += if (it.home) " vs " else " @ "

                        addButtons(it.buttons, buttonContainer, card.style, it.home)

                        secondLineString = dateString + (it.opponent.tricode)
                        dateLineText.text = secondLineString
                        scoreLineText.text = it.result
                        updateButtonStyling(card.style, it.home)
                        scoreLineText.show()
                        liveIndicator.hide()
                        byeWeekContainer.hide()
                        buttonContainer.show()
                        logoContainer.show()
                    }

                    // A bye hides the score, live indicator, buttons and logos, and shows only the
                    // bye block and the week label on the date line.
                    ScheduleGame.Type.BYE -> {
                        scoreLineText.hide()
                        liveIndicator.hide()
                        byeWeekContainer.show()
                        buttonContainer.hide()
                        logoContainer.hide()
                        dateLineText.text = it.weekLabel
                    }

                    else -> {
                        Log.w("Schedule", "Unknown game type:${it.type}")
                    }
                }
            }
        }
    }

    /**
     * Applies the card's secondary text color to the three text lines; the button title's color is
     * set separately in addButtons.
     */
    override fun updateCardSecondaryTextColor(color: Int) {
        dateLineText.setTextColor(color)
        scoreLineText.setTextColor(color)
        byeWeekText.setTextColor(color)
    }

    /**
     * Home games use the primary tint and away games the secondary tint, both for the button strip
     * fill and for the card border. The card fill is transparent when the style has a background
     * image URL, and the card background color otherwise.
     */
    fun updateButtonStyling(style: Style, isHome: Boolean) {

        if (isHome) {

            val backgroundDrawable = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                // GradientDrawable takes eight radii as x/y pairs for top-left, top-right,
                // bottom-right and bottom-left. Only the bottom four values carry the card radius
                // (after dpToPixels), so the strip has square top corners and rounded bottom
                // corners.
                cornerRadii = floatArrayOf(
                    //top left
                    0f,
                    0f,
                    //top right
                    0f,
                    0f,
                    //bottom right
                    UiUtils.dpToPixels(style.cardCornerRadius.radiusInDp)
                        .toFloat(),
                    UiUtils.dpToPixels(style.cardCornerRadius.radiusInDp)
                        .toFloat(),
                    //bottom left
                    UiUtils.dpToPixels(style.cardCornerRadius.radiusInDp)
                        .toFloat(),
                    UiUtils.dpToPixels(style.cardCornerRadius.radiusInDp)
                        .toFloat()
                )
                setColor(style.getCardPrimaryTintColor(context))

            }

            // Replaced on every call, so a home/away change on rebind takes effect.
            buttonContainer.background = backgroundDrawable

            // With a background image set, the fill is transparent so whatever lies behind the
            // container stays visible and only the 2-wide tinted border is drawn.
            if (style.cardBackgroundImageUrl.isNotEmpty()) {
                // container can be null; the safe call then leaves the card background as it was.
                container?.background = GradientDrawable().getStyledRectangleDrawable(
                    fillColor = Color.TRANSPARENT,
                    borderColor = style.getCardPrimaryTintColor(context),
                    2,
                    style.cardCornerRadius.radiusInDp
                )
            } else {
                container?.background = GradientDrawable().getStyledRectangleDrawable(
                    fillColor = style.getCardBGColor(context),
                    borderColor = style.getCardPrimaryTintColor(context),
                    2,
                    style.cardCornerRadius.radiusInDp
                )
            }
        } else {

            // Mirrors the home branch, with the secondary tint in place of the primary tint for
            // both the strip and the border.
            val backgroundDrawable = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                cornerRadii = floatArrayOf(
                    //top left
                    0f,
                    0f,
                    //top right
                    0f,
                    0f,
                    //bottom right
                    UiUtils.dpToPixels(style.cardCornerRadius.radiusInDp)
                        .toFloat(),
                    UiUtils.dpToPixels(style.cardCornerRadius.radiusInDp)
                        .toFloat(),
                    //bottom left
                    UiUtils.dpToPixels(style.cardCornerRadius.radiusInDp)
                        .toFloat(),
                    UiUtils.dpToPixels(style.cardCornerRadius.radiusInDp)
                        .toFloat()
                )
                setColor(style.getCardSecondaryTintColor(context))

            }

            buttonContainer.background = backgroundDrawable

            if (style.cardBackgroundImageUrl.isNotEmpty()) {
                container?.background = GradientDrawable().getStyledRectangleDrawable(
                    fillColor = Color.TRANSPARENT,
                    borderColor = style.getCardSecondaryTintColor(context),
                    2,
                    style.cardCornerRadius.radiusInDp
                )
            } else {
                container?.background = GradientDrawable().getStyledRectangleDrawable(
                    fillColor = style.getCardBGColor(context),
                    borderColor = style.getCardSecondaryTintColor(context),
                    2,
                    style.cardCornerRadius.radiusInDp
                )
            }
        }
    }

    /**
     * Only the first button of the list is ever shown or wired to a click; any further buttons are
     * ignored.
     */
    fun addButtons(
        buttons: ArrayList<ScheduleGame.Button>,
        buttonsContainer: ViewGroup,
        style: Style,
        isHome: Boolean
    ) {

        if (buttons.isNotEmpty()) {

            // Removes the previous bind's child so each bind leaves exactly one view in the strip.
            buttonsContainer.removeAllViews()
            buttonsContainer.show()

            val imageUrl = buttons[0].imageUrl
            // A null or blank image URL falls back to a text label showing the button title;
            // otherwise an image is loaded.
            if (imageUrl.isNullOrBlank()) {
                //TextView will be needed here
                val textView = TextView(context).apply {
                    layoutParams = RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT
                    ).apply {
                        this.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE)
                    }
                    setTypeface(null, Typeface.BOLD)
                    text = buttons[0].Title
                    // On the home strip, which is filled with the primary tint, the title uses the
                    // card background color; on the away strip it uses the primary text color.
                    if (isHome) setTextColor(style.getCardBGColor(context))
                    else setTextColor(style.getCardPrimaryTextColor(context))
                }
                buttonsContainer.addView(textView)
            } else {
                //ImageView will do
                val imageView = ImageView(context).apply {
                    // The image view is sized to 40 by 25 dp and centered; the CENTER_IN_PARENT
                    // rule only has effect when the container is a RelativeLayout.
                    layoutParams = RelativeLayout.LayoutParams(
                        UiUtils.dpToPixels(40),
                        UiUtils.dpToPixels(25)
                    ).apply {
                        this.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE)
                    }
                }
                // Picasso loads the image asynchronously, so the view can appear empty until the
                // download finishes.
                Picasso.get().load(buttons[0].imageUrl).into(imageView)
                buttonsContainer.addView(imageView)
            }

            // The action is set on the whole card, not just the strip, and reads the first
            // button's ycUrl when the card is clicked. A null ycUrl makes the click do nothing.
            setCardOnClickAction {
                buttons[0].ycUrl?.let { ycUrl ->
                    if (ycUrl.isYCLink()) {
                        // When the resolver instance is null the safe call skips navigation and
                        // the click has no effect.
                        YCUrlResolver.get()?.resolveUrl(
                            ycUrl,
                            context,
                            URLResolver.LaunchType.PUSH_TOP
                        )
                    } else {
                        val webIntent = Intent(
                            context,
                            WebActivity::class.java
                        )
                        // Passes the link to WebActivity as a plain string under this extra key.
                        webIntent.putExtra(
                            "Web activity extra url",
                            ycUrl.toStringUrl()
                        )
                        context.startActivity(webIntent)
                    }
                }
            }
        } else {
            buttonsContainer.removeAllViews()
            // Replaces any action left by an earlier bind of this reused holder with one that does
            // nothing.
            setCardOnClickAction { }
            buttonsContainer.hide()
        }
    }
}
