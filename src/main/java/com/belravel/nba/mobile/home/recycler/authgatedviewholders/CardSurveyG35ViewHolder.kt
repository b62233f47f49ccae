/*
 * Renders one survey card in the home list and sends the user's answer. bind either asks the data
 * loader to fetch the survey item or fills the header and builds one of six answer layouts, picked
 * by the item's UI type. Tap handlers in the icon, poll, square and multiple-choice layouts call
 * submitChoice with the selected ids; the star and slider layouts pass this holder to their
 * listener objects. submitChoice covers the card with a spinner, posts the answer, then either
 * records the survey and posts a list refresh event or shows an error popup. Icon, poll, square
 * and star layouts fill the horizontal container, while multiple-choice and slider fill the
 * vertical one.
 */
package com.belravel.nba.mobile.home.recycler.authgatedviewholders

import android.graphics.PorterDuff
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.SeekBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.core.content.ContextCompat

import com.squareup.picasso.Picasso
import com.belravel.common.android.ui.hide
import com.belravel.common.android.ui.show
import com.belravel.common.android.ui.ProgressSpinner
import com.belravel.common.android.util.DLog
import com.belravel.common.android.util.RxBus
import com.belravel.nba.bobcats.R
import com.belravel.nba.mobile.accounts.events.ForceRefreshCardsListEvent
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.RecyclerViewDataLoader
import com.belravel.nba.mobile.home.cards.RedesignCardsListPopup
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.cards.Style
import com.belravel.nba.mobile.home.recycler.BaseViewHolder
import com.belravel.nba.mobile.home.recycler.MiscDataProvider
import com.belravel.nba.mobile.home.recycler.ViewHolderCacheProvider
import com.belravel.nba.mobile.survey.SurveyManager
import com.belravel.nba.mobile.survey.model.feedback.Feedback
import com.belravel.nba.mobile.survey.model.feedback.FeedbackChoice
import com.belravel.nba.mobile.survey.model.feedback.FeedbackResponse
import com.belravel.nba.mobile.survey.model.feedback.FeedbackUIType
import com.belravel.nba.mobile.survey.model.result.FeedbackAPIError
import com.belravel.nba.mobile.survey.network.SurveyRequestUtil

import java.math.BigDecimal
import java.util.ArrayList
import java.util.LinkedHashMap

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * The holder is its own CoroutineScope, and popup is the only way it reports submit errors to the
 * user; when popup is null, a failure just hides the spinner.
 */
