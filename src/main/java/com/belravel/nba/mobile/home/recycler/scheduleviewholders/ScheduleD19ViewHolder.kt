/*
 * Binds a schedule card to a recycled row that shows a week label, a date, the opponent's logo and
 * tricode, a VS/AT label, and then either a result line or one action button. bind pulls the
 * schedule item from the card and optionally restyles the background. It then splits on the item
 * type: a BYE week shows only the bye container and week label, and every other type shows the
 * game views, fills in the date, and picks between a result line and populateButtons.
 * populateButtons fills the first button and routes its click either to the YC resolver or to
 * WebActivity. Views are looked up once in the constructor and reused on every bind, so each
 * branch sets the visibility of the views it touches.
 */
package com.belravel.nba.mobile.home.recycler.scheduleviewholders

import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.squareup.picasso.Picasso
import com.belravel.common.android.ui.getStyledRectangleDrawable
import com.belravel.common.android.ui.hide
import com.belravel.common.android.ui.makeInvisible
import com.belravel.common.android.ui.show
import com.belravel.common.android.util.DLog
import com.belravel.common.android.util.DateFormatter
import com.belravel.common.integration.util.URLResolver
import com.belravel.nba.bobcats.R
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.cards.Style
import com.belravel.nba.mobile.schedule.data.ScheduleGame
import com.belravel.nba.mobile.util.LogoFactory
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver
import com.belravel.nba.mobile.web.WebActivity

class ScheduleD19ViewHolder(itemView: View): BaseScheduleViewHolder(itemView) {

    private val weekText : TextView = itemView.findViewById(R.id.card_schedule_new_week)
    private val gameDate : TextView = itemView.findViewById(R.id.card_schedule_new_date)
    private val opponentLogo : ImageView = itemView.findViewById(R.id.card_schedule_new_opponent_logo)
    private val VsAtLabel : TextView = itemView.findViewById(R.id.card_schedule_new_scheduled_game_vs)
    private val opponentName : TextView = itemView.findViewById(R.id.card_schedule_new_opponent_name)
    private val gameResult : TextView = itemView.findViewById(R.id.card_schedule_new_game_result)
    private val buttonContainer : ViewGroup = itemView.findViewById(R.id.card_schedule_new_button_container)
    private val buttonIcon : ImageView = itemView.findViewById(R.id.card_schedule_new_button_icon)
    private val buttonTitle : TextView = itemView.findViewById(R.id.card_schedule_new_button_text)
    private val buttonContainerBG : ViewGroup = itemView.findViewById(R.id.button_container_BG)
    private val byeWeekContainer :ViewGroup = itemView.findViewById(R.id.card_schedule_new_bye_week_indicator)
    private val byeWeekText :TextView = itemView.findViewById(R.id.card_schedule_new_bye_week_text)

    /**
     * Calls the base bind first and then does nothing more when the card has no data or no
     * schedule item, so the views keep whatever an earlier bind left in them.
     */
    override fun bind(card: ShadowCard) {
        super.bind(card)

        if(card.data != null) {
            val scheduleItem = Card.getScheduleItem(card)
            if (scheduleItem != null) {
                // Only items flagged as default get the style's background color, primary tint and
                // corner radius applied here.
                if (scheduleItem.isDefault) {
                    this.updateBackgroundAndBorderColor(
                        card.style.getCardBGColor(context),
                        card.style.getCardPrimaryTintColor(context),
                        card.style.cardCornerRadius.radiusInDp
                    )
                }

                // A bye week has no opponent, so the game views are taken off screen and only the
                // week label and bye indicator stay visible.
                if (scheduleItem.type == ScheduleGame.Type.BYE) {
                    weekText.text = scheduleItem.weekLabel
                    byeWeekContainer.show()
                    gameDate.makeInvisible()
                    buttonContainerBG.makeInvisible()
                    opponentLogo.hide()
                    VsAtLabel.makeInvisible()
                    opponentName.makeInvisible()
                } else {
                    // A recycled holder may last have shown a bye week, so every game view is made
                    // visible again before it is filled.
                    byeWeekContainer.hide()
                    gameDate.show()
                    buttonContainerBG.show()
                    opponentLogo.show()
                    VsAtLabel.show()
                    opponentName.show()


                    // This local shadows the ImageView field of the same name, so the Picasso
                    // target below is reached through this.
                    val opponentLogo = LogoFactory.logoUrl(
                        scheduleItem.opponent.tricode,
                        LogoFactory.BackgroundType.LIGHT
                    )
                    // A null or blank logo URL skips the load, and the ImageView keeps whatever
                    // image it already had.
                    if (!opponentLogo.isNullOrBlank()) {
                        Picasso.get()
                            .load(opponentLogo.trim())
                            .noPlaceholder()
                            .into(this.opponentLogo)
                    }

                    this.weekText.text = scheduleItem.weekLabel

                    this.VsAtLabel.text = getVsTextFromGameState(scheduleItem.home)
                    this.opponentName.text = scheduleItem.opponent.tricode

                    if (scheduleItem.type != ScheduleGame.Type.BYE) {
                        // Any exception from formatting the date falls back to the item's
                        // preformatted date string rather than failing the bind.
                        try {
                            if (scheduleItem.isTBA) {
                                this.gameDate.text = "TBD"
                            } else {
                                this.gameDate.text = DateFormatter.formatDate(
                                    scheduleItem.dateObject,
                                    DateFormatter.DATE_FORMATTER_MONTH_DAY_ONLY_SEPARATOR
                                )
                            }
                        } catch (e: Exception) {
                            DLog.e("Invalid date format in Media Card. Using default format", e)
                            this.gameDate.text = scheduleItem.date_formatted
                        }

                        // For a finished game the label reads "Final" and replaces whatever date
                        // text was set just above.
                        if (scheduleItem.type == ScheduleGame.Type.FINAL) {
                            this.gameDate.text = "Final"
                        }
                    }


                    // On the CURRENT or SCHEDULED path the button container is hidden first and
                    // only shown again when at least one button exists.
                    when (scheduleItem.type) {
                        ScheduleGame.Type.CURRENT -> {
                            gameResult.hide()
                            populateButtons(scheduleItem.buttons, card.style)
                        }

                        ScheduleGame.Type.SCHEDULED -> {
                            gameResult.hide()
                            populateButtons(scheduleItem.buttons, card.style)
                        }

                        ScheduleGame.Type.FINAL -> {
                            // The team's own score comes first: home_score 110 and away_score 102
                            // give "<result> 110-102" when home, or "<result> 102-110" when away.
                            gameResult.text =
                                if (scheduleItem.home) "${scheduleItem.resultToString} ${scheduleItem.home_score}-${scheduleItem.away_score}" else
                                    "${scheduleItem.resultToString} ${scheduleItem.away_score}-${scheduleItem.home_score}"

                            gameResult.show()
                            // A finished game has no button, and its background area is redrawn
                            // from the card background color alone instead of a button color.
                            buttonContainer.hide()
                            buttonContainerBG.background = GradientDrawable().getStyledRectangleDrawable(card.style.getCardBGColor(context),
                                card.style.getCardBGColor(context), 0, 0)
                        }


                        else -> {
                            // Unknown types only log a warning, so the result and button views
                            // keep their state from the previous bind.
                            Log.w("Schedule", "Unknown game type:${scheduleItem.type}")
                        }
                    }

                }
            }
        }
    }

