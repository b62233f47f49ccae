/*
 * Fills one schedule card row in a recycler list from a ShadowCard's schedule item. It shows the
 * week label, the date, the opponent's logo and name, the TV, radio and venue lines, and the final
 * score, then builds two rows of buttons from scratch on each bind. The view lookups run once in
 * the constructor and are reused, so bind sets both the shown and the hidden state of every
 * optional view each time a recycled row gets new data. Bye weeks hide the game details but still
 * build the button rows. Button taps go either to YCUrlResolver or to WebActivity with the
 * button's URL string, and text colors arrive through the two update overrides.
 */
package com.belravel.nba.mobile.home.recycler.scheduleviewholders

import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.squareup.picasso.Picasso
import com.belravel.common.android.ui.getStyledRectangleDrawable
import com.belravel.common.android.ui.hide
import com.belravel.common.android.ui.makeInvisible
import com.belravel.common.android.ui.show
import com.belravel.common.android.ui.toTitleCase
import com.belravel.common.android.ui.UiUtils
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
 * Holder for one schedule row; the findViewById lookups below run once per inflated view, and
 * every bind overwrites their content.
 */
class ScheduleD26ViewHolder(itemView: View) : BaseScheduleViewHolder(itemView){

    /**
     * Opponent name and the prefix shown before it; the prefix reads "AT" for away games and is
     * hidden for home games.
     */
    private val opponentName: TextView = itemView.findViewById(R.id.card_schedule_new_opponent_name)

    private val opponentVsText: TextView = itemView.findViewById(R.id.card_schedule_new_opponent_vs_text)

    /**
     * Opponent logo, loaded by Picasso from the light-background logo URL that LogoFactory returns
     * for the opponent's tricode.
     */
    private val opponentLogo: ImageView = itemView.findViewById(R.id.card_schedule_new_opponent_logo)



    /**
     * Result and score text, shown only for games of type FINAL and hidden for every other type.
     */
    private val gameResult: TextView = itemView.findViewById(R.id.card_schedule_new_game_result)


    private val weekText: TextView = itemView.findViewById(R.id.card_schedule_new_week_label)

    private val gameDate: TextView = itemView.findViewById(R.id.card_schedule_new_date)

    /**
     * Divider between the week label and the date info, tinted with the card style's border color
     * on each bind.
     */
    private val weekDateInfoSeparator: View = itemView.findViewById(R.id.card_schedule_new_week_date_info_separator)

    private val notificationButton: ImageView = itemView.findViewById(R.id.card_schedule_new_notification_button)

    private val calendarButton: ImageView = itemView.findViewById(R.id.card_schedule_new_calendar_button)



    /**
     * TV, radio and venue each have an icon and text pair that bind shows or hides together,
     * depending on whether the matching string is empty.
     */
    private val tvIcon: ImageView = itemView.findViewById(R.id.card_schedule_new_tv_icon)

    private val tvText: TextView = itemView.findViewById(R.id.card_schedule_new_tv_text)

    private val radioIcon: ImageView = itemView.findViewById(R.id.card_schedule_new_radio_icon)

    private val radioText: TextView = itemView.findViewById(R.id.card_schedule_new_radio_text)

    private val venueIcon: ImageView = itemView.findViewById(R.id.card_schedule_new_venue_icon)

    private val venueText: TextView = itemView.findViewById(R.id.card_schedule_new_venue_text)

    /**
     * Both containers receive button views inflated during bind; they are cleared first, so
     * rebinding a recycled row does not stack old buttons on top of new ones.
     */
    private val primaryButtonsContainer: ViewGroup = itemView.findViewById(R.id.card_schedule_new_buttons_container)

    private val secondaryButtonsContainer: ViewGroup = itemView.findViewById(R.id.card_schedule_new_secondary_buttons_container)

    /**
     * Holds the game detail views; it swaps with byeWeekIndicator depending on whether the item's
     * type is BYE.
     */
    private val nonByeWeekContainer: ViewGroup = itemView.findViewById(R.id.card_schedule_new_non_bye_week_container)

