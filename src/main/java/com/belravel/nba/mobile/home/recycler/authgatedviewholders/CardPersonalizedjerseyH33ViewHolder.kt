/*
 * Shows a personalized jersey card in a RecyclerView list: a jersey image, an optional title and
 * sponsor logo, an edit button for signed-in users, a shop link and a download button. bind either
 * asks the data loader for the card's jersey template or, once the card carries one, fills the
 * views through bindTemplate. The edit button builds a dialog in showJerseyEditPopUp where the
 * user picks a swatch, a last name and a two-digit number; saving calls submitJerseyRequest, which
 * shows the dialog's spinner and launches a coroutine closure with those values and this holder.
 * The dialog and spinner fields are set only while the popup is built, so the spinner helpers
 * depend on showJerseyEditPopUp having run first.
 */
package com.belravel.nba.mobile.home.recycler.authgatedviewholders

import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.NumberPicker
import android.widget.TextView

import androidx.annotation.ColorInt
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.belravel.common.android.ui.ProgressSpinner
import com.belravel.common.android.ui.UiUtils
import com.belravel.common.android.ui.getStyledRectangleDrawable
import com.belravel.common.android.ui.hide
import com.belravel.common.android.ui.show
import com.belravel.common.android.util.YCUrl
import com.belravel.common.integration.util.URLResolver
import com.belravel.nba.bobcats.R
import com.belravel.nba.mobile.accounts.BelravelAccountManager
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.RecyclerViewDataLoader
import com.belravel.nba.mobile.home.cards.RedesignCardsListPopup
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.cards.Style
import com.belravel.nba.mobile.home.recycler.BaseViewHolder
import com.belravel.nba.mobile.home.recycler.JerseySwatchAdapter
import com.belravel.nba.mobile.home.recycler.MiscDataProvider
import com.belravel.nba.mobile.home.recycler.SaveUriActivity
import com.belravel.nba.mobile.home.recycler.ViewHolderCacheProvider
import com.belravel.nba.mobile.personalizedjersey.PersonalizedJerseyManager
import com.belravel.nba.mobile.personalizedjersey.model.jerseytemplate.TemplateResponse
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver
import com.belravel.nba.mobile.web.WebActivity

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * View holder for the jersey card; loader fetches missing templates, and the update colour
 * overrides restyle the buttons and text with colours passed in through BaseViewHolder.
 */
