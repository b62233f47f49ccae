/*
 * Renders one game card in one of three layouts (pre-game, live and final), chosen from the box
 * score's state. bind makes sure stats data exists, applies the card style, and then hands the
 * BoxScoreData to bindStatsCard. bindStatsCard shows exactly one state container, fills its views,
 * and builds the tappable headline buttons through one of the two addButtons methods. The style
 * override methods recolor the same views, and bind calls updateStyling before bindStatsCard, so
 * colors set during binding are applied last. Every tap ends either in the URL resolver or in a
 * started activity.
 */
package com.belravel.nba.mobile.home.recycler.scheduleviewholders

import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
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
import com.belravel.nba.mobile.gamestats.GameStatsTabActivity
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreData
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.RecyclerViewDataLoader
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.cards.Style
import com.belravel.nba.mobile.home.recycler.BaseViewHolder
import com.belravel.nba.mobile.util.LogoFactory
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver
import com.belravel.nba.mobile.web.WebActivity

import java.text.ParseException

/**
 * The loader may be null; in that case a card without stats data is styled but never asks for its
 * data, and it stays unfilled until it is bound again with data present.
 */
class ScheduleD13ViewHolder(itemView: View, private val loader: RecyclerViewDataLoader?) : BaseViewHolder(itemView) {

    /**
     * Three mutually exclusive layouts. Each branch of bindStatsCard shows one of them and hides
     * the other two, so a recycled holder never shows two states at once.
     */
    private val preStateContainer: ViewGroup = itemView.findViewById(R.id.card_d13_pregame_container)
    private val liveStateContainer: ViewGroup = itemView.findViewById(R.id.card_d13_live_state_container)
    private val finalStateContainer: ViewGroup = itemView.findViewById(R.id.card_d13_final_state_container)

    /**
     * These backgrounds are replaced on each pre-game bind by applyGradient, using the team's
     * primary color.
     */
    private val preGameAwayTeamBG: ViewGroup = itemView.findViewById(R.id.card_d13_away_team_background)
    private val preGameHomeTeamBG: ViewGroup = itemView.findViewById(R.id.card_d13_home_team_background)

    private val preGameAwayTeamLogo: ImageView = itemView.findViewById(R.id.card_d13_pregame_state_away_team_logo)
    private val preGameHomeTeamLogo: ImageView = itemView.findViewById(R.id.card_d13_pregame_state_home_team_logo)

    private val preGameAwayTeamRecord: TextView = itemView.findViewById(R.id.card_d13_pregame_state_away_team_record)
    private val preGameHomeTeamRecord: TextView = itemView.findViewById(R.id.card_d13_pregame_state_home_team_record)

    private val preGameAwayTeamName: TextView = itemView.findViewById(R.id.card_d13_pregame_state_away_team_name)
    private val preGameHomeTeamName: TextView = itemView.findViewById(R.id.card_d13_pregame_state_home_team_name)

    private val preGameDate: TextView = itemView.findViewById(R.id.card_d13_pregame_state_pregame_date)

    private val preGameTVIcon: ImageView = itemView.findViewById(R.id.card_d13_pregame_tv_info_icon)
    private val preGameTVText: TextView = itemView.findViewById(R.id.card_d13_pregame_tv_info_text)

    private val preGameRadioIcon: ImageView = itemView.findViewById(R.id.card_d13_pregame_radio_info_icon)
    private val preGameRadioText: TextView = itemView.findViewById(R.id.card_d13_pregame_radio_info_text)

    private val preGameVenueIcon: ImageView = itemView.findViewById(R.id.card_d13_pregame_venue_info_icon)
    private val preGameVenueText: TextView = itemView.findViewById(R.id.card_d13_pregame_venue_info_text)

    private val preGameButtonsContainer: ViewGroup = itemView.findViewById(R.id.card_d13_pregame_buttons_container)

    /**
     * Final-state team names are filled with tri-codes rather than full names, unlike the pre-game
     * layout.
     */
    private val finalGameAwayTeamLogo: ImageView = itemView.findViewById(R.id.card_d13_final_state_away_team_logo)
    private val finalGameHomeTeamLogo: ImageView = itemView.findViewById(R.id.card_d13_final_state_home_team_logo)

    private val finalGameAwayTeamName: TextView = itemView.findViewById(R.id.card_d13_final_state_away_team_name)
    private val finalGameHomeTeamName: TextView = itemView.findViewById(R.id.card_d13_final_state_home_team_name)

    private val finalGameAwayTeamRecord: TextView = itemView.findViewById(R.id.card_d13_final_state_away_team_record)
    private val finalGameHomeTeamRecord: TextView = itemView.findViewById(R.id.card_d13_final_state_home_team_record)

