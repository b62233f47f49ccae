/*
 * Fills one schedule card with a game taken from the card's data and restyles it when the card's
 * colors change. The child views are looked up once in the constructor and reused on every bind,
 * so each bind must reset anything an earlier bind changed. In bind, team names and records come
 * first. Then showHideViewsForGameState picks the views for the game type, and the type-specific
 * fields are filled after it. Last come the button rows, rebuilt from scratch, and the header
 * background tint. The update* overrides recolor these same views, some after the base class has
 * done its part.
 */
package com.belravel.nba.mobile.home.recycler.scheduleviewholders

import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.squareup.picasso.Picasso
import com.belravel.common.android.ui.UiUtils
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
 * Holds one schedule card whose layout has pre-game, live/final and bye-week areas side by side;
 * only the area matching the game type is shown on each bind.
 */
class ScheduleD1ViewHolder(itemView: View): BaseScheduleViewHolder(itemView) {
    private val homeTeamName: TextView = itemView.findViewById(R.id.card_schedule_new_home_team_name)
    private val awayTeamName: TextView = itemView.findViewById(R.id.card_schedule_new_away_team_name)
    private val gameHeader: TextView = itemView.findViewById(R.id.card_schedule_new_week_date_text)
    private val liveFinalGameStateContainer: ViewGroup = itemView.findViewById(R.id.card_schedule_new_live_final_state_container)
    private val preGameStateContainer: ViewGroup = itemView.findViewById(R.id.card_schedule_new_pregame_state_container)
    private val finalGameStateVenue: TextView = itemView.findViewById(R.id.card_schedule_new_venue_final)
    private val buttonsContainer :ViewGroup = itemView.findViewById(R.id.card_schedule_new_buttons_container)
    private val liveStateIcon :ViewGroup = itemView.findViewById(R.id.card_schedule_new_live_icon_container)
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
    /**
     * Does nothing beyond super.bind when card.data is null. If the data holds no schedule item,
     * only the header background is updated.
     */
    override fun bind(card: ShadowCard) {
        super.bind(card)
        if (card.data != null) {
            val scheduleItem: ScheduleGame? = Card.getScheduleItem(card)
            if (scheduleItem != null) {
            // The home flag tells whether the card's own team plays at home. With home=false, the
            // opponent's name and record go in the home slots and the team's in the away slots.
            val home = if (scheduleItem.home) scheduleItem.team.name else scheduleItem.opponent.name
            val away = if (scheduleItem.home) scheduleItem.opponent.name else scheduleItem.team.name
            val homeRecord = if (scheduleItem.home) scheduleItem.team.record else scheduleItem.opponent.record
            val awayRecord = if (scheduleItem.home) scheduleItem.opponent.record else scheduleItem.team.record

            // An empty or null value leaves the view's current text unchanged, so the text from an
            // earlier bind stays.
            if(!TextUtils.isEmpty(home)){
                homeTeamName.text= home
            }
            if(!TextUtils.isEmpty(away)){
                awayTeamName.text= away
            }
            if(!TextUtils.isEmpty(homeRecord)){
                homeTeamRecord.text= homeRecord
            }
            if(!TextUtils.isEmpty(awayRecord)){
                awayTeamRecord.text= awayRecord

            }
            gameHeader.text = scheduleItem.scheduleHeader
            val type = scheduleItem.type
            // Visibility is set before the per-type fields because the CURRENT branch below may
            // hide the clock after this call has shown it.
            showHideViewsForGameState(type)
            when
            (scheduleItem.type) {

                ScheduleGame.Type.SCHEDULED -> {

                    preGameVenue.text = scheduleItem.venue
                    // A TBA game shows the literal "TBD". Otherwise the date is formatted as a
                    // time, and any exception during formatting falls back to the raw dateTime
                    // string.
                    try {
                        if (scheduleItem.isTBA)
                            preGameTime.text = "TBD"
                        else
                            preGameTime.text = DateFormatter.formatDate(scheduleItem.dateObject, DateFormatter.TIME_FORMATTER)
                    } catch (ex: Exception) {
                        DLog.e("Invalid date format in Schedule Card. Using default format", ex)
                        preGameTime.text = scheduleItem.dateTime

                    }
                }

                // Both score strings must parse as integers. toInt throws on anything else, and
                // nothing here catches it.
                ScheduleGame.Type.FINAL -> {
                    homeScore.text = scheduleItem.home_score
                    awayScore.text = scheduleItem.away_score
                    finalGameStateVenue.text= scheduleItem.venue
                    // Dims the loser's score. 102–98 dims the away score and 98–102 dims the home
                    // score. At 100–100 the else branch dims home, then the equality block below
                    // dims both. The winning score keeps whatever color it already had.
                    if (scheduleItem.home_score.toInt() > scheduleItem.away_score.toInt()) {
                        awayScore.setTextColor(card.style.getCardSecondaryTextColor(context))
                    } else {
                        homeScore.setTextColor(card.style.getCardSecondaryTextColor(context))
                    }
                    if (scheduleItem.home_score.toInt() == scheduleItem.away_score.toInt()) {
                        awayScore.setTextColor(card.style.getCardSecondaryTextColor(context))
                        homeScore.setTextColor(card.style.getCardSecondaryTextColor(context))
                    }
                }

                // The logo is loaded only for a non-blank URL, with no placeholder. A blank URL
                // leaves the image from a previous bind in place.
                ScheduleGame.Type.BYE -> {

                    val url =
                        LogoFactory.logoUrl(scheduleItem.team.tricode, LogoFactory.BackgroundType.LIGHT)
                    if (url != null && !url.isBlank())
                        Picasso.get().load(LogoFactory.logoUrl(scheduleItem.team.tricode, LogoFactory.BackgroundType.LIGHT).trim()).noPlaceholder().into(byeWeekLogo)
                }

                ScheduleGame.Type.CURRENT -> {


                    gameClock.text = scheduleItem.clock
                    gameQuarter.text = scheduleItem.quarterShortHand
                    // Only the exact strings "HT" and "OT" hide the clock. Because
                    // showHideViewsForGameState shows the clock on every CURRENT bind, it
                    // reappears for any other quarter value.
                    if(scheduleItem.quarterShortHand.equals("HT") ||scheduleItem.quarterShortHand.equals("OT")){
                        gameClock.hide()
                    }
                    homeScore.text = scheduleItem.home_score
                    awayScore.text = scheduleItem.away_score
                }

            }
            // Buttons are rebuilt on each bind. removeAllViews stops rows from an earlier bind
            // from piling up, and an empty or null list hides the whole container.
            if (scheduleItem.buttons != null && scheduleItem.buttons.size > 0) {
                // Counts the rows added so far so the last row can drop its separator. With 3
                // buttons, rows 1 and 2 keep it and row 3 hides it.
                var count = 0
                buttonsContainer.removeAllViews()
                buttonsContainer.show()
                for (button in scheduleItem.buttons) {
                    // Inflated without attaching to the parent; the row is added with addView only
                    // after it is fully set up.
                    val layout = LayoutInflater.from(context).inflate(R.layout.card_schedule_new_button, buttonsContainer, false) as LinearLayout?

                    val buttonTitle: TextView = layout!!.findViewById(R.id.card_schedule_new_button_title)
                    val image: ImageView = layout.findViewById(R.id.card_schedule_new_button_image)
                    val buttonSeparator: View = layout.findViewById(R.id.card_schedule_new_button_separator)


                    // Picks one of three shapes: image only, title only, or both. A button with
                    // neither a title nor an image URL gets none of these calls and keeps the
                    // inflated layout's defaults.
                    if (button.imageUrl != null && !button.imageUrl.isBlank() && (button.Title == null || button.Title.isBlank())) {

                        image.show()
                        buttonTitle.hide()
                        Picasso.get().load(button.imageUrl.trim()).into(image)


                    } else if (button.Title != null && !button.Title.isBlank() && (button.imageUrl == null || button.imageUrl.isBlank())) {
                        image.hide()
                        buttonTitle.show()
                        buttonTitle.setText(button.Title)
                        buttonTitle.setTextColor(card.style.getCardPrimaryTextColor(context))

                    } else if (button.Title != null && !button.Title.isBlank() && button.imageUrl != null && !button.imageUrl.isBlank()) {
                        image.show();
                        buttonTitle.show();
                        buttonTitle.text = button.Title
                        // The 5 dp left padding is applied only when the title sits next to an
                        // image.
                        buttonTitle.setPadding(UiUtils.dpToPixels(5), 0, 0, 0);
                        buttonTitle.setTextColor(card.style.getCardPrimaryTextColor(context))
                        Picasso.get().load(button.imageUrl.trim()).into(image)
                    }

                    // A null ycUrl makes the row inert. A YC link is handed to YCUrlResolver when
                    // one is available, and nothing happens when it is not. Any other URL opens
                    // WebActivity with the URL string under the extra key below.
                    layout.setOnClickListener {
                        if (button.ycUrl == null) return@setOnClickListener
                        if (button.ycUrl.isYCLink) {
                            val urlResolver = YCUrlResolver.get()
                            if (urlResolver != null)
                                urlResolver.resolveUrl(
                                    button.ycUrl,
                                    context,
                                    URLResolver.LaunchType.PUSH_TOP
                                )
                        } else {
                            val intent = Intent(context, WebActivity::class.java)
                            intent.putExtra("Web activity extra url", button.ycUrl.toStringUrl())
                            context.startActivity(intent)
                        }
                    }
                    // Separator color follows the card border color at bind time.
                    buttonSeparator.setBackgroundColor(card.style.getCardBorderColor(context))
                    count++
                    if (count.equals(scheduleItem.buttons.size)) {
                        buttonSeparator.hide()
                    }
                    buttonsContainer.addView(layout)
                }
            } else {
                buttonsContainer.hide()
            }
            }
            // Runs for any non-null card data, even when no schedule item was found.
            updateWeekAndDateIndicatorBackground(card.style.cardCornerRadius.radiusInDp, card.style.getCardPrimaryTintColor(context))
        }
    }