class CardPersonalizedjerseyH33ViewHolder constructor(itemView: View,
                                                      private val loader: RecyclerViewDataLoader?,
                                                      private val provider: MiscDataProvider?,
                                                      viewHolderCache: ViewHolderCacheProvider?,
                                                      internal val popup: RedesignCardsListPopup?): BaseViewHolder(itemView), CoroutineScope {
    /**
     * Parent job for coroutines started in this holder's own scope; submitJerseyRequest launches
     * in GlobalScope instead, so its coroutine is not a child of this job.
     */
    private var parentJob: Job = Job()
    private val downloadButton: ImageView = itemView.findViewById(R.id.f33_download_button)
    private val downloadButtonBackground: ViewGroup = itemView.findViewById(R.id.f33_download_button_background)
    private val jerseyContainer: View = itemView.findViewById(R.id.card_jersey_title_container)
    private val title = itemView.findViewById<View>(R.id.h33_card_title) as TextView
    private val poweredByText = itemView.findViewById<View>(R.id.h33_powered_by) as TextView
    private val sponsorImage: ImageView = itemView.findViewById(R.id.h33_sponsor_image)
    private val divider: View = itemView.findViewById(R.id.h33_divider)
    private val editButton = itemView.findViewById<View>(R.id.f33_edit_button) as TextView
    private val linkButton = itemView.findViewById<View>(R.id.f33_shop_link) as TextView
    internal val jerseyImage: ImageView = itemView.findViewById(R.id.card_jersey_image)
    /**
     * Reassigned on every showJerseyEditPopUp call; reading it before the first popup throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var dialog: AlertDialog
    /**
     * Both spinner fields are looked up inside the popup layout, so they always point into the
     * most recently built dialog.
     */
    private lateinit var spinner: ProgressSpinner
    private lateinit var spinnerContainer: ViewGroup


    /**
     * Runs coroutines of this scope on the main thread under parentJob.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + parentJob

    /**
     * Styling is applied first so colours are in place whether or not the template is ready yet.
     */
    override fun bind(card: ShadowCard) {
        val style = card.style
        updateStyling(style)

        // Without a template the loader is asked to fetch data for this card at the current
        // adapter position and no content views are filled.
        if (Card.getJerseyTemplate(card) == null) {
            loader?.loadDataFor(card, this.adapterPosition)
        } else {
            Card.getJerseyTemplate(card)?.let {
                bindTemplate(it, card)
            }
        }
    }

    private fun bindTemplate(templateResponse: TemplateResponse, card: ShadowCard) {
        // An absent title key gives an empty title; a present key whose value is null leaves the
        // text null, which the blank check at the end also treats as empty.
        title.text = if (card.additionalCardData.containsKey("title")) card.additionalCardData["title"] as CharSequence? else ""

        // The label and logo are shown or hidden together, and both branches set visibility
        // explicitly because the holder is reused for other cards.
        if(!TextUtils.isEmpty(card.style.sponsorLogoUrl)){
            Glide.with(context).load(card.style.sponsorLogoUrl.trim().toString())
                    .into(sponsorImage)
            poweredByText.show()
            sponsorImage.show()
        }else{
            poweredByText.hide()
            sponsorImage.hide()
        }

        // Editing is offered only to authenticated users.
        if(BelravelAccountManager.isUserAuthenticated()){
            editButton.show()
        }else{
            editButton.hide()
        }

        // Visibility depends only on whether the key exists, while the label below falls back to
        // the default shop text when the value is missing, null or empty.
        if(card.additionalCardData.containsKey("buttonLabel")){
            linkButton.show()
        }else{
            linkButton.hide()
        }

        linkButton.text = (if (card.additionalCardData.containsKey("buttonLabel")) card.additionalCardData["buttonLabel"] as CharSequence? else null)?.let {
            if (!it.isEmpty()) it else "Shop \uD83D\uDED2"
        } ?: "Shop \uD83D\uDED2"

        // A listener is attached only for a non-empty buttonUrl; otherwise it is cleared so a
        // recycled holder does not keep a previous card's link.
        if (card.additionalCardData.containsKey("buttonUrl") && !(card.additionalCardData["buttonUrl"] as CharSequence?).isNullOrEmpty()) {
            linkButton.setOnClickListener {
                val url = YCUrl(card.additionalCardData["buttonUrl"] as String?)
                // App links go through the shared resolver, pushed on top of the current screen,
                // and do nothing if no resolver instance exists; other URLs open in WebActivity
                // with the raw URL as an extra.
                if(url.isYCLink()) {
                    YCUrlResolver.get()?.resolveUrl(url, context, URLResolver.LaunchType.PUSH_TOP)
                } else {
                    context.startActivity(Intent(context, WebActivity::class.java).apply { putExtra("Web activity extra url", card.additionalCardData["buttonUrl"] as String?) })
                }
            }
        } else {
            linkButton.setOnClickListener(null)
        }

        // Same fallback rule as the shop label: missing, null or empty editButtonLabel gives
        // "Edit".
        editButton.text = (if (card.additionalCardData.containsKey("editButtonLabel")) card.additionalCardData["editButtonLabel"] as CharSequence? else null)?.let {
            if (!it.isEmpty()) it else "Edit"
        } ?: "Edit"
        // The popup is rebuilt on every click from the template and card captured by this bind.
        editButton.setOnClickListener {
            showJerseyEditPopUp(templateResponse, card)
        }

        Glide.with(context).load(templateResponse.imageUrl.trim().toString())
                .into(jerseyImage)

        divider.setBackgroundColor(card.style.getCardBorderColor(context))

        // Hands the jersey image URL to SaveUriActivity as intent data, with a suggested file name
        // in EXTRA_TITLE.
        downloadButtonBackground.setOnClickListener {
            context.startActivity(Intent(context,SaveUriActivity::class.java).apply {
                data=Uri.parse(templateResponse.imageUrl.trim().toString())
                putExtra(Intent.EXTRA_TITLE, "Jersey.png")
            })
        }

        // The header row is hidden only when there is neither a title nor a sponsor logo to show.
        if (title.text.isNullOrBlank() && card.style.sponsorLogoUrl.isNullOrBlank()) {
            jerseyContainer.visibility = View.GONE
        }
    }

    /**
     * Builds a new dialog each call, replacing the dialog, spinner and spinnerContainer fields,
     * and shows it at the end.
     */
    fun showJerseyEditPopUp(templateResponse: TemplateResponse, card: ShadowCard) {
        val root = FrameLayout(context)
        root.layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        dialog = AlertDialog.Builder(root.context, R.style.CardDialogTheme).setView(root).create()
        dialog.setCanceledOnTouchOutside(true)

        // Inflating into root attaches the layout, so popView is root itself and all lookups below
        // search the new dialog.
        val popView = dialog.layoutInflater.inflate(R.layout.h33_personalized_jersey_popup, root)

        spinner = popView.findViewById<ProgressSpinner>(R.id.h33_spinner)
        spinnerContainer = popView.findViewById<ViewGroup>(R.id.h33_spinner_frame)

        val popPage = popView.findViewById<ViewGroup>(R.id.h33_popup_container)
        popPage.background = GradientDrawable().getStyledRectangleDrawable(
                card.style.getCardBGColor(context),
                card.style.getCardBorderColor(context),1,0)

        val divider1 = popView.findViewById<View>(R.id.divider_1)
        val divider2 = popView.findViewById<View>(R.id.divider_2)
        val divider3 = popView.findViewById<View>(R.id.divider_3)
        val divider4 = popView.findViewById<View>(R.id.divider_4)
        divider1.setBackgroundColor(card.style.getCardTertiaryTintColor(context))
        divider2.setBackgroundColor(card.style.getCardTertiaryTintColor(context))
        divider3.setBackgroundColor(card.style.getCardTertiaryTintColor(context))
        divider4.setBackgroundColor(card.style.getCardTertiaryTintColor(context))

        val cardPrimaryTextColor = card.style.getCardPrimaryTextColor(context)
        val cardSecondaryTextColor = card.style.getCardSecondaryTextColor(context)
        val cardSecondaryTintColor = card.style.getCardSecondaryTintColor(context)
        val cardSecondaryTintTextColor = card.style.getCardSecondaryTintTextColor(context)

        //Header
        val popTitle = popView.findViewById<TextView>(R.id.f33_popup_title)
        // Title, selection text and the edit label all use the same pattern: the card's value if
        // present and non-empty, else a fixed default.
        popTitle.text = (if (card.additionalCardData.containsKey("editTitle")) card.additionalCardData["editTitle"] as CharSequence? else null)?.let {
            if (!it.isEmpty()) it else "Personalize your Jersey"
        } ?: "Personalize your Jersey"
        popTitle.setTextColor(cardPrimaryTextColor)

        //Swatch Selection
        val popSelectionText = popView.findViewById<TextView>(R.id.f33_popup_selection_text)
        popSelectionText.text = (if (card.additionalCardData.containsKey("innerTitle")) card.additionalCardData["innerTitle"] as CharSequence? else null)?.let {
            if (!it.isEmpty()) it else "Pick your Jersey"
        } ?: "Pick your Jersey"

        popSelectionText.setTextColor(cardPrimaryTextColor)

        // The adapter lists the template swatches horizontally and preselects the swatch id
        // remembered by PersonalizedJerseyManager; its selectedTemplateId is read only when
        // saving.
        val swatchAdapter = JerseySwatchAdapter(context, card.style.getCardTertiaryTextColor(context))
        val swatchRecycler = popView.findViewById<RecyclerView>(R.id.swatch_recycler)
        swatchRecycler.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        swatchRecycler.adapter = swatchAdapter
        swatchAdapter.setJerseyTemplates(templateResponse.templates, PersonalizedJerseyManager.getInstance()?.getSelectedSwatchId())

        //Last Name Input
        val lastName = popView.findViewById<TextView>(R.id.last_name)
        lastName.setTextColor(cardPrimaryTextColor)
        val info = popView.findViewById<TextView>(R.id.info_text)
        info.setTextColor(cardPrimaryTextColor)
        val lastNameInput = popView.findViewById<EditText>(R.id.edit_name_input)
        lastNameInput.setTextColor(cardPrimaryTextColor)
        lastNameInput.setHintTextColor(cardSecondaryTextColor)

        // Prefill order: the name saved in PersonalizedJerseyManager, then the account's last
        // name, else the field stays empty.
        if (!PersonalizedJerseyManager.getInstance()?.getSelectedName().isNullOrEmpty()) {
            lastNameInput.setText(PersonalizedJerseyManager.getInstance()?.getSelectedName())
        }else if(!BelravelAccountManager.getUserLastName().isNullOrEmpty()){
            lastNameInput.setText(BelravelAccountManager.getUserLastName())
        }

        lastNameInput.background = GradientDrawable().getStyledRectangleDrawable(
                card.style.getCardBGColor(lastNameInput.context),
                card.style.getCardBorderColor(lastNameInput.context),1,0)

        // Disabled only when nameEnabled is present and not "true" in any case: "TRUE" enables,
        // "no" or null disables, and a missing key enables.
        lastNameInput.isEnabled = if (card.additionalCardData.containsKey("nameEnabled"))
            (card.additionalCardData["nameEnabled"] as String?)?.lowercase() == "true" else true

        // The info text is shown only while the name can be edited.
        if(lastNameInput.isEnabled){
            popView.findViewById<TextView>(R.id.info_text).visibility = View.VISIBLE
        } else{
            popView.findViewById<TextView>(R.id.info_text).visibility = View.GONE
        }

        //Number Picker Input
        val numberText = popView.findViewById<TextView>(R.id.number_text)
        numberText.setTextColor(cardPrimaryTextColor)

        // The names are crossed: secondNumberPicker (number_picker_1) holds the first digit and
        // firstNumberPicker (number_picker_2) the second.
        val firstNumberPicker = popView.findViewById<NumberPicker>(R.id.number_picker_2)
        val secondNumberPicker = popView.findViewById<NumberPicker>(R.id.number_picker_1)

        val currentJerseyNumber = PersonalizedJerseyManager.getInstance()?.getSelectedNumber()
        // With no saved number both pickers start at 0; a saved "23" puts 2 in secondNumberPicker
        // and 3 in firstNumberPicker.
        if (currentJerseyNumber.isNullOrEmpty()) {
            styleNumberPicker(secondNumberPicker, card.style)
            styleNumberPicker(firstNumberPicker, card.style)
        } else {
            val selectedNumber = PersonalizedJerseyManager.getInstance()?.getSelectedNumber()
            styleNumberPicker(secondNumberPicker, card.style, selectedNumber?.get(0)?.digitToInt() ?: 0)
            styleNumberPicker(firstNumberPicker, card.style, selectedNumber?.get(1)?.digitToInt() ?: 0)
        }

        // buttons
        val exitBtn = popView.findViewById<TextView>(R.id.cancel_btn)
        exitBtn.background = GradientDrawable().getStyledRectangleDrawable(
                card.style.getCardBGColor(exitBtn.context),
                cardPrimaryTextColor,1,4)
        exitBtn.setTextColor(cardPrimaryTextColor)

        exitBtn.setOnClickListener {
            dialog.dismiss()
        }

        val submitBtn = popView.findViewById<TextView>(R.id.save_btn)
        submitBtn.background = GradientDrawable().getStyledRectangleDrawable(
                cardSecondaryTintColor,
                cardSecondaryTintColor,0,4)

        submitBtn.setTextColor(cardSecondaryTintTextColor)

        // Digits are joined as text, so pickers at 0 and 7 submit "07" with the leading zero kept,
        // together with the typed name and the currently selected swatch id.
        submitBtn.setOnClickListener {
            val firstNum = secondNumberPicker.value
            val secondNum = firstNumberPicker.value
            submitJerseyRequest(lastNameInput.text.toString(),
                    "${firstNum}${secondNum}",
                    swatchAdapter.selectedTemplateId)
        }
        dialog.show()
    }

    /**
     * Shows the popup spinner, then runs the submit closure on the main thread with the swatch,
     * name, number and this holder; it needs the popup to have been built, since spinner is
     * lateinit.
     */
    fun submitJerseyRequest(name: String, number: String, swatchId: String) {
        showSpinner()
        GlobalScope.launch(Dispatchers.Main, block = CardPersonalizedjerseyH33ViewHolderSubmitJerseyRequestClosure(swatchId, name, number, this))
    }

    /**
     * Limits a picker to one digit, 0 to 9, starting at number; text colour and size are set only
     * on Android 10 and later, where NumberPicker exposes them, with the size 36 dp converted to
     * pixels.
     */
    fun styleNumberPicker(numberPicker: NumberPicker, style: Style, number: Int = 0) {
        numberPicker.apply {
            minValue = 0
            maxValue = 9
            value = number
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                textColor = style.getCardPrimaryTintColor(this@CardPersonalizedjerseyH33ViewHolder.context)
                textSize = UiUtils.dpToPixels(36).toFloat()
            }
            setBackgroundColor(style.getCardBGColor(this@CardPersonalizedjerseyH33ViewHolder.context))
        }
    }

    /**
     * Only the card title follows the primary text colour.
     */
    override fun updateCardPrimaryTextColor(@ColorInt color: Int) {
        title.setTextColor(color)
    }

    override fun updateCardTertiaryTintTextColor(@ColorInt color: Int) {
        poweredByText.setTextColor(color)
    }

    /**
     * The primary tint fills both the edit button and the download button background with the same
     * colour for fill and border.
     */
    override fun updateCardPrimaryTintColor(@ColorInt color: Int) {
        editButton.background = GradientDrawable().getStyledRectangleDrawable(color, color, 1, 4)
        downloadButtonBackground.background = GradientDrawable().getStyledRectangleDrawable(color, color, 1, 4)
    }

    /**
     * The matching text colour goes on the edit label and tints the download icon.
     */
    override fun updateCardPrimaryTintTextColor(@ColorInt color: Int) {
        editButton.setTextColor(color)
        downloadButton.imageTintList = ColorStateList.valueOf(color)
    }

    /**
     * The shop link uses the secondary tint pair instead of the primary one.
     */
    override fun updateCardSecondaryTintColor(@ColorInt color: Int) {
        linkButton.background = GradientDrawable().getStyledRectangleDrawable(color, color, 1, 4)
    }

    override fun updateCardSecondaryTintTextColor(@ColorInt color: Int) {
        linkButton.setTextColor(color)
    }

    /**
     * Shows the spinner frame that overlays the popup and starts its animation.
     */
    private fun showSpinner() {
        spinnerContainer.show()
        spinner.startAnimation()
    }

    /**
     * Internal so code elsewhere in the module, such as the submit closure, can stop the spinner
     * once the request finishes.
     */
    internal fun hideSpinner() {
        spinnerContainer.hide()
        spinner.stopAnimation()
    }
}
