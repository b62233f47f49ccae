/*
 * Renders a card that lists scheduled games, with one inflated row per game. bind applies the card
 * style first. If the card has no schedule data yet, it clears the old rows and asks the loader to
 * fetch the data. Otherwise bindScheduleListData rebuilds every row from the ScheduleGameList.
 * Each row shows a bye-week message, or an upcoming game, or a final result, plus an optional
 * action button taken from the game's first button. The style hooks extend the base class's
 * handling to this card's title, header labels and separator.
 */
package com.belravel.nba.mobile.home.recycler.scheduleviewholders

import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.squareup.picasso.Picasso
import com.belravel.common.android.ui.getStyledRectangleDrawable
import com.belravel.common.android.ui.hide
import com.belravel.common.android.ui.show
import com.belravel.common.android.ui.toTitleCase
import com.belravel.common.android.ui.UiUtils
import com.belravel.common.android.util.DLog
import com.belravel.common.android.util.DateFormatter
import com.belravel.common.integration.util.URLResolver
import com.belravel.nba.bobcats.R
import com.belravel.nba.mobile.gamestats.GameStatsTabActivity
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.RecyclerViewDataLoader
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.data.ScheduleGameList
import com.belravel.nba.mobile.home.recycler.BaseViewHolder
import com.belravel.nba.mobile.schedule.data.ScheduleGame
import com.belravel.nba.mobile.util.LogoFactory
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver
import com.belravel.nba.mobile.web.WebActivity
import java.util.Locale

/**
 * loader is nullable; when it is null and the card has no data, the rows stay cleared and no fetch
 * is requested.
 */
class CardScheduleListD20ViewHolder(itemView: View, private val loader: RecyclerViewDataLoader?) : BaseViewHolder(itemView) {

    /**
     * Holds one inflated row per game; both bind paths empty it before use so rows from an earlier
     * binding never pile up on a recycled holder.
     */
    private val scheduleGamesContainer = itemView.findViewById<ViewGroup>(R.id.card_schedule_list_games_container)
    private val cardTitle = itemView.findViewById<TextView>(R.id.card_schedule_list_title)
    private val dateLabel = itemView.findViewById<TextView>(R.id.card_schedule_list_date_label)
    private val gameLabel = itemView.findViewById<TextView>(R.id.card_schedule_list_game_label)
    /**
     * Divider between the date/game header labels and the game rows, recoloured with the border
     * colour by both background hooks below.
     */
    private val labelsGamesSeparator = itemView.findViewById<View>(R.id.card_schedule_list_labels_data_separator)

    override fun bind(card: ShadowCard) {
        val style = card.style
        // Styling runs before the data branch so the title and labels are coloured even while the
        // data is still being fetched.
        updateStyling(style)

        // With no schedule data attached yet, earlier rows and title are cleared and the loader is
        // asked to fetch it for this adapter position; the row is expected to be bound again once
        // data arrives.
        if (Card.getScheduleListItem(card) == null) {
            scheduleGamesContainer.removeAllViews()
            cardTitle.text = ""
            loader?.loadDataFor(card, this.adapterPosition)
        } else {
            // The schedule item is read again here; only a non-null result reaches
            // bindScheduleListData.
            Card.getScheduleListItem(card).takeIf { it != null }?.let {
                bindScheduleListData(scheduleList = it, card)
            }
        }
    }