    private val finalGameAwayTeamScore: TextView = itemView.findViewById(R.id.card_d13_final_state_away_team_score)
    private val finalGameHomeTeamScore: TextView = itemView.findViewById(R.id.card_d13_final_state_home_team_score)
    private val finalStateIndicator: TextView = itemView.findViewById(R.id.card_d13_final_state_indicator)

    /**
     * Only the winner's indicator is shown; both stay hidden on a tie. updateCardPrimaryTintColor
     * tints both indicators.
     */
    private val finalGameAwayTeamWinIndicator: ImageView = itemView.findViewById(R.id.card_d13_final_state_away_team_win_indicator)
    private val finalGameHomeTeamWinIndicator: ImageView = itemView.findViewById(R.id.card_d13_final_state_home_team_win_indicator)

    private val liveGameAwayTeamLogo: ImageView = itemView.findViewById(R.id.card_d13_live_state_away_team_logo)
    private val liveGameHomeTeamLogo: ImageView = itemView.findViewById(R.id.card_d13_live_state_home_team_logo)

    private val liveGameAwayTeamScore: TextView = itemView.findViewById(R.id.card_d13_live_state_away_team_score)
    private val liveGameHomeTeamScore: TextView = itemView.findViewById(R.id.card_d13_live_state_home_team_score)

    /**
     * The value view shows the score margin from the point of view of the side chosen by isHome,
     * with a plus sign when that side leads.
     */
    private val liveGameDiffText: TextView = itemView.findViewById(R.id.card_d13_live_state_diff_text)
    private val liveGameDiffValue: TextView = itemView.findViewById(R.id.card_d13_live_state_diff_value)

    private val liveGameQuarter: TextView = itemView.findViewById(R.id.card_d13_live_state_quarter)
    private val liveGameClock: TextView = itemView.findViewById(R.id.card_d13_live_state_clock)

    private val liveIndicator: ImageView = itemView.findViewById(R.id.card_d13_live_indicator)

    /**
     * Live and final buttons go into these containers through addButtonsForLiveFinalState.
     * Pre-game buttons use preGameButtonsContainer and a different builder.
     */
    private val finalButtonsContainer: ViewGroup = itemView.findViewById(R.id.card_d13_final_state_buttons_container)
    private val liveButtonsContainer: ViewGroup = itemView.findViewById(R.id.card_d13_live_state_buttons_container)

    /**
     * Checks for stats data, requests it if missing, styles the card, then binds only if the data
     * is now present.
     */
    override fun bind(card: ShadowCard) {
        // If the stats item is missing, the loader is asked to fetch data for this card at the
        // current adapter position. The card is not filled in this pass unless the data is already
        // there when it is checked again below.
        if (Card.getGameStatsItem(card) == null) {
            loader?.apply { loadDataFor(card, adapterPosition) }
        }
        // Styling runs before the data bind, so the per-state colors set in bindStatsCard (for
        // example the winner and loser score colors) overwrite whatever styling applied to the
        // same views.
        updateStyling(card.style)
        // The item is looked up a second time instead of reusing the first result, so data that
        // became available during the load request is still bound in this call.
        Card.getGameStatsItem(card)?.let { bindStatsCard(it,card) }
    }