    private val byeWeekIndicator: TextView = itemView.findViewById(R.id.card_schedule_new_bye_week_indicator)

    /**
     * Calls the base bind first, then does nothing unless the card has data and
     * Card.getScheduleItem returns an item. It then sets the week label and separator, takes
     * either the bye branch or the game branch, builds the primary buttons, and finally builds the
     * secondary buttons and the sponsor row.
     */
    override fun bind(card: ShadowCard) {
        super.bind(card)

        card.getData()?.let {
            val scheduleCard = Card.getScheduleItem(card)
            if (scheduleCard != null) {
                weekText.text = scheduleCard.weekLabel
                weekDateInfoSeparator.setBackgroundColor(card.getStyle().getCardBorderColor(context))
                // A bye week hides the whole game detail block and the date, but the button rows
                // further down are still built for it.
                if (scheduleCard.type == ScheduleGame.Type.BYE) {
                    byeWeekIndicator.show()
                    nonByeWeekContainer.hide()
                    gameDate.hide()
                } else {
                    byeWeekIndicator.hide()
                    nonByeWeekContainer.show()
                    gameDate.show()
                    // TBA games show "TBD" and skip formatting; any exception from DateFormatter
                    // falls back to the raw dateTime string, so the row still shows a date.
                    try {
                        if(scheduleCard.isTBA) {
                            gameDate.text = "TBD"
                        }else {
                            gameDate.text = DateFormatter.formatDate(
                                scheduleCard.dateObject,
                                DateFormatter.DATE_FORMATTER_DOW_MM_DAY_TIME_TZ
                            )
                        }
                    } catch (e: java.lang.Exception) {
                        DLog.e("Invalid date format in Schedule Card. Using default format", e)
                        gameDate.text = scheduleCard.dateTime
                    }
                    // Picasso is only called when the URL is non-blank, and the URL is trimmed
                    // before loading.
                    val logoUrl = LogoFactory.logoUrl(scheduleCard.opponent.tricode, LogoFactory.BackgroundType.LIGHT)
                    if (!logoUrl.isNullOrBlank()) {
                        Picasso.get().load(logoUrl.trim()).noPlaceholder().into(opponentLogo)
                    }
                    opponentName.text = scheduleCard.opponent.name.lowercase().toTitleCase()
                    // Home games show no prefix; away games write "AT" into the prefix view before
                    // showing it.
                    if(scheduleCard.home) {
                        opponentVsText.hide()
                    }
                    else{
                        opponentVsText.text="AT"
                        opponentVsText.show()

                    }
                    // Each broadcast or venue line appears only when its string is non-empty, and
                    // otherwise its icon is hidden together with its text.
                    if(scheduleCard.tv.isNotEmpty()){
                        tvText.text=scheduleCard.tv
                        tvText.show()
                        tvIcon.show()

                    }
                    else{
                        tvText.hide()
                        tvIcon.hide()
                    }
                    if(scheduleCard.radio.isNotEmpty()){
                        radioText.text=scheduleCard.radio
                        radioText.show()
                        radioIcon.show()

                    }
                    else{
                        radioText.hide()
                        radioIcon.hide()
                    }
                    if(scheduleCard.venue.isNotEmpty()){
                        venueText.text=scheduleCard.venue
                        venueIcon.show()
                        venueText.show()
                    }
                    else{
                        venueIcon.hide()
                        venueText.hide()
                    }

                    // For a FINAL game, the date set above is replaced by a date-only format with
                    // " Final" appended, and the score puts the home flag's side first. With
                    // resultToString "W", home_score 24 and away_score 17, a home game reads "W
                    // 24-17" and an away game reads "W 17-24".
                    if(scheduleCard.type == ScheduleGame.Type.FINAL){
                        try {
                            gameDate.text=DateFormatter.formatDate(
                                scheduleCard.dateObject,
                                DateFormatter.DATE_FORMATTER_DOW_MM_DAY_ONLY_SEPARATOR
                            )+" Final"
                        }catch (e:Exception){
                            DLog.e("Invalid date format in Schedule Card. Using default format", e)
                            gameDate.text = scheduleCard.dateTime
                        }
                        gameResult.text= if(scheduleCard.home){
                            scheduleCard.resultToString+" "+scheduleCard.home_score+"-"+scheduleCard.away_score

                        }
                        else{
                            scheduleCard.resultToString+" "+scheduleCard.away_score+"-"+scheduleCard.home_score
                        }
                        gameResult.show()

                    }
                    else{
                        gameResult.hide()
                    }



                }

                // A null or empty button list hides the primary row; otherwise the row is emptied
                // and rebuilt, one inflated layout per button.
                if(scheduleCard.buttons!=null && scheduleCard.buttons.isNotEmpty()){
                    primaryButtonsContainer.removeAllViews()
                    primaryButtonsContainer.show()
                    for (button in scheduleCard.buttons){

                        val buttonLayout = LayoutInflater.from(context)
                            .inflate(R.layout.card_schedule_new_d26_button,
                                primaryButtonsContainer,
                                false) as LinearLayout
                        // A width of 0 with weight 1 splits the row equally, so three buttons each
                        // get a third of the container width, less the 6dp margin on each side.
                        val layoutParams = LinearLayout.LayoutParams(0,ViewGroup.LayoutParams.MATCH_PARENT,1f)

                        layoutParams.setMargins(UiUtils.dpToPixels(6),0,UiUtils.dpToPixels(6),0)

                        buttonLayout.layoutParams=layoutParams

                        val button_title : TextView = buttonLayout.findViewById(R.id.card_schedule_new_button_title)
                        val button_icon : ImageView = buttonLayout.findViewById(R.id.card_schedule_new_button_image)
                        val button_parent : ViewGroup = buttonLayout.findViewById(R.id.card_schedule_new_button_parent)

                        // There are three layouts. An image URL with a blank title shows only the
                        // tinted icon. A title with a blank URL shows only the text. Any other mix
                        // shows both, with a 5dp gap before the title; when both are blank, the
                        // title gets the blank text and no image loads. A non-empty button
                        // textColor overrides the card's primary text color.
                        if(!button.imageUrl.isNullOrBlank() && button.Title.isNullOrBlank()){
                            button_icon.show()
                            button_title.hide()
                            if(button.textColor.isNotEmpty()){
                                button_icon.setColorFilter(button.getButtonTextcolor(context))
                            }else{
                                button_icon.setColorFilter(card.getStyle().getCardPrimaryTextColor(context))
                            }
                            Picasso.get().load(button.imageUrl.trim()).into(button_icon)

                        }else if(!button.Title.isNullOrBlank() && button.imageUrl.isNullOrBlank()){
                            button_icon.hide()
                            button_title.show()
                            button_title.text=button.Title
                            if(button.textColor.isNotEmpty()){
                                button_title.setTextColor(button.getButtonTextcolor(context))
                            }else{
                                button_title.setTextColor(card.getStyle().getCardPrimaryTextColor(context))
                            }

                        }else{
                            button_icon.show()
                            button_title.show()
                            button_title.text=button.Title
                            button_title.setPadding(UiUtils.dpToPixels(5),0,0,0)
                            if(button.textColor.isNotEmpty()){
                                button_title.setTextColor(button.getButtonTextcolor(context))
                                button_icon.setColorFilter(button.getButtonTextcolor(context))
                            }else{
                                button_title.setTextColor(card.getStyle().getCardPrimaryTextColor(context))
                                button_icon.setColorFilter(card.getStyle().getCardPrimaryTextColor(context))
                            }


                            if (!button.imageUrl.isNullOrBlank()) {
                                Picasso.get().load(button.imageUrl.trim()).into(button_icon)
                            }






                        }
                        // With a button background color, that one color is passed as both fill
                        // and border with 0 as the third argument. Without it, the card style's
                        // background and border colors are used with 1 instead.
                        if(button.backgroudColor.isNotEmpty()) {
                            button_parent.background = GradientDrawable().getStyledRectangleDrawable(button.getButtonBGcolor(context), button.getButtonBGcolor(context), 0, 5)
                        }
                        else{
                            button_parent.background = GradientDrawable().getStyledRectangleDrawable(card.getStyle().getCardBGColor(context), card.getStyle().getCardBorderColor(context), 1, 5)

                        }

                        button_parent.setPadding(0,UiUtils.dpToPixels(5),0,UiUtils.dpToPixels(5))

                        // A null ycUrl makes the tap do nothing. A YC link goes to YCUrlResolver
                        // with PUSH_TOP, and nothing happens if get() returns null. Any other link
                        // starts WebActivity with toStringUrl() under the "Web activity extra url"
                        // extra. Secondary buttons repeat this same handler.
                        buttonLayout.setOnClickListener {
                            if (button.ycUrl == null) return@setOnClickListener

                            if (button.ycUrl.isYCLink) {
                                val urlResolver = YCUrlResolver.get()
                                urlResolver?.resolveUrl(button.ycUrl, context, URLResolver.LaunchType.PUSH_TOP)
                            } else {
                                val intent = Intent(context, WebActivity::class.java)
                                intent.putExtra("Web activity extra url", button.ycUrl.toStringUrl())
                                context.startActivity(intent)
                            }
                        }



                        primaryButtonsContainer.addView(buttonLayout)


                    }

                }
                else{
                    primaryButtonsContainer.hide()
                }




                // The secondary row appears when there are secondary buttons or either sponsor
                // field is non-empty, so a sponsor-only card still gets the row; orEmpty lets the
                // loop run zero times when secondaryButtons is null.
                if((scheduleCard.secondaryButtons!=null && scheduleCard.secondaryButtons.isNotEmpty()) || scheduleCard.sponsorImageUrl.isNotEmpty() || scheduleCard.sponsorLabel.isNotEmpty()){
                    secondaryButtonsContainer.removeAllViews()
                    secondaryButtonsContainer.setPadding(0,UiUtils.dpToPixels(8),0,UiUtils.dpToPixels(16))
                    secondaryButtonsContainer.show()
                    for (button in scheduleCard.secondaryButtons.orEmpty()){
                        val buttonLayout = LayoutInflater.from(context)
                            .inflate(R.layout.card_schedule_new_d26_secondary_button,
                                secondaryButtonsContainer,
                                false) as LinearLayout
                        // Secondary buttons take the full container width, with 16dp side margins
                        // and 2dp above and below.
                        val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT)

                        layoutParams.setMargins(UiUtils.dpToPixels(16),UiUtils.dpToPixels(2),UiUtils.dpToPixels(16),UiUtils.dpToPixels(2))

                        buttonLayout.layoutParams=layoutParams

                        val button_title : TextView = buttonLayout.findViewById(R.id.card_schedule_new_button_title)
                        val button_icon : ImageView = buttonLayout.findViewById(R.id.card_schedule_new_button_image)
                        val button_parent : ViewGroup = buttonLayout.findViewById(R.id.card_schedule_new_button_parent)

                        // These are the same three cases as the primary buttons, but the title
                        // color always comes from the card style, and icons are never tinted here.
                        if(!button.imageUrl.isNullOrBlank() && button.Title.isNullOrBlank()){
                            button_icon.show()
                            button_title.hide()
                            Picasso.get().load(button.imageUrl.trim()).into(button_icon)

                        }else if(!button.Title.isNullOrBlank() && button.imageUrl.isNullOrBlank()){
                            button_icon.hide()
                            button_title.show()
                            button_title.text=button.Title
                            button_title.setTextColor(card.getStyle().getCardPrimaryTextColor(context))

                        }else{
                            button_icon.show()
                            button_title.show()
                            button_title.text=button.Title
                            button_title.setPadding(UiUtils.dpToPixels(5),0,0,0)
                            button_title.setTextColor(card.getStyle().getCardPrimaryTextColor(context))
                            if (!button.imageUrl.isNullOrBlank()) {
                                Picasso.get().load(button.imageUrl.trim()).into(button_icon)
                            }






                        }


                            // Every secondary button gets the same outline from a color resource
                            // with 0 as the fill argument, whatever the button's own color fields
                            // hold.
                            button_parent.background = GradientDrawable().getStyledRectangleDrawable(0, ContextCompat.getColor(context,R.color.nfl_d1_secondary_buttons_border), 1, 5)


                        button_parent.setPadding(0,UiUtils.dpToPixels(2),0,UiUtils.dpToPixels(2))

                        buttonLayout.setOnClickListener {
                            if (button.ycUrl == null) return@setOnClickListener

                            if (button.ycUrl.isYCLink) {
                                val urlResolver = YCUrlResolver.get()
                                urlResolver?.resolveUrl(button.ycUrl, context, URLResolver.LaunchType.PUSH_TOP)
                            } else {
                                val intent = Intent(context, WebActivity::class.java)
                                intent.putExtra("Web activity extra url", button.ycUrl.toStringUrl())
                                context.startActivity(intent)
                            }
                        }



                        secondaryButtonsContainer.addView(buttonLayout)


                    }
                    // The sponsor row is added after all secondary buttons, so it is always last;
                    // the label and the logo each show only when their field is non-empty.
                    if (scheduleCard.sponsorLabel.isNotEmpty() || scheduleCard.sponsorImageUrl.isNotEmpty()) {
                        val sponsorLayout = LayoutInflater.from(context)
                            .inflate(R.layout.card_schedule_d26_sponsor_layout,
                                secondaryButtonsContainer,
                                false) as ConstraintLayout

                        val sponsorText: TextView = sponsorLayout.findViewById(R.id.card_schedule_new_sponsor_text)
                        val sponsorLogo: ImageView = sponsorLayout.findViewById(R.id.card_schedule_new_sponsor_image)


                        if (scheduleCard.sponsorLabel.isNotEmpty()) {
                            // The sponsor label uses the card's secondary text color rather than
                            // the primary one used by the button titles.
                            sponsorText.text = scheduleCard.sponsorLabel
                            sponsorText.setTextColor(
                                card.getStyle().getCardSecondaryTextColor(
                                    context
                                )
                            )
                            sponsorText.show()

                        }else {
                            sponsorText.hide()
                        }
                        if (scheduleCard.sponsorImageUrl.isNotEmpty()) {

                            Picasso.get().load(scheduleCard.sponsorImageUrl).into(sponsorLogo)
                            sponsorLogo.show()

                        }else{
                            sponsorLogo.hide()
                        }
                        secondaryButtonsContainer.addView(sponsorLayout)
                    }

                }
                else{
                    // With nothing to show, the row is emptied, its 8dp and 16dp padding is reset
                    // to zero, and it is made invisible with makeInvisible rather than hide.
                    secondaryButtonsContainer.removeAllViews()
                    secondaryButtonsContainer.setPadding(0,0,0,0)
                    secondaryButtonsContainer.makeInvisible()

                }
            }
        }
    }

    /**
     * Applies the primary color to every text view in the fixed layout except opponentVsText; the
     * button titles inflated in bind take their colors from the card style or the button instead.
     */
    override fun updateCardPrimaryTextColor( color: Int){
        weekText.setTextColor(color)
        gameDate.setTextColor(color)
        opponentName.setTextColor(color)
        tvText.setTextColor(color)
        radioText.setTextColor(color)
        venueText.setTextColor(color)
        byeWeekIndicator.setTextColor(color)
        gameResult.setTextColor(color)

    }

    /**
     * The opponent prefix is the only view in this holder that takes the secondary text color.
     */
    override fun updateCardSecondaryTextColor( color: Int){
        opponentVsText.setTextColor(color)
    }

    /**
     * Returns the short home or away marker for a game: "vs" when isHome is true, "@" otherwise.
     */
    private fun getVsTextFromGameState(isHome: Boolean) : String
    {
        return if(isHome){
            "vs"
        }else{
            "@"
        }
    }

}
