/*
 * Binds one schedule card in a home-screen RecyclerView to a game's box score: team names,
 * records, logos, a header, details for the game state, optional headline buttons and a tap action
 * for the whole card. bind asks the loader for data when the card has no stats item, applies the
 * card style, and only then hands any present box score to bindStatsCard. Inside bindStatsCard,
 * showHideViewsForGameState runs before the per-state text is written, so visibility and content
 * agree for PREVIEW, FINAL and CURRENT. The overridden color hooks at the end push style colors
 * onto this card's own views, and bindStatsCard then recolors final scores on top of them.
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
import com.belravel.common.android.ui.hide
import com.belravel.common.android.ui.show
import com.belravel.common.android.ui.UiUtils
import com.belravel.common.android.util.DLog
import com.belravel.common.android.util.DateFormatter
import com.belravel.common.integration.util.URLResolver
import com.belravel.nba.bobcats.R
import com.belravel.nba.mobile.gamestats.GameStatsTabActivity
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreData
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.RecyclerViewDataLoader
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.recycler.BaseViewHolder
import com.belravel.nba.mobile.util.LogoFactory
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver
import com.belravel.nba.mobile.web.WebActivity

/**
 * The loader is nullable; when it is null, a card without a stats item never has data requested
 * and only gets its styling.
 */