    /**
     * Sets analytics and the card tap action, resolves both logo URLs, and then fills the layout
     * matching box_state. Any state other than PREVIEW, CURRENT or FINAL throws
     * IllegalArgumentException. The PREVIEW, CURRENT and FINAL branches dereference card.style
     * with !!, so the style must be non-null for those states.
     */
    fun bindStatsCard(boxScore: BoxScoreData,card: ShadowCard){
        // The minor analytics type is rebuilt on every bind from the card's fields plus this
        // game's id, so a recycled holder reports the game it currently shows.
        overrideAnalyticsTypeMinor(
            cardView.redesignAnalyticsReporter.buildAnalyticsTypeMinor(
                card.contentType,
                card.analyticsId,
                card.carouselPosition,
                boxScore.gameId
            )
        )

        // A non-empty deep link wins and goes to the URL resolver. Otherwise the game stats screen
        // opens directly with the game id and a fixed selected-type extra. If the resolver's get()
        // returns null, the safe call makes a tap with a deep link do nothing.
        setCardOnClickAction {
            if (!TextUtils.isEmpty(boxScore.deepLinkUrl)) {
                YCUrlResolver.get()?.resolveUrl(boxScore.deepLinkUrl, context)
            } else {
                val gameStatsIntent = Intent(context, GameStatsTabActivity::class.java)
                gameStatsIntent.putExtra(
                    "Game stats tab activity extra game id",
                    boxScore.gameId
                )
                // The selected type is passed as the literal 3 under this extra key; the receiving
                // activity reads it by the same key string.
                gameStatsIntent.putExtra("Game stats tab activity extra selected type", 3)
                context.startActivity(gameStatsIntent)
            }
        }

        // Both logos use the LIGHT background type in every state. A null or blank URL skips
        // loading, and then the recycled ImageView keeps whatever image it last held.
        val homeLogoUrl: String? = LogoFactory.logoUrl(boxScore.homeTeam.triCode, LogoFactory.BackgroundType.LIGHT)
        val awayLogoUrl: String? = LogoFactory.logoUrl(boxScore.awayTeam.triCode,LogoFactory.BackgroundType.LIGHT)

        when(boxScore.box_state) {
            BoxScoreData.BoxState.PREVIEW -> {
                preStateContainer.show()
                liveStateContainer.hide()
                finalStateContainer.hide()

                // The URL is trimmed before loading. noPlaceholder means Picasso sets no
                // placeholder drawable while the request is in flight.
                homeLogoUrl?.let { if (it.isNotBlank())  Picasso.get().load(it.trim()).noPlaceholder().into(preGameHomeTeamLogo) }
                awayLogoUrl?.let { if (it.isNotBlank())  Picasso.get().load(it.trim()).noPlaceholder().into(preGameAwayTeamLogo) }

                preGameHomeTeamName.text = boxScore.homeTeam.name
                preGameAwayTeamName.text = boxScore.awayTeam.name

                preGameHomeTeamRecord.text = boxScore.homeTeam.record
                preGameAwayTeamRecord.text = boxScore.awayTeam.record

                // Venue, radio and TV strings are assigned as-is. Empty values leave their icons
                // visible next to empty text.
                preGameVenueText.text = boxScore.venue
                preGameRadioText.text = boxScore.radio
                preGameTVText.text = boxScore.tv

                // TBA games show the literal "TBD". Otherwise the game date-time is formatted as
                // month, day and time. If parsing throws ParseException, the error is logged and
                // the preformatted day-of-week string is shown instead.
                try {
                    if (boxScore.isTBA) {
                        preGameDate.text = "TBD"
                    } else {
                        preGameDate.text = DateFormatter.formatDate(
                            boxScore.mGameDateTime,
                            DateFormatter.DATE_FORMATTER_MONTH_DAY_TIME
                        )
                    }
                } catch (exception: ParseException) {
                    DLog.e("Invalid date format in Schedule Card. Using default format", exception)
                    preGameDate.text = boxScore.date_time_formatted_dow
                }

                // Each team's background gets a vertical gradient from its primary color to black.
                // The home and away sides are computed independently from their tri-codes.
                applyGradient(LogoFactory.primaryColorIntForTriCode(boxScore.homeTeam.triCode), preGameHomeTeamBG)
                applyGradient(LogoFactory.primaryColorIntForTriCode(boxScore.awayTeam.triCode), preGameAwayTeamBG)

                // Only the first two headline buttons are considered in the pre-game layout; see
                // addButtonsForPreGameState.
                addButtonsForPreGameState(
                    boxScore.headlineButtons,
                    preGameButtonsContainer,
                    card.style!!
                )
            }
            BoxScoreData.BoxState.CURRENT -> {
                preStateContainer.hide()
                liveStateContainer.show()
                finalStateContainer.hide()

                homeLogoUrl?.let { if (it.isNotBlank()) Picasso.get().load(it.trim()).noPlaceholder().into(liveGameHomeTeamLogo) }
                awayLogoUrl?.let {if(it.isNotBlank()) Picasso.get().load(it.trim()).noPlaceholder().into(liveGameAwayTeamLogo) }


                // Scores are shown as the raw strings. They are also parsed with toInt below,
                // which throws NumberFormatException on non-numeric text, so both scores must be
                // integer strings while the game is live.
                liveGameHomeTeamScore.text = boxScore.homeTeam.score
                liveGameAwayTeamScore.text = boxScore.awayTeam.score

                liveGameQuarter.text = boxScore.quarterShortHand
                liveGameClock.text = boxScore.clock

                // favScore is the side picked by isHome and diffScore is the opponent. Example:
                // isHome true, home "102", away "98" gives diff 4, shown as "+4". isHome false
                // with the same scores gives -4, shown as "-4" by toString. A tie shows "0" with
                // no sign.
                var favScore = 0
                var diffScore = 0

                if(boxScore.isHome){
                    favScore = boxScore.homeTeam.score.toInt()
                    diffScore = boxScore.awayTeam.score.toInt()
                }else{
                    favScore = boxScore.awayTeam.score.toInt()
                    diffScore = boxScore.homeTeam.score.toInt()
                }


                val diff = favScore-diffScore

                // Only positive margins get an explicit plus sign. Negative numbers already carry
                // their minus sign from toString.
                if(diff>0){
                    liveGameDiffValue.text = "+"+diff
                }else{
                    liveGameDiffValue.text = diff.toString()
                }

                // Live and final layouts share one button builder, which lays out every button
                // with no count limit.
                addButtonsForLiveFinalState(
                    boxScore.headlineButtons,
                    liveButtonsContainer,
                    card.style!!
                )
            }
            BoxScoreData.BoxState.FINAL -> {
                preStateContainer.hide()
                liveStateContainer.hide()
                finalStateContainer.show()

                homeLogoUrl?.let {if(it.isNotBlank()) Picasso.get().load(it.trim()).noPlaceholder().into(finalGameHomeTeamLogo) }
                awayLogoUrl?.let {if(it.isNotBlank()) Picasso.get().load(it.trim()).noPlaceholder().into(finalGameAwayTeamLogo) }

                // Scores are compared as integers, not strings, so "9" vs "10" compares correctly.
                // Example: home 110, away 104 gives the home score the primary text color, the
                // away score the border color, and shows only the home win indicator.
                if(boxScore.homeTeam.score.toInt()>boxScore.awayTeam.score.toInt()) {
                    finalGameHomeTeamScore.setTextColor(card.style!!.getCardPrimaryTextColor(context))
                    finalGameAwayTeamScore.setTextColor(card.style!!.getCardBorderColor(context))
                    finalGameHomeTeamWinIndicator.show()
                    finalGameAwayTeamWinIndicator.hide()
                }
                else if(boxScore.homeTeam.score.toInt()== boxScore.awayTeam.score.toInt()){
                    finalGameHomeTeamScore.setTextColor(card.style!!.getCardPrimaryTextColor(context))
                    finalGameAwayTeamScore.setTextColor(card.style!!.getCardPrimaryTextColor(context))
                    finalGameHomeTeamWinIndicator.hide()
                    finalGameAwayTeamWinIndicator.hide()
                }
                else{
                    finalGameAwayTeamScore.setTextColor(card.style!!.getCardPrimaryTextColor(context))
                    finalGameHomeTeamScore.setTextColor(card.style!!.getCardBorderColor(context))
                    finalGameAwayTeamWinIndicator.show()
                    finalGameHomeTeamWinIndicator.hide()
                }

                finalGameHomeTeamRecord.text = boxScore.homeTeam.record
                finalGameAwayTeamRecord.text = boxScore.awayTeam.record


                // The score text is set after the colors. Setting text does not reset the text
                // color, so the order here does not matter.
                finalGameHomeTeamScore.text = boxScore.homeTeam.score
                finalGameAwayTeamScore.text = boxScore.awayTeam.score

                finalGameHomeTeamName.text = boxScore.homeTeam.triCode
                finalGameAwayTeamName.text = boxScore.awayTeam.triCode

                addButtonsForLiveFinalState(
                    boxScore.headlineButtons,
                    finalButtonsContainer,
                    card.style!!
                )
            }
            else -> throw IllegalArgumentException("Invalid Game state in BoxScoreData for D13 card")
        }
    }