    /**
     * Each branch sets only the views that type needs. BYE touches just the two outer containers
     * and leaves the inner views as they were, hidden inside nonByeWeekContainer. SCHEDULED hides
     * the live/final container instead of its children. A type not listed here changes nothing.
     */
    fun showHideViewsForGameState(type: ScheduleGame.Type)
    {
        when
        (type) {

            ScheduleGame.Type.SCHEDULED -> {
                preGameStateContainer.show()
                finalGameStateVenue.hide()
                liveFinalGameStateContainer.hide()
                byeweekContainer.hide()
                nonByeWeekContainer.show()
            }

            ScheduleGame.Type.FINAL -> {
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
                // For a final game, the live data area gets full width and a wrap-content height.
                liveDataContainer.setLayoutParams(LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT))
            }

            ScheduleGame.Type.BYE -> {
                byeweekContainer.show()
                nonByeWeekContainer.hide()
            }

            ScheduleGame.Type.CURRENT -> {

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
                // For a live game, the live data area fills its parent in both directions, unlike
                // the wrap-content height used for FINAL.
                liveDataContainer.setLayoutParams(LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
            }
        }
    }

    /**
     * Builds a new drawable on every call. cornerRadii takes x,y pairs for top-left, top-right,
     * bottom-right and bottom-left. With borderRadius 8, the first four entries hold 8 dp
     * converted to pixels and the last four are 0.
     */
    fun updateWeekAndDateIndicatorBackground(borderRadius: Int, color:Int) {
        val drawable = GradientDrawable()
        drawable.shape = GradientDrawable.RECTANGLE
        val radius = UiUtils.dpToPixels(borderRadius).toFloat()
        // Only the top corners are rounded
        drawable.cornerRadii = floatArrayOf(radius, radius, radius, radius, 0f, 0f, 0f, 0f)
        drawable.setColor(color)
        weekDateContainer.background = drawable
    }
    /**
     * After the base class applies its colors, the separator between the game data and the buttons
     * takes the border color.
     */
    override fun updateBackgroundAndBorderColor(cardBGColor: Int, cardBorderColor: Int, borderRadius: Int) {
        super.updateBackgroundAndBorderColor(cardBGColor, cardBorderColor,borderRadius)
        dataButtonSeparator.setBackgroundColor(cardBorderColor)
    }

    /**
     * Same separator recolor as above, applied after the base class sets the background image.
     */
    override fun updateCardBackgroundImage(cardBackgroundImageUrl: String, cardBGColor: Int, cardBorderColor: Int, borderRadius: Int) {
        super.updateCardBackgroundImage(cardBackgroundImageUrl, cardBGColor, cardBorderColor,borderRadius)
        dataButtonSeparator.setBackgroundColor(cardBorderColor)
    }

    /**
     * Overrides without calling super, so only the header text takes the tint color here.
     */
    override fun updateCardPrimaryTintTextColor(color: Int) {
        gameHeader.setTextColor(color)
    }

    /**
     * Does not call super. If it runs after bind, it replaces the dimmed colors that bind gave the
     * scores of a FINAL game.
     */
    override fun updateCardPrimaryTextColor(color:Int) {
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
     * Lets the base class apply its secondary color first, then recolors records, venues, times,
     * the live indicator and the bye-week text.
     */
    override fun updateCardSecondaryTextColor(color:Int) {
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