class ScheduleD1BViewHolder(itemView: View, private val loader: RecyclerViewDataLoader?) :
    BaseViewHolder(itemView) {

    /**
     * Every view is looked up once per holder and reused on each bind, since a recycled holder is
     * rebound to other cards.
     */
    private val homeTeamName: TextView = itemView.findViewById(R.id.card_schedule_new_home_team_name)
    private val awayTeamName: TextView = itemView.findViewById(R.id.card_schedule_new_away_team_name)
    private val gameHeader: TextView = itemView.findViewById(R.id.card_schedule_new_week_date_text)

    private val liveFinalGameStateContainer: ViewGroup = itemView.findViewById(R.id.card_schedule_new_live_final_state_container)
    private val preGameStateContainer: ViewGroup = itemView.findViewById(R.id.card_schedule_new_pregame_state_container)
    private val finalGameStateVenue: TextView = itemView.findViewById(R.id.card_schedule_new_venue_final)
    private val buttonsContainer: ViewGroup = itemView.findViewById(R.id.card_schedule_new_buttons_container)
    private val liveStateIcon: ViewGroup = itemView.findViewById(R.id.card_schedule_new_live_icon_container)
    private val gameQuarter: TextView = itemView.findViewById(R.id.card_schedule_new_quarter)
    private val gameClock: TextView = itemView.findViewById(R.id.card_schedule_new_clock)
    private val inGameState: TextView = itemView.findViewById(R.id.card_schedule_new_time)
    private val finalGameLabel: TextView = itemView.findViewById(R.id.card_schedule_new_final)
    private val preGameTime: TextView = itemView.findViewById(R.id.card_schedule_new_pregame_time)
    private val preGameVenue: TextView = itemView.findViewById(R.id.card_schedule_new_pregame_venue)

    private val homeScore: TextView = itemView.findViewById(R.id.card_schedule_new_home_team_score)
    private val awayScore: TextView = itemView.findViewById(R.id.card_schedule_new_away_team_score)
    private val byeweekContainer: ViewGroup = itemView.findViewById(R.id.card_schedule_new_bye_week_container)
    private val nonByeWeekContainer: ViewGroup = itemView.findViewById(R.id.card_schedule_new_non_bye_week_container)
    private val byeWeekLogo: ImageView = itemView.findViewById(R.id.card_schedule_new_bye_week_logo)
    private val byeWeekText: TextView = itemView.findViewById(R.id.card_schedule_new_bye_week_text)
    private val homeTeamRecord: TextView = itemView.findViewById(R.id.card_schedule_new_home_team_record)
    private val awayTeamRecord: TextView = itemView.findViewById(R.id.card_schedule_new_away_team_record)
    private val teamSeparator: TextView = itemView.findViewById(R.id.card_schedule_new_team_separator)
    private val liveIndicator: TextView = itemView.findViewById(R.id.card_schedule_new_live_indicator)
    private val weekDateContainer: ViewGroup = itemView.findViewById(R.id.card_schedule_new_week_date_container)
    private val liveDataContainer: ViewGroup = itemView.findViewById(R.id.card_schedule_new_live_data_container)
    private val dataButtonSeparator: View = itemView.findViewById(R.id.card_schedule_new_separator)


    private val homeTeamLogo: ImageView = itemView.findViewById(R.id.card_schedule_new_home_team_logo)
    private val awayTeamLogo: ImageView = itemView.findViewById(R.id.card_schedule_new_away_team_logo)

    /**
     * Requests data whenever the card has no stats item yet, passing adapterPosition so the loader
     * knows which row it belongs to; the content is filled only by a later bind that finds the
     * item present.
     */
    override fun bind(card: ShadowCard) {
        if (Card.getGameStatsItem(card) == null) {
            loader?.loadDataFor(card, adapterPosition)
        }

        val cardStyle = card.style
        // Styling runs before the content is bound, so colors that bindStatsCard sets later (the
        // greyed final score) are not replaced by the style colors in the same bind.
        updateStyling(cardStyle)
        Card.getGameStatsItem(card)?.let {
            bindStatsCard(it, card)
        }
    }

    /**
     * Fills every view from the box score and wires up the buttons and the card tap. Because
     * holders are recycled, any view that a branch here does not set keeps whatever the previous
     * card left on it.
     */
    fun bindStatsCard(boxScore: BoxScoreData, card: ShadowCard) {
        boxScore.let { data ->
            overrideAnalyticsTypeMinor(
                cardView.redesignAnalyticsReporter.buildAnalyticsTypeMinor(
                    card.contentType,
                    card.analyticsId,
                    card.carouselPosition,
                    data.gameId
                )
            )

            // Names and records are written only when non-empty, so an empty value leaves the text
            // from an earlier bind in place.
            if (!TextUtils.isEmpty(data.homeTeam.name)) {
                homeTeamName.text = data.homeTeam.name
            }

            if (!TextUtils.isEmpty(data.awayTeam.name)) {
                awayTeamName.text = data.awayTeam.name
            }

            if (!TextUtils.isEmpty(data.homeTeam.record)) {
                homeTeamRecord.text = data.homeTeam.record
            }

            if (!TextUtils.isEmpty(data.awayTeam.record)) {
                awayTeamRecord.text = data.awayTeam.record
            }

            // Logo URLs are built from each team's tri-code for the light background variant.
            val homeUrl = LogoFactory.logoUrl(
                data.homeTeam.triCode,
                LogoFactory.BackgroundType.LIGHT
            )
            val awayUrl = LogoFactory.logoUrl(
                data.awayTeam.triCode,
                LogoFactory.BackgroundType.LIGHT
            )

            // A null or blank URL skips loading and leaves the current image; the URL is trimmed
            // before Picasso loads it, with no placeholder shown meanwhile.
            if (!homeUrl.isNullOrBlank()){
                Picasso.get()
                    .load(homeUrl.trim())
                    .noPlaceholder()
                    .into(homeTeamLogo)
            }

            if (!awayUrl.isNullOrBlank()){
                Picasso.get()
                    .load(awayUrl.trim())
                    .noPlaceholder()
                    .into(awayTeamLogo)
            }

            gameHeader.text = data.scheduleHeader

            val gameState = data.box_state
            // Visibility is set first for the state; the when below then writes only the text that
            // state shows.
            showHideViewsForGameState(gameState)

            // States other than PREVIEW, FINAL and CURRENT fall into the empty else branch, and
            // showHideViewsForGameState changes nothing for them either.
            when (data.box_state) {
                BoxScoreData.BoxState.PREVIEW -> {
                    preGameVenue.text = data.venue
                    try {
                        // A TBA game shows "TBD" instead of a time; if formatting the game date
                        // throws, the error is logged and the preformatted day-of-week string is
                        // shown.
                        if (data.isTBA) {
                            preGameTime.text = "TBD"
                        } else {
                            preGameTime.text =
                                DateFormatter.formatDate(data.mGameDateTime, DateFormatter.TIME_FORMATTER)
                        }
                    } catch (e: Exception) {
                        DLog.e("Invalid date format in Schedule Card. Using default format", e)
                        preGameTime.text = data.date_time_formatted_dow
                    }
                }

                BoxScoreData.BoxState.FINAL -> {
                    homeScore.text = data.homeTeam.score
                    awayScore.text = data.awayTeam.score
                    finalGameStateVenue.text = data.venue

                    //  Grey out the score if losing.
                    if (Integer.parseInt(data.homeTeam.score) > Integer.parseInt(data.awayTeam.score)) awayScore.setTextColor(
                        card.style.getCardSecondaryTextColor(context)
                    ) else homeScore.setTextColor(
                        card.style.getCardSecondaryTextColor(
                            context
                        )
                    )

                    // The if/else above greys the away score when home leads (102-98) and the home
                    // score otherwise (95-101); a tie such as 100-100 first greys only home, and
                    // this check greys away too so both read as secondary.
                    if (Integer.parseInt(data.homeTeam.score) == Integer.parseInt(data.awayTeam.score)) {
                        awayScore.setTextColor(card.style.getCardSecondaryTextColor(context))
                        homeScore.setTextColor(card.style.getCardSecondaryTextColor(context))
                    }
                }

                BoxScoreData.BoxState.CURRENT -> {
                    gameClock.text = data.clock
                    gameQuarter.text = data.quarterShortHand

                    // The clock was just shown by showHideViewsForGameState, so it is hidden here
                    // afterwards at half time ("HT") or in overtime ("OT").
                    if (data.quarterShortHand.equals("HT") || data.quarterShortHand.equals("OT")) {
                        gameClock.hide()
                    }

                    homeScore.text = data.homeTeam.score
                    awayScore.text = data.awayTeam.score
                }
                else -> {
                }
            }

            // Buttons are rebuilt on each bind; removeAllViews stops a recycled holder from
            // stacking the buttons of earlier cards, and an empty or null list hides the
            // container.
            if (data.headlineButtons != null && data.headlineButtons.size > 0) {
                buttonsContainer.removeAllViews()
                buttonsContainer.show()
                // Counts buttons so the last one can drop its separator; with three buttons, only
                // the first two keep theirs.
                var count = 0
                for (button in data.headlineButtons) {
                    val inflater = LayoutInflater.from(context)
                    // Inflated with attachToRoot false so the container's layout params apply
                    // while the view is configured before it is added below.
                    val buttonView = inflater.inflate(
                        R.layout.card_schedule_new_button,
                        buttonsContainer,
                        false
                    ) as LinearLayout
                    val buttonLabel = buttonView.findViewById<TextView>(R.id.card_schedule_new_button_title)
                    val buttonImage = buttonView.findViewById<ImageView>(R.id.card_schedule_new_button_image)
                    val buttonSeparator = buttonView.findViewById<View>(R.id.card_schedule_new_button_separator)

                    // Exactly one branch matches when at least one of image URL and title is
                    // non-blank; when both are blank none runs and the inflated layout keeps its
                    // default visibility.
                    when {
                        !button.ImageURL.isNullOrBlank() && button.title.isNullOrBlank() -> {
                            //  We have just the image.
                            buttonImage.show()
                            buttonLabel.hide()

                            Picasso.get()
                                .load(button.ImageURL.trim())
                                .into(buttonImage)
                        }

                        !button.title.isNullOrBlank() && button.ImageURL.isNullOrBlank() -> {
                            //  We have just the label.
                            buttonImage.hide()
                            buttonLabel.show()

                            buttonLabel.text = button.title
                            buttonLabel.setTextColor(card.style.getCardPrimaryTextColor(context))
                        }

                        !button.title.isNullOrBlank() && !button.ImageURL.isNullOrBlank() -> {
                            //  We have both.
                            buttonImage.show()
                            buttonLabel.show()

                            buttonLabel.text = button.title
                            // The 5dp left padding separates the label from the image, and is only
                            // set when both are shown.
                            buttonLabel.setPadding(UiUtils.dpToPixels(5), 0, 0, 0)
                            buttonLabel.setTextColor(card.style.getCardPrimaryTextColor(context))

                            Picasso.get()
                                .load(button.ImageURL.trim())
                                .into(buttonImage)
                        }
                    }

                    // A YC link is resolved in-app with PUSH_TOP; the safe call means nothing
                    // happens if YCUrlResolver.get() returns null. Any other link opens
                    // WebActivity with the URL string as an extra.
                    buttonView.setOnClickListener {
                        if (button.ycUrl.isYCLink) {
                            YCUrlResolver.get()
                                ?.resolveUrl(button.ycUrl, context, URLResolver.LaunchType.PUSH_TOP)
                        } else {
                            val webIntent = Intent(context, WebActivity::class.java)
                            webIntent.putExtra(
                                "Web activity extra url",
                                button.ycUrl.toStringUrl()
                            )
                            context.startActivity(webIntent)
                        }
                    }

                    buttonSeparator.setBackgroundColor(card.style.getCardBorderColor(context))

                    count++
                    if (count == data.headlineButtons.size) buttonSeparator.hide()

                    // Added after its separator is set or hidden, so the container only ever
                    // receives fully configured buttons.
                    buttonsContainer.addView(buttonView)
                }
            } else {
                buttonsContainer.hide()
            }

            // Tapping the card resolves the clickthrough URL when one is set; otherwise it opens
            // GameStatsTabActivity with the game id and a selected type of 3.
            setCardOnClickAction { v ->
                if (data.getCardData().clickthroughURL.isNotEmpty()) {
                    YCUrlResolver.get()?.resolveUrl(data.getCardData().clickthroughURL, context)
                } else {
                    val intent = Intent(context, GameStatsTabActivity::class.java).apply {
                        putExtra(
                            "Game stats tab activity extra game id",
                            data.gameId
                        )
                        putExtra(
                            "Game stats tab activity extra selected type",
                            3
                        )
                    }

                    context.startActivity(intent)
                }
            }

            // The week/date header gets a background in the card's primary tint, rounded to match
            // the card's corner radius.
            updateWeekAndDateIndicatorBackground(
                card.style.cardCornerRadius.radiusInDp,
                card.style.getCardPrimaryTintColor(context)
            )
        }
    }

    /**
     * Sets visibility for the given state; PREVIEW, FINAL and CURRENT each hide the bye-week
     * container and show the non-bye one. FINAL gives the live data container wrap-content height
     * and CURRENT match-parent height. Other states change nothing and keep the previous card's
     * visibility.
     */
    fun showHideViewsForGameState(type: BoxScoreData.BoxState){
        when(type){
            BoxScoreData.BoxState.PREVIEW -> {
                preGameStateContainer.show()
                finalGameStateVenue.hide()
                liveFinalGameStateContainer.hide()
                byeweekContainer.hide()
                nonByeWeekContainer.show()
            }
            BoxScoreData.BoxState.FINAL -> {
                preGameStateContainer.hide()
                finalGameStateVenue.show()
                inGameState.hide()
                finalGameLabel.show()
                liveFinalGameStateContainer.show()
                liveStateIcon.hide()
                gameQuarter.hide()
                gameClock.hide()
                byeweekContainer.hide()
                nonByeWeekContainer.show()
                liveDataContainer.layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
            }
            BoxScoreData.BoxState.CURRENT -> {
                preGameStateContainer.hide()
                finalGameStateVenue.hide()
                inGameState.hide()
                finalGameLabel.hide()
                liveFinalGameStateContainer.show()
                liveStateIcon.show()
                gameQuarter.show()
                gameClock.show()
                byeweekContainer.hide()
                nonByeWeekContainer.show()
                liveDataContainer.layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT
                )
            }
            else -> {
            }
        }
    }

    /**
     * Builds a new rectangle drawable for the week/date container on every call, so cards never
     * share a background instance.
     */
    fun updateWeekAndDateIndicatorBackground(borderRadius: Int, color: Int) {
        val shape = GradientDrawable()
        shape.shape = GradientDrawable.RECTANGLE
        val dpToPixels = UiUtils.dpToPixels(borderRadius)
        // cornerRadii takes x/y pairs for top-left, top-right, bottom-right and bottom-left; only
        // the first four values are set, so only the top corners are rounded. With borderRadius 8,
        // each top corner gets dpToPixels(8) on both axes and the bottom corners stay square.
        shape.cornerRadii = floatArrayOf(
            dpToPixels.toFloat(),
            dpToPixels.toFloat(),
            dpToPixels.toFloat(),
            dpToPixels.toFloat(),
            0f,
            0f,
            0f,
            0f
        )
        shape.setColor(color)
        weekDateContainer.background = shape
    }

    /**
     * Update the card background and border color
     *
     * @param cardBGColor,     background color of the card
     * @param cardBorderColor, border color of the card
     */
    override fun updateBackgroundAndBorderColor(
        cardBGColor: Int,
        cardBorderColor: Int,
        borderRadius: Int
    ) {
        // Besides the base card update, the separator between the data area and the buttons takes
        // the border color.
        super.updateBackgroundAndBorderColor(cardBGColor, cardBorderColor, borderRadius)

        dataButtonSeparator.setBackgroundColor(cardBorderColor)
    }

    override fun updateCardBackgroundImage(
        cardBackgroundImageUrl: String,
        cardBGColor: Int,
        cardBorderColor: Int,
        borderRadius: Int
    ) {
        // As with the plain background, the data/button separator takes the border color when a
        // background image is used.
        super.updateCardBackgroundImage(cardBackgroundImageUrl, cardBGColor, cardBorderColor, borderRadius)
        dataButtonSeparator.setBackgroundColor(cardBorderColor)
    }

    /**
     * Only the week/date header text takes the primary tint; the header background is tinted
     * separately in updateWeekAndDateIndicatorBackground.
     */
    override fun updateCardPrimaryTintTextColor(color: Int) {
        gameHeader.setTextColor(color)
    }

    /**
     * Scores get the primary color here, so for a FINAL game the greying in bindStatsCard, which
     * runs later in bind, decides which score ends up secondary.
     */
    override fun updateCardPrimaryTextColor(color: Int) {
        homeScore.setTextColor(color)
        awayScore.setTextColor(color)
        homeTeamName.setTextColor(color)
        awayTeamName.setTextColor(color)
        teamSeparator.setTextColor(color)
        gameQuarter.setTextColor(color)
        gameClock.setTextColor(color)
        inGameState.setTextColor(color)
    }

    /**
     * Records, venues, pre-game time, the live indicator and the bye-week text get the secondary
     * color after the base class applies its own.
     */
    override fun updateCardSecondaryTextColor(color: Int) {
        super.updateCardSecondaryTextColor(color)
        homeTeamRecord.setTextColor(color)
        awayTeamRecord.setTextColor(color)
        liveIndicator.setTextColor(color)
        preGameVenue.setTextColor(color)
        finalGameStateVenue.setTextColor(color)
        byeWeekText.setTextColor(color)
        preGameTime.setTextColor(color)
    }
}