    /**
     * Builds a rectangle whose colors run from the given color to black. With the default
     * GradientDrawable orientation this is top to bottom. A new drawable is created on each call,
     * so the two team backgrounds never share state.
     */
    fun applyGradient(color: Int,container: ViewGroup){
        val gradientDrawable = GradientDrawable()
        gradientDrawable.shape = GradientDrawable.RECTANGLE
        gradientDrawable.colors = intArrayOf(color, Color.BLACK)
        container.setBackground(gradientDrawable)
    }

    /**
     * Applies the style's primary text color to live and final text only. Pre-game labels are
     * colored through the background methods below instead. In the final state, bindStatsCard
     * later overrides the two score colors by outcome.
     */
    override fun updateCardPrimaryTextColor(color:Int) {
        finalStateIndicator.setTextColor(color)
        finalGameAwayTeamScore.setTextColor(color)
        finalGameHomeTeamScore.setTextColor(color)
        liveGameAwayTeamScore.setTextColor(color)
        liveGameHomeTeamScore.setTextColor(color)
        finalGameAwayTeamRecord.setTextColor(color)
        finalGameHomeTeamRecord.setTextColor(color)
        liveGameQuarter.setTextColor(color)
        liveGameClock.setTextColor(color)
        liveGameDiffValue.setTextColor(color)
        liveGameDiffText.setTextColor(color)
    }

