/*
 * Binds a schedule card into a list row by picking which containers are visible for the game's
 * type (scheduled, final, bye or in progress) and filling in team codes, scores, date or clock. It
 * then rebuilds a row of tappable buttons from the card's button list. Each button either goes
 * through the YC URL resolver or opens WebActivity. The styling overrides recolor the separator
 * and the texts this holder owns whenever the base holder applies a card style.
 */
package com.belravel.nba.mobile.home.recycler.scheduleviewholders

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.squareup.picasso.Picasso
import com.belravel.common.android.ui.hide
import com.belravel.common.android.ui.show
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

/**
 * Every view reference is looked up once, when the holder is created, and reused for every later
 * bind, so each branch of bind sets visibility explicitly rather than relying on a fresh layout.
 */
class ScheduleD12ViewHolder(itemView: View) : BaseScheduleViewHolder(itemView) {
    private val buttonsContainer: ViewGroup = itemView.findViewById(R.id.card_schedule_new_buttons_container)
    private val dataButtonSeparator: View = itemView.findViewById(R.id.card_schedule_new_separator)
    private val gameInfo: TextView = itemView.findViewById(R.id.card_schedule_new_game_info)
    private val awayTeamInfo: TextView = itemView.findViewById(R.id.card_schedule_new_away_team_info)
    private val homeTeamInfo: TextView = itemView.findViewById(R.id.card_schedule_new_home_team_info)
    private val teamSeparatorInfo: TextView = itemView.findViewById(R.id.card_schedule_new_team_separator)
    private val byeWeekLogo: ImageView = itemView.findViewById(R.id.card_schedule_new_bye_week_logo)
    private val byeWeekText: TextView = itemView.findViewById(R.id.card_schedule_new_bye_week_text)
    private val byeweekContainer: ViewGroup = itemView.findViewById(R.id.card_schedule_new_bye_week_container)
    private val nonByeWeekContainer: ViewGroup = itemView.findViewById(R.id.card_schedule_new_non_bye_week_container)
    private val TBDContainer: ViewGroup = itemView.findViewById(R.id.card_schedule_new_TBD_container)
    private val TBDText: TextView = itemView.findViewById(R.id.card_schedule_new_TBD_text)
    private val gameDataContainer: ViewGroup = itemView.findViewById(R.id.card_schedule_new_game_data_container)