    private fun bindScheduleListData(scheduleList: ScheduleGameList,
                                     card : ShadowCard) {
        // With an empty list nothing below runs, so the card ends up with no rows, no analytics
        // override and no title change.
        scheduleGamesContainer.removeAllViews()
        // The analytics minor type is built from the first game's team id, so it depends on list
        // order.
        if (scheduleList.size > 0) {
            // set analyticsTypeMinor
            cardView.redesignAnalyticsReporter.buildAnalyticsTypeMinor(
                    card.contentType,
                    card.analyticsId,
                    card.carouselPosition,
                    scheduleList[0].team.id
            ).also {
                overrideAnalyticsTypeMinor(it)
            }

            // A non-empty innerTitle in the card's extra data replaces the default heading; a
            // missing key or an empty value falls back to "Upcoming Games".
            if (card.additionalCardData.containsKey("innerTitle") &&
                    !(card.additionalCardData["innerTitle"] as CharSequence?).isNullOrEmpty()) {
                cardTitle.text = card.additionalCardData["innerTitle"] as CharSequence
            } else {
                cardTitle.text = "Upcoming Games"
            }

            scheduleList.forEach { game ->
                val scheduleGameLayout = inflater.inflate(R.layout.card_schedule_d20_game_info_layout, null) as LinearLayout

                val opponentNameTextView = scheduleGameLayout.findViewById<TextView>(R.id.schedule_game_opponent_name)
                val opponentLogoImageView = scheduleGameLayout.findViewById<ImageView>(R.id.schedule_game_opponent_logo)
                val resultTextView = scheduleGameLayout.findViewById<TextView>(R.id.schedule_game_result)
                val vsTextView = scheduleGameLayout.findViewById<TextView>(R.id.schedule_game_vs_text)
                val weekTextView = scheduleGameLayout.findViewById<TextView>(R.id.schedule_game_week)
                val dateTextView = scheduleGameLayout.findViewById<TextView>(R.id.schedule_game_date)
                val timeTextView = scheduleGameLayout.findViewById<TextView>(R.id.schedule_game_time)
                val separator = scheduleGameLayout.findViewById<View>(R.id.schedule_game_separator)

                val buttonHolderLayout = scheduleGameLayout.findViewById<View>(R.id.schedule_game_button)
                val buttonImageView = scheduleGameLayout.findViewById<ImageView>(R.id.schedule_game_button_image)
                val buttonTitleTextView = scheduleGameLayout.findViewById<TextView>(R.id.schedule_game_button_title)
                val byeWeekTextView = scheduleGameLayout.findViewById<TextView>(R.id.schedule_game_bye_week_text)

                // The week label and its colour are set for every game, bye weeks included.
                weekTextView.text = game.weekLabel
                weekTextView.setTextColor(card.style.getCardPrimaryTextColor(context))

                // A bye row hides the opponent name, button, date and time. The logo, result and
                // VS views keep their layout defaults because the row was just inflated.
                if (game.type == ScheduleGame.Type.BYE) {
                    byeWeekTextView.text = "Bye Week"
                    byeWeekTextView.setTextColor(card.style.getCardPrimaryTextColor(context))
                    byeWeekTextView.show()
                    opponentNameTextView.hide()
                    buttonHolderLayout.hide()
                    dateTextView.hide()
                    timeTextView.hide()
                } else {
                    byeWeekTextView.hide()
                    opponentNameTextView.text = game.opponent.name.lowercase(Locale.getDefault()).toTitleCase()
                    opponentNameTextView.show()
                    opponentNameTextView.setTextColor(card.style.getCardPrimaryTextColor(context))
                    val logoUrl = LogoFactory.logoUrl(game.opponent.tricode, LogoFactory.BackgroundType.LIGHT)
                    // With a null or blank URL no load is started and the logo stays empty;
                    // noPlaceholder also leaves it empty while a load is in flight.
                    if (!logoUrl.isNullOrBlank()) {
                        Picasso.get().load(logoUrl.trim()).noPlaceholder().into(opponentLogoImageView)
                    }
                    // The label follows game.home: "VS" for a home game, "AT" for an away game.
                    if (game.home) {
                        vsTextView.text = "VS"
                    } else {
                        vsTextView.text = "AT"
                    }
                    vsTextView.setTextColor(card.style.getCardPrimaryTextColor(context))
                    // Any exception from formatting the date object falls back to the game's own
                    // preformatted date and time strings.
                    try {
                        if (game.isTBA) {
                            dateTextView.text = "TBD"
                            timeTextView.text = "TBD"
                        } else {
                            val formattedDate = DateFormatter.formatDate(game.dateObject, DateFormatter.DATE_FORMATTER_DOW_MONTH_DAY_ONLY_SEPARATOR)
                            val formattedTime = DateFormatter.formatDate(game.dateObject, DateFormatter.TIME_FORMATTER_TZ).uppercase(Locale.getDefault())
                            dateTextView.text = formattedDate
                            timeTextView.text = formattedTime
                        }
                    } catch (e: Exception) {
                        DLog.e("Invalid date format in Schedule NFL D4 Card. Using default format", e)
                        dateTextView.text = game.date_formatted
                        timeTextView.text = game.time_formatted
                    }
                    separator.setBackgroundColor(card.style.getCardBorderColor(context))
                    // A non-empty clickthroughURL goes to the resolver, and the tap does nothing
                    // if no resolver is available. With no URL, the game stats screen opens with
                    // this game's id and selected type 3.
                    scheduleGameLayout.setOnClickListener {
                        if (!TextUtils.isEmpty(game.getCardData().clickthroughURL)) {
                            val resolver = YCUrlResolver.get()
                            if (resolver != null) {
                                resolver.resolveUrl(game.getCardData().clickthroughURL, context)
                            }
                        } else {
                            val intent = Intent(context, GameStatsTabActivity::class.java)
                            intent.putExtra("Game stats tab activity extra game id", game.id)
                            intent.putExtra("Game stats tab activity extra selected type", 3)
                            context.startActivity(intent)
                        }
                    }
                    // Final games replace the time with a score line and put game.state in the
                    // date slot. The score of the side this team played is listed first. For
                    // example, with resultToString "W", home_score 24 and away_score 17, a home
                    // game shows "W 24-17". An away win with away_score 21 and home_score 14 shows
                    // "W 21-14".
                    if (game.type == ScheduleGame.Type.FINAL) {
                        val gameResult = if (game.home) StringBuilder().append(game.resultToString).append(' ').append(game.home_score).append('-').append(game.away_score).toString() else StringBuilder().append(game.resultToString).append(' ').append(game.away_score).append('-').append(game.home_score).toString()
                        resultTextView.text = gameResult
                        resultTextView.show()
                        buttonHolderLayout.hide()
                        resultTextView.setTextColor(card.style.getCardPrimaryTextColor(context))
                        timeTextView.hide()
                        dateTextView.text = game.state
                    } else {
                        resultTextView.hide()
                        // The button stays hidden until one is fully configured; it is shown only
                        // at the end of the button block.
                        buttonHolderLayout.hide()
                        timeTextView.show()
                        // For a game in progress, game.state overwrites the time text that was
                        // formatted above, so this assignment must come after the try block.
                        if (game.type == ScheduleGame.Type.CURRENT) {
                            timeTextView.text = game.state
                        }
                        // Only the first configured button is shown; any further ones are ignored.
                        if (game.buttons.size > 0) {
                            val button = game.buttons[0]
                            val buttonImageUrl = button.imageUrl
                            // Image URL only: the image is shown without text. Title only: the
                            // text is shown without an image. Both present or both absent: both
                            // views are shown, with 5dp of left padding on the title, and an image
                            // is loaded only if a URL exists.
                            if (!buttonImageUrl.isNullOrBlank() && button.Title.isNullOrBlank()) {
                                buttonImageView.show()
                                buttonTitleTextView.hide()
                                Picasso.get().load(buttonImageUrl.trim()).into(buttonImageView)
                            } else if (!button.Title.isNullOrBlank() && buttonImageUrl.isNullOrBlank()) {
                                buttonImageView.hide()
                                buttonTitleTextView.show()
                                buttonTitleTextView.text = button.Title
                                buttonTitleTextView.setTextColor(button.getButtonTextcolor(context))
                            } else {
                                buttonImageView.show()
                                buttonTitleTextView.show()
                                buttonTitleTextView.text = button.Title
                                buttonTitleTextView.setPadding(UiUtils.dpToPixels(5), 0, 0, 0)
                                buttonTitleTextView.setTextColor(button.getButtonTextcolor(context))
                                if (!buttonImageUrl.isNullOrBlank()) {
                                    Picasso.get().load(buttonImageUrl.trim()).into(buttonImageView)
                                }
                            }

                            // A non-empty button colour is passed as both colours with 0 and 5.
                            // Otherwise the card's background and border colours are used with 1
                            // and 5, so the button matches the card.
                            if (button.backgroudColor.isNotEmpty()) {
                                buttonHolderLayout.background = GradientDrawable().getStyledRectangleDrawable(button.getButtonBGcolor(context), button.getButtonBGcolor(context), 0, 5)
                            } else {
                                buttonHolderLayout.background = GradientDrawable().getStyledRectangleDrawable(card.style.getCardBGColor(context), card.style.getCardBorderColor(context), 1, 5)
                            }
                            buttonHolderLayout.setOnClickListener {
                                // A button with no ycUrl ignores the tap. A YC link goes through
                                // the resolver; any other link opens in WebActivity.
                                val ycUrl = button.ycUrl ?: return@setOnClickListener
                                if (ycUrl.isYCLink) {
                                    val resolver = YCUrlResolver.get()
                                    if (resolver != null) {
                                        resolver.resolveUrl(ycUrl, context, URLResolver.LaunchType.PUSH_TOP)
                                    }
                                } else {
                                    val intnt = Intent(context, WebActivity::class.java)
                                    intnt.putExtra("Web activity extra url", ycUrl.toStringUrl())
                                    context.startActivity(intnt)
                                }
                            }
                            // The button is revealed only after its content, background and click
                            // listener are set.
                            buttonHolderLayout.show()
                        }
                    }
                }
                // Every game, bye weeks included, is appended in list order.
                scheduleGamesContainer.addView(scheduleGameLayout)
            }
        }
    }