    /**
     * The button title is left out here because it follows the tint text color set in the method
     * below.
     */
    override fun updateCardPrimaryTextColor(color: Int) {
        weekText.setTextColor(color)
        gameDate.setTextColor(color)
        VsAtLabel.setTextColor(color)
        opponentName.setTextColor(color)
        byeWeekText.setTextColor(color)
        gameResult.setTextColor(color)
    }

    /**
     * The base tint handling runs first, and then the button title is recolored to match.
     */
    override fun updateCardPrimaryTintTextColor(color: Int) {
        super.updateCardPrimaryTintTextColor(color)
        buttonTitle.setTextColor(color)
    }

    /**
     * Only the first button in the list is used; an empty list leaves the button container hidden.
     */
    private fun populateButtons(buttons:List<ScheduleGame.Button>, style: Style) {
        // Only the first button is shown

        buttonContainer.hide()
        // Only index 0 is read, so any further buttons in the list are ignored.
        if (buttons.isNotEmpty()) {
            buttons[0].let { button ->

                if (!button.imageUrl.isNullOrBlank() && (button.Title.isNullOrBlank())) {
                    buttonIcon.show()
                    buttonTitle.hide()
                    Picasso.get().load(button.imageUrl.trim()).into(buttonIcon)
                } else if (!button.Title.isNullOrBlank() && (button.imageUrl.isNullOrBlank())) {
                    buttonIcon.hide()
                    buttonTitle.show()
                    buttonTitle.text = button.Title
                    buttonTitle.setTextColor(style.getCardPrimaryTintTextColor(context))
                } else {
                    buttonIcon.show()
                    buttonTitle.show()
                    buttonTitle.text = button.Title
                    buttonTitle.setTextColor(style.getCardPrimaryTintTextColor(context))
                    // This branch also runs when the image URL is blank, in which case the icon is
                    // hidden instead of loaded.
                    if (button.imageUrl.isNullOrBlank()) buttonIcon.hide() else Picasso.get().load(button.imageUrl.trim()).into(buttonIcon)
                }


                // setOnClickListener replaces the listener from an earlier bind, so a recycled row
                // always opens the button it currently shows.
                buttonContainer.setOnClickListener {
                    // A button without a link still shows, but tapping it does nothing.
                    if (button.ycUrl == null) return@setOnClickListener


                    // YC links go through the resolver, which is skipped if get() returns null,
                    // and any other link opens in WebActivity with its string form passed as an
                    // intent extra.
                    if (button.ycUrl.isYCLink()) {
                        YCUrlResolver.get()?.resolveUrl(button.ycUrl, context, URLResolver.LaunchType.PUSH_TOP)
                    } else {
                        val intent = Intent(context, WebActivity::class.java)
                        intent.putExtra("Web activity extra url", button.ycUrl.toStringUrl())
                        context.startActivity(intent)
                    }


                }

                // An empty color string from the button data falls back to the style's primary
                // tint color, and the remaining drawable arguments are the same in both branches.
                if (button.backgroudColor.isNotEmpty()) {
                    // If the API has a color then use it
                    buttonContainerBG.background = GradientDrawable().getStyledRectangleDrawable(button.getButtonBGcolor(context),
                        button.getButtonBGcolor(context), 0, 5)
                } else {
                    // else use the style primary tint color
                    buttonContainerBG.background = GradientDrawable().getStyledRectangleDrawable(style.getCardPrimaryTintColor(context),
                        style.getCardPrimaryTintColor(context), 0, 5)
                }
                // The container is shown only after its content, listener and background are set,
                // so an empty button list leaves it hidden.
                buttonContainer.show()
            }
        }

    }

    /**
     * A home game reads "VS" and an away game reads "AT".
     */
    private fun getVsTextFromGameState(isHome: Boolean): String =
        if (isHome) "VS" else "AT"


}