    /**
     * Runs the base binding first. Then nothing else happens when card.data is null or
     * Card.getScheduleItem returns null, so the views keep whatever an earlier bind left in them.
     */
    override fun bind(card: ShadowCard) {
        super.bind(card)
        if (card.data != null) {
            val shadowCard = Card.getScheduleItem(card)
            shadowCard?.let {
                // The team is home or away depending on the home flag. For example, team "CHA",
                // opponent "BOS" and home true give home "CHA" and away "BOS"; home false swaps
                // them.
                val homeTeamCode = if (shadowCard.home) shadowCard.team.tricode else shadowCard.opponent.tricode
                val awayTeamCode = if (shadowCard.home) shadowCard.opponent.tricode else shadowCard.team.tricode
                when (shadowCard.type) {
                    ScheduleGame.Type.SCHEDULED -> {
                        // A TBA game shows only the TBD block; the team and date texts are not
                        // rewritten in this case.
                        if (shadowCard.isTBA) {
                            TBDContainer.show()
                            gameDataContainer.hide()
                        } else {
                            homeTeamInfo.text = homeTeamCode
                            awayTeamInfo.text = awayTeamCode
                            teamSeparatorInfo.text = "@"
                            // If the date cannot be formatted, the error is logged and the raw
                            // dateTime string is shown instead, so the row never stays empty.
                            try {
                                if (shadowCard.isTBA) {
                                    gameInfo.text = "TBD"
                                } else {
                                    gameInfo.text = DateFormatter.formatDate(shadowCard.dateObject, DateFormatter.DATE_FORMATTER_MONTH_DAY_TIME_SEPARATED)
                                }
                            } catch (e: Exception) {
                                DLog.e("Invalid date format in Schedule Card. Using default format", e)
                                gameInfo.text = shadowCard.dateTime
                            }

                            TBDContainer.hide()
                            gameDataContainer.show()
                        }
                        // Both the TBA and the dated scheduled layouts live inside the non-bye
                        // container, so it is shown for either case.
                        nonByeWeekContainer.show()
                        byeweekContainer.hide()
                    }
                    ScheduleGame.Type.FINAL -> {
                        // Finished games reuse the team text views for the scores, with "-"
                        // between them instead of "@".
                        homeTeamInfo.text = shadowCard.home_score
                        awayTeamInfo.text = shadowCard.away_score
                        teamSeparatorInfo.text = "-"
                        gameInfo.text = "FINAL"
                        nonByeWeekContainer.show()
                        byeweekContainer.hide()
                        TBDContainer.hide()
                        gameDataContainer.show()
                    }
                    ScheduleGame.Type.BYE -> {
                        // The logo is loaded only when LogoFactory returns a non-blank URL, and
                        // the URL is trimmed before loading. The bye container is shown either
                        // way.
                        if (!LogoFactory.logoUrl(shadowCard.team.tricode, LogoFactory.BackgroundType.LIGHT).isNullOrBlank()) {
                            val picasso = Picasso.get()
                            picasso.load(LogoFactory.logoUrl(shadowCard.team.tricode, LogoFactory.BackgroundType.LIGHT).trim())
                                    .noPlaceholder().into(byeWeekLogo)
                        }
                        byeweekContainer.show()
                        nonByeWeekContainer.hide()
                    }
                    ScheduleGame.Type.CURRENT -> {
                        homeTeamInfo.text = shadowCard.home_score
                        awayTeamInfo.text = shadowCard.away_score
                        teamSeparatorInfo.text = "-"
                        // Half time and overtime are shown on their own. Any other period is shown
                        // with the clock, e.g. "Q3" and "5:32" become "Q3 5:32".
                        if (shadowCard.quarterShortHand.equals("HT") || shadowCard.quarterShortHand.equals("OT")) {
                            gameInfo.text = shadowCard.quarterShortHand
                        } else {
                            gameInfo.text = shadowCard.quarterShortHand + " " + shadowCard.clock
                        }

                        nonByeWeekContainer.show()
                        byeweekContainer.hide()
                        TBDContainer.hide()
                        gameDataContainer.show()
                    }
                    // With no type, no container visibility changes; the buttons below are still
                    // rebuilt.
                    null -> {
                    }
                }

                val buttons = shadowCard.buttons
                // Buttons are rebuilt on every bind. Clearing the container first keeps a recycled
                // holder from piling up buttons from earlier cards. A null or empty list hides
                // both the container and the separator above it.
                if (buttons != null && buttons.size > 0) {
                    buttonsContainer.removeAllViews()
                    buttonsContainer.show()
                    dataButtonSeparator.show()

                    // The index counts from 1, so index == buttons.size marks the last button.
                    // With 3 buttons the indices run 1, 2, 3, and only the third loses its
                    // separator.
                    var index = 0
                    for (button in buttons) {
                        index++
                        val buttonContainer = LayoutInflater.from(context).inflate(R.layout.card_schedule_new_button, buttonsContainer, false) as LinearLayout
                        val buttonText: TextView = buttonContainer.findViewById(R.id.card_schedule_new_button_title)
                        val buttonImage: ImageView = buttonContainer.findViewById(R.id.card_schedule_new_button_image)
                        val buttonSeparator: View = buttonContainer.findViewById(R.id.card_schedule_new_button_separator)

                        // A button with a non-blank image URL shows only the image. Otherwise it
                        // shows its title in the card's primary text color.
                        if (!button.imageUrl.isNullOrBlank()) {
                            buttonImage.show()
                            buttonText.hide()
                            val picasso = Picasso.get()
                            picasso.load(button.imageUrl.trim()).into(buttonImage)
                        } else {
                            buttonImage.hide()
                            buttonText.show()
                            buttonText.text = button.Title
                            buttonText.setTextColor(card.style.getCardPrimaryTextColor(context))
                        }

                        // A button with a null ycUrl does nothing. YC links are resolved with
                        // PUSH_TOP, but only when a resolver is available; any other URL opens
                        // WebActivity with its string form under the url extra.
                        buttonContainer.setOnClickListener {
                            if (button.ycUrl == null) return@setOnClickListener
                            if (button.ycUrl.isYCLink()) {

                                val urlresolver = YCUrlResolver.get()
                                if (urlresolver != null) {
                                    urlresolver.resolveUrl(button.ycUrl, context, URLResolver.LaunchType.PUSH_TOP);
                                }
                            } else {
                                val intent = Intent(context, WebActivity::class.java)
                                intent.putExtra("Web activity extra url", button.ycUrl.toStringUrl())
                                context.startActivity(intent)
                            }
                        }
                        // Each separator takes the card's border color at bind time, since these
                        // views are created after any earlier style update ran.
                        buttonSeparator.setBackgroundColor(card.style.getCardBorderColor(context))
                        // The last button gets no trailing separator
                        if (index == buttons.size) {
                            buttonSeparator.hide()
                        }
                        buttonsContainer.addView(buttonContainer)
                    }
                } else {
                    buttonsContainer.hide()
                    dataButtonSeparator.hide()
                }
            }
        }
    }

    /**
     * After the base holder applies the colors, the separator between game data and buttons is
     * recolored too, so it tracks the card border.
     */
    override fun updateBackgroundAndBorderColor(cardBGColor: Int, cardBorderColor: Int, borderRadius: Int) {
        super.updateBackgroundAndBorderColor(cardBGColor, cardBorderColor, borderRadius)
        dataButtonSeparator.setBackgroundColor(cardBorderColor)

    }

    /**
     * Same separator recoloring as the plain-color path, applied when the card uses a background
     * image.
     */
    override fun updateCardBackgroundImage(cardBackgroundImageUrl: String, cardBGColor: Int, cardBorderColor: Int, borderRadius: Int) {
        super.updateCardBackgroundImage(cardBackgroundImageUrl, cardBGColor, cardBorderColor, borderRadius)
        dataButtonSeparator.setBackgroundColor(cardBorderColor)
    }

    /**
     * Recolors only the texts this holder owns and does not call the base method. Button titles
     * are colored during bind from card.style instead.
     */
    override fun updateCardPrimaryTextColor(color: Int) {
        homeTeamInfo.setTextColor(color)
        awayTeamInfo.setTextColor(color)
        teamSeparatorInfo.setTextColor(color)
        gameInfo.setTextColor(color)
        byeWeekText.setTextColor(color)
        TBDText.setTextColor(color)
    }
}