    /**
     * Tints the live dot and both win indicators with the style's primary tint. Whether an
     * indicator is visible is decided separately in bindStatsCard.
     */
    override fun updateCardPrimaryTintColor(color:Int) {
        liveIndicator.setColorFilter(color)
        finalGameHomeTeamWinIndicator.setColorFilter(color)
        finalGameAwayTeamWinIndicator.setColorFilter(color)
    }

    /**
     * After the base class applies background and border, every pre-game label and icon is colored
     * with the card background color, not a text color. The same eleven assignments appear in
     * updateCardBackgroundImage, so a change to one list must be mirrored in the other.
     */
    override fun updateBackgroundAndBorderColor(cardBGColor :Int,cardBorderColor:Int,borderRadius:Int){
        super.updateBackgroundAndBorderColor(cardBGColor,cardBorderColor,borderRadius)
        preGameTVText.setTextColor(cardBGColor)
        preGameRadioText.setTextColor(cardBGColor)
        preGameVenueText.setTextColor(cardBGColor)
        preGameTVIcon.setColorFilter(cardBGColor)
        preGameRadioIcon.setColorFilter(cardBGColor)
        preGameVenueIcon.setColorFilter(cardBGColor)
        preGameDate.setTextColor(cardBGColor)
        preGameAwayTeamRecord.setTextColor(cardBGColor)
        preGameHomeTeamRecord.setTextColor(cardBGColor)
        preGameHomeTeamName.setTextColor(cardBGColor)
        preGameAwayTeamName.setTextColor(cardBGColor)
    }

    /**
     * Same pre-game recoloring as updateBackgroundAndBorderColor, applied after the base class
     * sets the background image. The image URL itself is only passed to super.
     */
    override fun updateCardBackgroundImage(cardBackgroundImageUrl:String,cardBGColor :Int,cardBorderColor:Int,borderRadius:Int){
        super.updateCardBackgroundImage(cardBackgroundImageUrl,cardBGColor,cardBorderColor,borderRadius)
        preGameTVText.setTextColor(cardBGColor)
        preGameRadioText.setTextColor(cardBGColor)
        preGameVenueText.setTextColor(cardBGColor)
        preGameTVIcon.setColorFilter(cardBGColor)
        preGameRadioIcon.setColorFilter(cardBGColor)
        preGameVenueIcon.setColorFilter(cardBGColor)
        preGameDate.setTextColor(cardBGColor)
        preGameAwayTeamRecord.setTextColor(cardBGColor)
        preGameHomeTeamRecord.setTextColor(cardBGColor)
        preGameHomeTeamName.setTextColor(cardBGColor)
        preGameAwayTeamName.setTextColor(cardBGColor)
    }