    /**
     * Only the title follows this hook. Row texts read the primary colour from card.style directly
     * while binding.
     */
    override fun updateCardPrimaryTextColor(color: Int) {
        cardTitle.setTextColor(color)
    }

    /**
     * The header labels take the secondary colour on top of whatever the base class updates.
     */
    override fun updateCardSecondaryTextColor(color: Int) {
        super.updateCardSecondaryTextColor(color)
        dateLabel.setTextColor(color)
        gameLabel.setTextColor(color)
    }

    /**
     * The separator tracks the border colour on the plain-background path.
     */
    override fun updateBackgroundAndBorderColor(cardBGColor: Int, cardBorderColor: Int, borderRadius: Int) {
        super.updateBackgroundAndBorderColor(cardBGColor, cardBorderColor, borderRadius)
        labelsGamesSeparator.setBackgroundColor(cardBorderColor)

    }

    /**
     * The separator gets the border colour here as well, so it matches whether or not a background
     * image is used.
     */
    override fun updateCardBackgroundImage(cardBackgroundImageUrl: String, cardBGColor: Int, cardBorderColor: Int, borderRadius: Int) {
        super.updateCardBackgroundImage(cardBackgroundImageUrl, cardBGColor, cardBorderColor, borderRadius)
        labelsGamesSeparator.setBackgroundColor(cardBorderColor)

    }

}