class CardSurveyG35ViewHolder(
    itemView: View,
    private val loader: RecyclerViewDataLoader?,
    private val provider: MiscDataProvider?,
    viewHolderCache: ViewHolderCacheProvider?,
    private val popup: RedesignCardsListPopup?
) : BaseViewHolder(itemView), CoroutineScope {
    /**
     * Parent of any coroutine launched in this holder's own scope; coroutineContext pairs it with
     * the main dispatcher.
     */
    private var parentJob: Job = Job()

    /**
     * Horizontal container that holds the icon, poll, square and star layouts.
     */
    private val feedbackContainer1: ViewGroup = itemView.findViewById(
        R.id.card_feedback_horizontal_container
    )
    /**
     * Vertical container that holds the multiple-choice rows and the slider with its labels.
     */
    private val feedbackContainer2: ViewGroup = itemView.findViewById(
        R.id.card_feedback_vertical_container
    )

    private val topLeftImageView: ImageView = itemView.findViewById(
        R.id.card_top_left_logo
    )
    private val topRightImageView: ImageView = itemView.findViewById(
        R.id.card_top_right_logo
    )
    private val titleView: TextView = itemView.findViewById(
        R.id.card_title
    )
    private val descriptionView: TextView = itemView.findViewById(
        R.id.card_description
    )

    /**
     * The spinner and the frame around it are shown and hidden together by showSpinner and
     * hideSpinner.
     */
    private val spinner: ProgressSpinner = itemView.findViewById(R.id.card_survey_spinner)
    private val spinnerContainer: ViewGroup = itemView.findViewById(R.id.card_survey_spinner_frame)

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + parentJob

    /**
     * Styling is applied before any data check, so a card whose survey item is still loading
     * already shows the card's colours.
     */
    override fun bind(card: ShadowCard) {
        val style = card.style
        updateStyling(style)
        // With no survey item yet, the loader gets the current adapter position to fetch it;
        // otherwise the item already on the card is bound.
        if(Card.getSurveyItem(card) == null) {
            loader?.loadDataFor(card, adapterPosition)
        } else {
            Card.getSurveyItem(card)?.let { bindSurveyData(it, card) }
        }
    }

    /**
     * Fills the header, clears both answer containers, then hands the item and the card style to
     * the setup method that matches its UI type.
     */
    private fun bindSurveyData(surveyData: Feedback?, card: ShadowCard){
        surveyData?.let {
            val surveyItem = surveyData
            // Analytics minor type is rebuilt from the card's content type, analytics id and
            // carousel position, with an empty final argument.
            overrideAnalyticsTypeMinor(
                cardView.redesignAnalyticsReporter.buildAnalyticsTypeMinor(card.contentType, card.analyticsId, card.carouselPosition, "")
            )
            surveyItem.setMetadata()
            // Images load only for a non-empty URL, and the URL is trimmed first; a blank URL
            // leaves whatever image the view already holds.
            surveyItem.topLeftImageUrl?.let {
                if (it.isNotEmpty()) {
                    Picasso.get().load(
                        it.trim()
                    ).into(topLeftImageView)
                }
            }
            surveyItem.topRightImageUrl?.let {
                if (it.isNotEmpty()) {
                    Picasso.get().load(
                        it.trim()
                    ).into(topRightImageView)
                }
            }
            // A null or empty title or prompt leaves the text view as it was, so a reused holder
            // can keep text from an earlier card.
            surveyItem.title?.let {
                if (it.isNotEmpty()) {
                    titleView.text = it
                }
            }
            surveyItem.prompt?.let {
                if (it.isNotEmpty()) {
                    descriptionView.text = it
                }
            }

            // Both containers are hidden and emptied before dispatch, so every layout starts from
            // empty containers. A null UI type, or a layout with no choices, leaves both hidden.
            feedbackContainer1.hide()
            feedbackContainer2.hide()
            feedbackContainer1.removeAllViews()
            feedbackContainer2.removeAllViews()

            when (surveyItem.uiType) {
                FeedbackUIType.ICONS -> {
                    setupIconView(surveyItem, card.style)
                }
                FeedbackUIType.POLL -> {
                    setupPollView(surveyItem, card.style)
                }
                FeedbackUIType.MULTIPLECHOICE -> {
                    setupMultipleChoiceView(surveyItem, card.style)
                }
                FeedbackUIType.SQUARE -> {
                    setupSquareView(surveyItem, card.style)
                }
                FeedbackUIType.STAR -> {
                    setupStarView(surveyItem, card.style)
                }
                FeedbackUIType.SLIDER -> {
                    setupSliderView(surveyItem, card.style)
                }
                null -> {}
            }
            Unit
        }
    }

    /**
     * Builds one tile per choice in the horizontal container. Each tile starts transparent, and a
     * tap fills it with the tertiary colour, tints the label and icon with the primary tint and
     * bolds the label.
     */
    private fun setupSquareView(feedback: Feedback, style: Style) {
        feedbackContainer1.removeAllViews()
        val choices = feedback.choices
        if (!choices.isNullOrEmpty()) {
            for (choice in choices) {
                choice.setMetadata()
                val view = inflater.inflate(R.layout.card_survey_square, feedbackContainer1, false)
                val logo: ImageView = view.findViewById(R.id.square_logo)
                val label: TextView = view.findViewById(R.id.square_label)
                // With an image, the logo is tinted with the secondary text colour; without one,
                // the logo is hidden so only the label takes space.
                if (!choice.imageUrl.isNullOrEmpty()) {
                    logo.show()
                    Picasso.get().load(
                        choice.imageUrl?.trim()
                    ).into(logo)
                    logo.setColorFilter(style.getCardSecondaryTextColor(context))
                } else {
                    logo.hide()
                }
                choice.choice?.let {
                    if (it.isNotEmpty()) {
                        label.text = it
                        label.setTextColor(style.getCardSecondaryTextColor(context))
                    }
                }

                // The tile layout's background must be a GradientDrawable for this cast to
                // succeed. It is reset to transparent so that only a tapped tile shows a fill.
                val gd = view.background as GradientDrawable
                gd.setColor(ContextCompat.getColor(context, R.color.transparent))
                view.background = gd

                // Created once per tile, so the list lives across taps on that tile; each tap
                // appends this choice's id and submits the whole list.
                val selectedChoices: MutableList<String> = ArrayList()
                view.setOnClickListener {
                    DLog.v("Survey", "On Choice Click")
                    val gd = view.background as GradientDrawable
                    gd.setColor(style.getCardTertiaryTextColor(context))
                    view.background = gd
                    label.setTextColor(style.getCardPrimaryTintTextColor(context))
                    label.typeface = Typeface.DEFAULT_BOLD
                    logo.setColorFilter(style.getCardPrimaryTintTextColor(context))
                    selectedChoices.add(choice.id)
                    submitChoice(feedback.id, selectedChoices)
                }

                feedbackContainer1.addView(view)
            }

            feedbackContainer1.show()
        }
    }

    /**
     * Builds a single rating bar with one star per choice and whole-star steps, so a five-choice
     * survey shows five stars rated in units of one.
     */
    private fun setupStarView(feedback: Feedback, style: Style) {
        feedbackContainer1.removeAllViews()
        val choices = feedback.choices
        if (!choices.isNullOrEmpty()) {
            val view = inflater.inflate(R.layout.card_survey_star, feedbackContainer1, false)
            val ratingBar: RatingBar = view.findViewById(R.id.ratingBar)

            for (choice in choices) {
                choice.setMetadata()
            }
            val selectedChoices: MutableList<String> = ArrayList()
            ratingBar.numStars = choices.size
            ratingBar.stepSize = 1.0f
            // The progress drawable is cast to a LayerDrawable; the layer taken as filledStars is
            // tinted with the tertiary colour using SRC_ATOP, so only the drawn star pixels change
            // colour.
            val stars = ratingBar.progressDrawable as LayerDrawable

            val filledStars = stars.getDrawable(2)
            filledStars.setColorFilter(
                style.getCardTertiaryTextColor(context),
                PorterDuff.Mode.SRC_ATOP
            )

            ratingBar.progressDrawable = stars
            // Rating changes go to a listener object that holds the feedback, the shared selection
            // list and this holder.
            ratingBar.onRatingBarChangeListener = CardSurveyG35ViewHolderSetupStarViewClosure2(
                feedback,
                selectedChoices,
                this
            )

            feedbackContainer1.addView(view)
            feedbackContainer1.show()
        }
    }

    /**
     * Builds a seek bar with one step per choice and a row of equal-width labels under it, both in
     * the vertical container.
     */
    private fun setupSliderView(feedback: Feedback, style: Style) {
        feedbackContainer2.removeAllViews()

        val choices = feedback.choices
        if (!choices.isNullOrEmpty()) {
            val view = inflater.inflate(R.layout.card_survey_slider, feedbackContainer1, false)
            val seekBar = view.findViewById<SeekBar>(R.id.seekBar)

            //Set up choices labels container
            val linearLayout = LinearLayout(context)
            val llParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            // Margins are raw pixels: 40 on the left and 10 on the right.
            llParams.setMargins(40, 0, 10, 0) // Set margins within container
            linearLayout.layoutParams = llParams
            // weightSum equals the choice count and each label gets weight 1, so four choices give
            // four labels, each a quarter of the row wide.
            linearLayout.weightSum = choices.size.toFloat()

            //Set up seek bar
            seekBar.progress = 0
            // The bar's range runs from zero to the last choice index; four choices give max 3 and
            // positions 0 to 3, one per label.
            seekBar.max = choices.size - 1

            val bgColorFilter = style.getCardTertiaryTextColor(context)
            val thumbColorFilter = style.getCardTertiaryTextColor(context)
            // The track colour is multiplied with the tertiary colour, and the thumb is replaced
            // by it through SRC_IN.
            seekBar.progressDrawable.setColorFilter(bgColorFilter, PorterDuff.Mode.MULTIPLY)
            seekBar.thumb.setColorFilter(thumbColorFilter, PorterDuff.Mode.SRC_IN)

            //Set up choices labels
            for (choice in choices) {
                choice.setMetadata()
                val textView = TextView(context)
                val params = LinearLayout.LayoutParams(
                    0,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
                params.weight = 1f
                textView.layoutParams = params
                textView.gravity = android.view.Gravity.CENTER

                val label = choice.choice
                textView.text = label
                linearLayout.addView(textView)
            }

            val selectedChoices: MutableList<String> = ArrayList()
            // Keeps the parent from intercepting touches while the slider is being dragged
            seekBar.setOnTouchListener { view, event ->
                when(event.action) {
                    // On press and release the parent is told not to intercept, so a scrolling
                    // list does not take the drag; every event is still passed to the seek bar
                    // itself.
                    MotionEvent.ACTION_DOWN -> {
                        view.parent.requestDisallowInterceptTouchEvent(true)
                        view.onTouchEvent(event)
                    }
                    MotionEvent.ACTION_UP -> {
                        view.parent.requestDisallowInterceptTouchEvent(true)
                        view.onTouchEvent(event)
                    }
                    else -> {
                        view.onTouchEvent(event)
                    }
                }
                true
            }
            // Slider changes go to a listener object given the selection list, the feedback, the
            // seek bar and this holder.
            seekBar.setOnSeekBarChangeListener(CardSurveyG35ViewHolderSetupSliderViewClosure3(selectedChoices,feedback,seekBar,this))
            feedbackContainer2.addView(view)
            feedbackContainer2.addView(linearLayout)
            feedbackContainer2.show()
        }
        feedbackContainer1.show()
    }

    /**
     * Builds one row per choice. A tap reveals every row's vote share as a percentage and a bar
     * sized by its ratio, with the tapped row in the tertiary colour and bold and the others in
     * the secondary colour.
     */
    private fun setupPollView(feedback: Feedback, style: Style) {
        feedbackContainer1.removeAllViews()
        // A LinkedHashMap keeps choice order, and every row's click handler reads it to update the
        // rows it did not receive.
        val items: MutableMap<FeedbackChoice, View> = LinkedHashMap()
        val choices = feedback.choices
        if (!choices.isNullOrEmpty()) {
            for (choice in choices) {
                choice.setMetadata()
                val view = inflater.inflate(R.layout.card_survey_poll, feedbackContainer1, false)
                items[choice] = view
                val logo = view.findViewById<View>(R.id.poll_image_view) as ImageView
                val imageBgView = view.findViewById<View>(R.id.poll_image_background_view)
                val guideline = view.findViewById<View>(R.id.poll_image_guideline) as Guideline
                val label1 = view.findViewById<View>(R.id.poll_info_label1) as TextView
                val label2 = view.findViewById<View>(R.id.poll_info_label2) as TextView
                // The percentage label stays hidden until some row is tapped.
                label2.hide()

                choice.imageUrl?.let {
                    if (it.isNotEmpty()) {
                        Picasso.get().load(
                            it.trim()
                        ).into(logo)
                    }
                }

                choice.choice?.let {
                    if (it.isNotEmpty()) {
                        label1.text = it
                    }
                }

                val selectedChoices: MutableList<String> = ArrayList()

                view.setOnClickListener {
                    DLog.v("Survey", "On Choice Click")
                    // Every row except the tapped one is updated here; the tapped row is handled
                    // after the loop with its own colours.
                    for ((choiceValue, value) in items) {
                        if (value != view) {
                            val ratio = choiceValue.ratio
                            ratio?.let {
                                // Ratio 0.25 times 100 gives 25.00, stripTrailingZeros makes it
                                // 25, and the label reads "25%". toPlainString keeps a ratio of 1
                                // as "100", not the 1E+2 that stripping alone yields.
                                val percentCastDouble = ratio.multiply(BigDecimal.valueOf(100))
                                    .stripTrailingZeros().toPlainString()
                                value.findViewById<TextView>(R.id.poll_info_label2).text =
                                    "$percentCastDouble%"
                                value.findViewById<View>(R.id.poll_info_label2).show()
                            }

                            // Ratio 0.25 gives guidePercent 0.8 times 0.75, which is 0.6. A larger
                            // ratio moves the guideline to a smaller fraction, which sets the
                            // coloured background's extent. The ZERO check uses BigDecimal equals,
                            // which compares scale as well as value.
                            if (ratio != null && ratio != BigDecimal.ZERO) {
                                val params = value.findViewById<View>(R.id.poll_image_guideline)
                                    .layoutParams as ConstraintLayout.LayoutParams
                                params.guidePercent = 0.8f * (1f - ratio.toFloat())
                                value.findViewById<View>(R.id.poll_image_guideline).layoutParams = params
                                value.findViewById<View>(R.id.poll_image_background_view).setBackgroundColor(
                                    style.getCardSecondaryTextColor(
                                        context
                                    )
                                )
                            }
                        }
                    }
                    label1.setTextColor(style.getCardTertiaryTextColor(context))
                    label1.typeface = Typeface.DEFAULT_BOLD
                    label2.setTextColor(style.getCardTertiaryTextColor(context))
                    label2.typeface = Typeface.DEFAULT_BOLD
                    val ratio = choice.ratio
                    if (ratio != null && ratio != BigDecimal.ZERO) {
                        val params = guideline.layoutParams as ConstraintLayout.LayoutParams
                        params.guidePercent = 0.8f * (1f - ratio.toFloat())
                        guideline.layoutParams = params
                        imageBgView.setBackgroundColor(
                            style.getCardTertiaryTextColor(context)
                        )
                    }

                    ratio?.let {
                        val percentCastDouble = ratio.multiply(BigDecimal.valueOf(100))
                            .stripTrailingZeros().toPlainString()
                        label2.text = "$percentCastDouble%"
                        label2.show()
                    }
                    selectedChoices.add(choice.id)
                    submitChoice(
                        feedback.id,
                        selectedChoices
                    )
                }
                feedbackContainer1.addView(view)
            }

            feedbackContainer1.show()
        }
    }

    /**
     * Places choices two to a row in the vertical container. Each choice starts transparent, and a
     * tap fills it with the tertiary colour and bolds its label in the primary tint.
     */
    private fun setupMultipleChoiceView(feedback: Feedback, style: Style) {
        feedbackContainer2.removeAllViews()
        val choices = feedback.choices
        if (!choices.isNullOrEmpty()) {
            // chunked(2) turns five choices into rows of two, two and one.
            val choiceRows = choices.chunked(2)
            if (choiceRows.isNotEmpty()) {
                for (choiceRow in choiceRows) {
                    val choiceRowLayout = LinearLayout(context)
                    choiceRowLayout.orientation = LinearLayout.HORIZONTAL
                    val params = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    )
                    params.setMargins(0, 10, 0, 10)
                    choiceRowLayout.layoutParams = params
                    // With weightSum 2 and weight 1 per choice, a lone choice in the last row
                    // takes half the width and does not stretch across the row.
                    choiceRowLayout.weightSum = 2f
                    if (choiceRow.isNotEmpty()) {
                        for (choice in choiceRow) {
                            choice.setMetadata()
                            val choiceLayout = inflater.inflate(
                                R.layout.card_survey_multiple_choice,
                                feedbackContainer2,
                                false
                            )
                            val logo: ImageView = choiceLayout.findViewById(R.id.multiple_choice_logo)
                            val label: TextView = choiceLayout.findViewById(R.id.multiple_choice_label)
                            // The inflated layout params come from feedbackContainer2, so this
                            // cast succeeds only when that container produces LinearLayout params.
                            val llParams = choiceLayout.layoutParams as LinearLayout.LayoutParams
                            llParams.weight = 1f

                            if (!choice.imageUrl.isNullOrEmpty()) {
                                logo.show()
                                Picasso.get().load(
                                    choice.imageUrl?.trim()
                                ).into(logo)
                            } else {
                                logo.hide()
                            }
                            choice.choice?.let {
                                if (it.isNotEmpty()) {
                                    label.text = it
                                }
                            }

                            val gd = choiceLayout.background as GradientDrawable
                            gd.setColor(ContextCompat.getColor(context, R.color.transparent))
                            choiceLayout.background = gd

                            // Created once per choice view, so repeated taps on the same choice
                            // append its id again before each submit.
                            val selectedChoices: MutableList<String> = ArrayList()
                            choiceLayout.setOnClickListener {
                                DLog.v(
                                    "Survey",
                                    "On Choice Click"
                                )
                                val gd = choiceLayout.background as GradientDrawable
                                gd.setColor(style.getCardTertiaryTextColor(context))
                                choiceLayout.background = gd
                                label.setTextColor(style.getCardPrimaryTintTextColor(context))
                                label.typeface = Typeface.DEFAULT_BOLD
                                selectedChoices.add(choice.id)
                                submitChoice(feedback.id, selectedChoices)
                            }
                            choiceRowLayout.addView(choiceLayout)
                        }
                    }

                    feedbackContainer2.addView(choiceRowLayout)
                }
                feedbackContainer2.show()
            }
        }
    }

    /**
     * Builds one icon-and-label view per choice in the horizontal container; a tap bolds the label
     * in the tertiary colour and submits that choice.
     */
    private fun setupIconView(feedback: Feedback, style: Style) {
        feedbackContainer1.removeAllViews()
        val choices = feedback.choices
        if (!choices.isNullOrEmpty()) {
            for (choice in choices) {
                choice.setMetadata()
                val view = inflater.inflate(R.layout.card_survey_icon, feedbackContainer1, false)
                val logo: ImageView = view.findViewById(R.id.icon_logo)
                val label: TextView = view.findViewById(R.id.icon_label)
                choice.imageUrl?.let {
                    if (it.isNotEmpty()) {
                        Picasso.get().load(
                            it.trim()
                        ).into(logo)
                    }
                }
                choice.choice?.let {
                    if (it.isNotEmpty()) {
                        label.text = it
                    }
                }

                val selectedChoices: MutableList<String> = ArrayList()

                view.setOnClickListener {
                    DLog.v("Survey", "On Choice Click")
                    label.setTextColor(style.getCardTertiaryTextColor(context))
                    label.typeface = Typeface.DEFAULT_BOLD
                    selectedChoices.add(choice.id)
                    submitChoice(
                        feedback.id,
                        selectedChoices
                    )
                }

                feedbackContainer1.addView(view)

            }

            feedbackContainer1.show()
        }
    }

    /**
     * Fires the feedback POST after a 750 ms pause so the tapped choice's highlight is visible
     * before the spinner covers the card. It runs on GlobalScope, not this holder's scope, so the
     * request continues even if the holder is recycled. On FeedbackResponse the survey id is
     * stored in prefs and a ForceRefreshCardsListEvent is posted so the card list reloads. On
     * FeedbackAPIError a popup shows the server title and message, or "Error" text when they are
     * null. A null result hides the spinner and shows the same "Error" popup text.
     */
    fun submitChoice(id: String, selectedChoices: List<String>) {
        // The coroutine is launched on the main dispatcher because it shows and hides views and
        // the popup directly.
        GlobalScope.launch(Dispatchers.Main) {
            delay(750)
            showSpinner()
            val result = SurveyRequestUtil.submitSurveyFeedback(id, selectedChoices)
            // A null result and FeedbackAPIError both hide the spinner and show the popup; a
            // FeedbackResponse hides it only after the survey is recorded and the refresh event is
            // posted.
            if (result == null) {
                hideSpinner()
                popup?.showMessagePopup("Error", "Error submitting feedback")
            }
            result?.let {
                DLog.v("Survey","Submit choice response")
                when(it){
                    is FeedbackResponse -> {
                        DLog.v("Survey","Update survey cards")
                        // The survey's id, not the choice ids, is what gets stored.
                        SurveyManager.getInstance()?.addFeedbacktoPrefs(id)
                        RxBus.getInstance().post(ForceRefreshCardsListEvent())
                        DLog.v("Survey","Refresh survey cards")
                        hideSpinner()
                    }
                    is FeedbackAPIError -> {
                        hideSpinner()
                        popup?.showMessagePopup(
                            it.mTitle ?: "Error",
                            it.mMessage ?: "Error submitting feedback"
                        )
                    }
                }
            }
        }
    }

    /**
     * Shows the frame before starting the animation; hideSpinner hides the frame and stops the
     * animation.
     */
    private fun showSpinner(){
        spinnerContainer.show()
        spinner.startAnimation()
    }

    private fun hideSpinner(){
        spinnerContainer.hide()
        spinner.stopAnimation()
    }
}