    /**
     * Rebuilds the live or final button row from scratch. An empty list hides the container
     * without clearing it. Each button falls into one of three cases: title only, image only, or
     * both. A button with neither a non-blank title nor a non-blank image adds no view. Every
     * view, and each child of a combined view, gets the same navigation on tap.
     */
    fun addButtonsForLiveFinalState( buttons: ArrayList<BoxScoreData.HeadlineButton>, buttonsContainer: ViewGroup, style: Style ) {

        if (buttons.size > 0) {
            // Old children are removed first because the holder is recycled. Without this, buttons
            // from the previously bound game would accumulate.
            buttonsContainer.removeAllViews()
            buttonsContainer.show()

            for (button in buttons) {

                // Title-only case: a bold TextView with 7dp side margins and 10dp/5dp padding. Its
                // text uses the card background color over a background drawn from the primary
                // tint color.
                if(!button.title.isNullOrBlank() && button.ImageURL.isNullOrBlank()){

                    //If only title exists
                    // TypeFace is bold for text
                    val mViewHorizontallayout = TextView(context)

                    val layoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    )

                    layoutParams.setMargins(UiUtils.dpToPixels(7), 0, UiUtils.dpToPixels(7), 0)

                    mViewHorizontallayout.setLayoutParams(layoutParams)
                    mViewHorizontallayout.setPadding(UiUtils.dpToPixels(10), UiUtils.dpToPixels(5), UiUtils.dpToPixels(10), UiUtils.dpToPixels(5))

                    mViewHorizontallayout.setTypeface(null, Typeface.BOLD)
                    mViewHorizontallayout.text = button.title
                    mViewHorizontallayout.setTextColor(style.getCardBGColor(context))

                    mViewHorizontallayout.setOnClickListener{
                        // Only an exact true sends the link to the resolver with PUSH_TOP. Any
                        // other value opens the URL's string form in WebActivity under the extra
                        // key it reads.
                        if(button.ycUrl.isYCLink == true) {
                            YCUrlResolver.get()?.resolveUrl(button.ycUrl, context, URLResolver.LaunchType.PUSH_TOP)
                        }else{
                            val intent = Intent(context, WebActivity::class.java)
                            intent.putExtra("Web activity extra url", button.ycUrl.toStringUrl())
                            context.startActivity(intent)
                        }
                    }

                    // The same tint color is passed for both color arguments, with 0 and 20 as the
                    // remaining arguments. The pre-game builder instead passes a transparent first
                    // color and a width of 2.
                    mViewHorizontallayout.background = GradientDrawable().getStyledRectangleDrawable(style.getCardPrimaryTintColor(context), style.getCardPrimaryTintColor(context), 0, 20)

                    buttonsContainer.addView(mViewHorizontallayout)

                }
                else if (button.title.isNullOrBlank() && !button.ImageURL.isNullOrBlank()) {
                    //If Only Image Exists
                    //Display Image with 40*30 fixed dimentions
                    val mViewHorizontallayout = ImageView(context)
                    // Image-only case: a fixed 40dp by 30dp ImageView. The image is loaded without
                    // trimming the URL, unlike the team logos.
                    val layoutParams =
                        LinearLayout.LayoutParams(
                            UiUtils.dpToPixels(40),
                            UiUtils.dpToPixels(30)
                        )

                    layoutParams.setMargins(UiUtils.dpToPixels(7), 0, UiUtils.dpToPixels(7), 0)
                    mViewHorizontallayout.setLayoutParams(layoutParams)
                    mViewHorizontallayout.setPadding(UiUtils.dpToPixels(10), UiUtils.dpToPixels(5), UiUtils.dpToPixels(10), UiUtils.dpToPixels(5))
                    Picasso.get().load(button.ImageURL).into(mViewHorizontallayout)

                    mViewHorizontallayout.setOnClickListener{
                        if(button.ycUrl.isYCLink == true) {
                            YCUrlResolver.get()?.resolveUrl(button.ycUrl, context, URLResolver.LaunchType.PUSH_TOP)
                        }else{
                            val intent = Intent(context, WebActivity::class.java)
                            intent.putExtra("Web activity extra url",button.ycUrl.toStringUrl())
                            context.startActivity(intent)
                        }
                    }


                    mViewHorizontallayout.background = GradientDrawable().getStyledRectangleDrawable(style.getCardPrimaryTintColor(context), style.getCardPrimaryTintColor(context), 0, 20)

                    buttonsContainer.addView(mViewHorizontallayout)
                }
                else if((button.title != null && button.title.isNotBlank()) && !button.ImageURL.isNullOrBlank())
                {
                    //Both Image And Title exists
                    //LinearLayout which wraps image and title
                    //text is bold

                    val mCombinedViewLinearLyout = LinearLayout(context)
                    val mCombinedViewLayoutparams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    )
                    mCombinedViewLinearLyout.setLayoutParams(mCombinedViewLayoutparams)
                    mCombinedViewLinearLyout.orientation = LinearLayout.HORIZONTAL

                    val mViewImagelayout = ImageView(context)
                    // The image is 30dp tall with wrap-content width. Its padding leaves the right
                    // side at 0, so the title's own 10dp left padding provides the gap.
                    val mViewImageayoutLayoutParams =
                        LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            UiUtils.dpToPixels(30)
                        )
                    mViewImageayoutLayoutParams.setMargins(
                        0,
                        0,
                        0,
                        0
                    )

                    mViewImagelayout.setLayoutParams(mViewImageayoutLayoutParams)
                    mViewImagelayout.setPadding(UiUtils.dpToPixels(10), UiUtils.dpToPixels(5), 0, UiUtils.dpToPixels(5))


                    Picasso.get().load(button.ImageURL).into(mViewImagelayout)

                    mViewImagelayout.setOnClickListener{
                        if(button.ycUrl.isYCLink == true) {
                            YCUrlResolver.get()?.resolveUrl(button.ycUrl, context, URLResolver.LaunchType.PUSH_TOP)
                        }else{
                            val intent = Intent(context, WebActivity::class.java)
                            intent.putExtra("Web activity extra url",button.ycUrl.toStringUrl())
                            context.startActivity(intent)
                        }
                    }

                    mCombinedViewLinearLyout.addView(mViewImagelayout)

                    val mViewHorizontallayout = TextView(context)

                    val layoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    )

                    // Margins are zeroed on both children so spacing comes only from padding
                    // inside this combined button. There is no outer margin between adjacent
                    // combined buttons.
                    layoutParams.setMargins(0, 0, 0, 0)

                    mViewHorizontallayout.setLayoutParams(layoutParams)
                    mViewHorizontallayout.setPadding(UiUtils.dpToPixels(10), UiUtils.dpToPixels(5), UiUtils.dpToPixels(10), UiUtils.dpToPixels(5))
                    mViewHorizontallayout.setTypeface(null, Typeface.BOLD)
                    mViewHorizontallayout.text = button.title
                    mViewHorizontallayout.setTextColor(style.getCardBGColor(context))

                    mViewHorizontallayout.setOnClickListener{
                        if(button.ycUrl.isYCLink == true) {
                            YCUrlResolver.get()?.resolveUrl(button.ycUrl, context, URLResolver.LaunchType.PUSH_TOP)
                        }else{
                            val intent = Intent(context, WebActivity::class.java)
                            intent.putExtra("Web activity extra url",button.ycUrl.toStringUrl())
                            context.startActivity(intent)
                        }
                    }

                    mCombinedViewLinearLyout.addView(mViewHorizontallayout)

                    // The tinted background is set on the wrapper, so the image and the title sit
                    // on one shared shape.
                    mCombinedViewLinearLyout.background = GradientDrawable().getStyledRectangleDrawable(style.getCardPrimaryTintColor(context), style.getCardPrimaryTintColor(context), 0, 20)

                    buttonsContainer.addView(mCombinedViewLinearLyout)
                }
            }

        } else {
            // No buttons means the row is hidden. Any children from an earlier bind stay attached
            // but are not visible.
            buttonsContainer.hide()
        }
    }

    /**
     * Pre-game version of the button builder, with the same three cases. It stacks at most two
     * buttons, each with a 7dp bottom margin, and uses outlined backgrounds in the card background
     * color instead of filled tint shapes.
     */
    fun addButtonsForPreGameState( buttons: ArrayList<BoxScoreData.HeadlineButton>, buttonsContainer: ViewGroup, style: Style ) {
        if (buttons.size > 0) {
            buttonsContainer.removeAllViews()
            buttonsContainer.show()

            var numberOfButtons = 0

            // The counter is incremented before the check, so the third iteration breaks. Example:
            // five buttons gives only the first two examined. A skipped button with neither title
            // nor image still uses up one of the two slots.
            for (button in buttons) {
                numberOfButtons++
                if(numberOfButtons > 2){
                    break;
                }

                if(!button.title.isNullOrBlank() && button.ImageURL.isNullOrBlank()){

                    //If only title exists
                    // TypeFace is bold for text
                    val mViewHorizontallayout = TextView(context)



                    // Title-only case. The bottom margin separates stacked buttons; there are no
                    // side margins here, unlike the live and final row.
                    val layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)

                    layoutParams.setMargins(0, 0, 0, UiUtils.dpToPixels(7))

                    mViewHorizontallayout.setLayoutParams(layoutParams)
                    mViewHorizontallayout.setPadding(UiUtils.dpToPixels(10), UiUtils.dpToPixels(5), UiUtils.dpToPixels(10), UiUtils.dpToPixels(5))

                    mViewHorizontallayout.setTypeface(null, Typeface.BOLD)
                    mViewHorizontallayout.text = button.title
                    mViewHorizontallayout.setTextColor(style.getCardBGColor(context))

                    mViewHorizontallayout.setOnClickListener{
                        if(button.ycUrl.isYCLink == true) {
                            YCUrlResolver.get()?.resolveUrl(button.ycUrl, context, URLResolver.LaunchType.PUSH_TOP)
                        }else{
                            val intent = Intent(context, WebActivity::class.java)
                            intent.putExtra("Web activity extra url",button.ycUrl.toStringUrl())
                            context.startActivity(intent)
                        }
                    }

                    // A transparent first color, the card background color as the second, and a
                    // width of 2 give an outlined shape rather than a filled one.
                    mViewHorizontallayout.background = GradientDrawable().getStyledRectangleDrawable(Color.TRANSPARENT, style.getCardBGColor(context), 2, 20);

                    buttonsContainer.addView(mViewHorizontallayout)
                }
                else if (button.title.isNullOrBlank() && !button.ImageURL.isNullOrBlank()) {
                    //If Only Image Exists
                    //Display Image with 40*30 fixed dimentions
                    val mViewHorizontallayout = ImageView(context)
                    val layoutParams =
                        LinearLayout.LayoutParams(
                            UiUtils.dpToPixels(40),
                            UiUtils.dpToPixels(30)
                        )

                    layoutParams.setMargins(0, 0, 0, UiUtils.dpToPixels(7))
                    mViewHorizontallayout.setLayoutParams(layoutParams)
                    mViewHorizontallayout.setPadding(UiUtils.dpToPixels(10), UiUtils.dpToPixels(5), UiUtils.dpToPixels(10), UiUtils.dpToPixels(5))
                    Picasso.get().load(button.ImageURL).into(mViewHorizontallayout)

                    mViewHorizontallayout.setOnClickListener{
                        if(button.ycUrl.isYCLink == true) {
                            YCUrlResolver.get()?.resolveUrl(button.ycUrl, context, URLResolver.LaunchType.PUSH_TOP)
                        }else{
                            val intent = Intent(context, WebActivity::class.java)
                            intent.putExtra("Web activity extra url",button.ycUrl.toStringUrl())
                            context.startActivity(intent)
                        }
                    }

                    buttonsContainer.addView(mViewHorizontallayout)
                }
                else if((button.title != null && button.title.isNotBlank()) && !button.ImageURL.isNullOrBlank())
                {
                    //Both Image And Title exists
                    //LinearLayout which wraps image and title
                    //with padding on each side
                    //text is bold

                    val mCombinedViewLinearLyout = LinearLayout(context)
                    val mCombinedViewLayoutparams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    )
                    mCombinedViewLayoutparams.setMargins(0, 0, 0, UiUtils.dpToPixels(7))
                    mCombinedViewLinearLyout.setPadding(UiUtils.dpToPixels(7), UiUtils.dpToPixels(7), UiUtils.dpToPixels(7), UiUtils.dpToPixels(7))
                    mCombinedViewLinearLyout.setLayoutParams(mCombinedViewLayoutparams)
                    mCombinedViewLinearLyout.orientation = LinearLayout.HORIZONTAL

                    val mViewImagelayout = ImageView(context)
                    val mViewImageayoutLayoutParams =
                        LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            UiUtils.dpToPixels(30)
                        )
                    // Only a left margin on the image; the title's 7dp side margins below separate
                    // it from the image and from the wrapper's edge.
                    mViewImageayoutLayoutParams.setMargins(
                        UiUtils.dpToPixels(7),
                        0,
                        0,
                        0
                    )

                    mViewImageayoutLayoutParams.gravity = Gravity.CENTER_VERTICAL

                    mViewImagelayout.setLayoutParams(mViewImageayoutLayoutParams)
                    Picasso.get().load(button.ImageURL).into(mViewImagelayout)

                    mViewImagelayout.setOnClickListener{
                        if(button.ycUrl.isYCLink == true) {
                            YCUrlResolver.get()?.resolveUrl(button.ycUrl, context, URLResolver.LaunchType.PUSH_TOP)
                        }else{
                            val intent = Intent(context, WebActivity::class.java)
                            intent.putExtra("Web activity extra url",button.ycUrl.toStringUrl())
                            context.startActivity(intent)
                        }
                    }

                    mCombinedViewLinearLyout.addView(mViewImagelayout)

                    val mViewHorizontallayout = TextView(context)

                    val layoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    )

                    layoutParams.setMargins(UiUtils.dpToPixels(7), 0, UiUtils.dpToPixels(7), 0)

                    layoutParams.gravity = Gravity.CENTER_VERTICAL

                    // This title gets no padding of its own. Its spacing comes from the wrapper's
                    // padding and its margins, unlike the padded title-only button.
                    mViewHorizontallayout.setLayoutParams(layoutParams)

                    mViewHorizontallayout.setTypeface(null, Typeface.BOLD)
                    mViewHorizontallayout.text = button.title
                    mViewHorizontallayout.setTextColor(style.getCardBGColor(context))

                    mViewHorizontallayout.setOnClickListener{
                        if(button.ycUrl.isYCLink == true) {
                            YCUrlResolver.get()?.resolveUrl(button.ycUrl, context, URLResolver.LaunchType.PUSH_TOP)
                        }else{
                            val intent = Intent(context, WebActivity::class.java)
                            intent.putExtra("Web activity extra url",button.ycUrl.toStringUrl())
                            context.startActivity(intent)
                        }
                    }

                    mCombinedViewLinearLyout.addView(mViewHorizontallayout)

                    // The outline goes on the wrapper, so image and title share one border. Taps
                    // still reach only the two children, since the wrapper has no listener.
                    mCombinedViewLinearLyout.background = GradientDrawable().getStyledRectangleDrawable(Color.TRANSPARENT, style.getCardBGColor(context), 2, 20)

                    buttonsContainer.addView(mCombinedViewLinearLyout)
                }
            }
        } else {
            // No buttons means the pre-game button area is hidden. Any earlier children stay
            // attached but are not visible.
            buttonsContainer.hide()
        }
    }
}
