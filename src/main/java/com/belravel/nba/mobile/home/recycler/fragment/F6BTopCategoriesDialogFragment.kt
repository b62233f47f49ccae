/*
 * Shows a dialog where the user picks up to five categories for a top-categories card, from a list
 * passed in through the fragment arguments. newInstance packs colours, the full category list, the
 * card position and a name into a Bundle, and onCreate reads them back. onCreate also loads the
 * starting selection from the helper's cache, or the helper's defaults when the cache is empty.
 * onCreateView inflates the layout and keeps its views and inflater, and onViewCreated then builds
 * rows of selectable chips from them. Accept or reset compares the live selection with a baseline,
 * reports and caches when it differs, posts a CardRefreshEvent for the card, and dismisses.
 */
package com.belravel.nba.mobile.home.recycler.fragment

import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.ImageViewCompat
import androidx.fragment.app.DialogFragment
import com.squareup.picasso.Picasso
import com.belravel.common.android.bus.events.CardRefreshEvent
import com.belravel.common.android.ui.getStyledRectangleDrawable
import com.belravel.common.android.ui.UiUtils
import com.belravel.common.android.util.DLog
import com.belravel.common.android.util.RxBus
import com.belravel.nba.bobcats.R
import com.belravel.nba.mobile.analytics.cardsredesign.RedesignAnalyticsManager
import com.belravel.nba.mobile.analytics.cardsredesign.RedesignAnalyticsReporter
import com.belravel.nba.mobile.home.data.TopCategoriesCardItem
import com.belravel.nba.mobile.home.recycler.utils.TopCategoriesCardOperationsHelper
import com.belravel.nba.mobile.util.config.Config

class F6BTopCategoriesDialogFragment: DialogFragment() {

    private lateinit var fragmentContainer: ViewGroup
    private lateinit var title: TextView
    private lateinit var categoriesContainer: ViewGroup
    private lateinit var resetButton: ViewGroup
    private lateinit var acceptButton: ViewGroup
    private lateinit var resetButtonText : TextView
    private lateinit var acceptButtonText : TextView
    /**
     * Colour and display settings stay at these defaults until onCreate copies them from the
     * arguments; onViewCreated then applies them to the views.
     */
    private var  BGColor: Int = 0
    private var  borderColor: Int = 0
    private var  primaryTextColor: Int = 0
    private var  secondaryTextColor: Int = 0
    private var  tertiaryTextColor: Int = 0
    private var  secondaryTintColor: Int = 0
    private var  tertiaryTintColor: Int = 0
    private var  tintColor: Int = 0
    private var  cardPosition: Int =0
    private var  headerTitle: String? = ""
    private var  imageMaskEnabled: Boolean = true
    private var  internalName: String = ""

    /**
     * Kept from onCreateView because onViewCreated inflates one chip per category and receives no
     * inflater of its own.
     */
    private lateinit var  inflater: LayoutInflater
    private lateinit var  reporter: RedesignAnalyticsReporter
    private lateinit var  helper: TopCategoriesCardOperationsHelper

    /**
     * allCategories is every chip shown, in order. currentSelectedCategories is the selection as
     * the dialog opened and is never changed, so Accept can tell whether anything moved. The map
     * is the live selection keyed by category id, added to and removed from by chip clicks.
     */
    private lateinit var allCategories: ArrayList<TopCategoriesCardItem>
    private lateinit var currentSelectedCategories: ArrayList<TopCategoriesCardItem>
    private lateinit var currentSelectedCategoriesMap: HashMap<String, TopCategoriesCardItem>


    /**
     * All setup runs only when arguments exist, so the fragment must be built through newInstance.
     * Otherwise the lateinit lists stay unset and onViewCreated throws on first access. The !! on
     * the category list likewise throws if that key is absent.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        (arguments)?.let {
            helper =  TopCategoriesCardOperationsHelper(context)
            reporter = RedesignAnalyticsManager
            allCategories = it.getParcelableArrayList(KEY_ALL_CATEGORIES)!!
            borderColor = it.getInt(KEY_BORDER_COLOR)
            BGColor = it.getInt(KEY_BG_COLOR)
            tintColor = it.getInt(KEY_TINT_COLOR)
            primaryTextColor = it.getInt(KEY_PRIMARY_TEXT_COLOR)
            secondaryTextColor = it.getInt(KEY_SECONDARY_TEXT_COLOR)
            tertiaryTextColor = it.getInt(KEY_TERTIARY_TEXT_COLOR)
            secondaryTintColor = it.getInt(KEY_SECONDARY_TINT_COLOR)
            tertiaryTintColor = it.getInt(KEY_TERTIARY_TINT_COLOR)
            cardPosition = it.getInt(KEY_CARD_POSITION)
            imageMaskEnabled = it.getBoolean(KEY_IMAGE_MASK_ENABLED)
            // The string template turns a missing value into the text "null" rather than a Kotlin
            // null, so internalName is always non-null.
            internalName = "${it.getString(KEY_INTERNAL_NAME)}"
            helper.internalName = internalName
            headerTitle = it.getString(KEY_HEADER_TITLE)

            // The helper is asked twice here, once for the size check and once for the list
            // itself.
            if (helper.getCachedUserSelectedCategories().size > 0) {
                DLog.v(TAG, "Cached category selections available for this user")
                currentSelectedCategories =  helper.getCachedUserSelectedCategories()
            }
            else {
                DLog.v(TAG, "Cached category selections not available for this user, showing default categories")
                // With no cached choice, the helper is asked for defaults from the full list with
                // a count of 5, matching the selection cap enforced in the click handler.
                currentSelectedCategories =  helper.getDefaultNCategories(allCategories, 5)
            }

            helper.internalName = internalName
            // The map is built after internalName is set on the helper, and clicks only ever
            // change the map, so the list above keeps the opening state.
            currentSelectedCategoriesMap = helper.constructMapFromList(currentSelectedCategories)
        }
        super.onCreate(savedInstanceState)
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container:ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Removing the title bar and making the window background transparent leaves the
        // container's own drawable, set in onViewCreated, as the visible frame.
        dialog?.let {
            it.requestWindowFeature(Window.FEATURE_NO_TITLE)
        }
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        setStyle(STYLE_NO_FRAME, android.R.style.Theme)

        val v= inflater.inflate(R.layout.top_categories_dialog_fragment,container,false)
        fragmentContainer = v.findViewById(R.id.top_categories_dialog_fragment)
        title = v.findViewById(R.id.top_categories_dialog_fragment_header)

        title.setTextColor(primaryTextColor)
        // An empty or missing header keeps whatever title text the layout defines.
        if(!headerTitle.isNullOrEmpty()){
            title.text = headerTitle
        }

        categoriesContainer = v.findViewById(R.id.top_categories_dialog_fragment_categories_container)
        resetButton = v.findViewById(R.id.top_categories_dialog_fragment_default_button)
        acceptButton = v.findViewById(R.id.top_categories_dialog_fragment_accept_button)
        resetButtonText = v.findViewById(R.id.top_categories_dialog_fragment_default_button_text)
        acceptButtonText = v.findViewById(R.id.top_categories_dialog_fragment_accept_button_text)

        this.inflater = inflater

        return v
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val fragmentBGShape = GradientDrawable()
        fragmentContainer.background =
            fragmentBGShape.getStyledRectangleDrawable(tertiaryTintColor, tertiaryTintColor, 2, 0)

        // Clearing first keeps chips from being added twice when the view is recreated.
        categoriesContainer.removeAllViews()
        var currentLinearLayout: LinearLayout? = null
        allCategories.forEachIndexed{ index,category ->
          if (index % 5 == 0) { //create a new linear layout every 5 categories
              currentLinearLayout = LinearLayout(context)
              val layoutParams = LinearLayout.LayoutParams(
                  ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
              layoutParams.bottomMargin = UiUtils.dpToPixels(10)
              currentLinearLayout!!.layoutParams = layoutParams
              currentLinearLayout!!.orientation = LinearLayout.HORIZONTAL
              categoriesContainer.addView(currentLinearLayout)
          }

          val thisCategoryItem = inflater.inflate(
                R.layout.card_f6_category_item, categoriesContainer, false) as ConstraintLayout
            val thisCategoryItemImage = thisCategoryItem.findViewById<ImageView>(R.id.card_top_5_menu_item_icon)
            val thisCategoryItemText = thisCategoryItem.findViewById<TextView>(R.id.card_top_5_menu_item_name)
            thisCategoryItemText.text = category.title

            val imageURL = category.imageURL
            // A null or blank URL skips Picasso and leaves the icon as the layout defines it.
            // Other URLs are trimmed so surrounding spaces do not break the load.
            if (!imageURL.isNullOrBlank()) {
                Picasso.get()
                    .load(imageURL.trim())
                    .into(thisCategoryItemImage)
            }

          // Setting colors for 2 modes: whether they're selected or not
            if (currentSelectedCategoriesMap.containsKey(category.id)) {
                thisCategoryItemText.setTextColor(tintColor)
                // The icon tint only changes when masking is enabled; otherwise the image keeps
                // its own colours and only the text and backing shape mark the state.
                if(imageMaskEnabled){
                    val imageTint = ColorStateList.valueOf(tertiaryTintColor)
                    ImageViewCompat.setImageTintList(thisCategoryItemImage, imageTint)
                }
                val filledBGShape = GradientDrawable()
                thisCategoryItemImage.background = filledBGShape.getStyledRectangleDrawable(tintColor, tintColor, 0, 50)
                // The view tag holds the chip's selected state as a Boolean. Both branches set it,
                // so the click listener can cast it without a null check.
                thisCategoryItem.tag = true
            }
            else {
                thisCategoryItemText.setTextColor(primaryTextColor)
                if(imageMaskEnabled){
                    val imageTint = ColorStateList.valueOf(primaryTextColor)
                    ImageViewCompat.setImageTintList(thisCategoryItemImage, imageTint)
                }
                val filledBGShape = GradientDrawable()
                thisCategoryItemImage.background = filledBGShape.getStyledRectangleDrawable(secondaryTextColor, secondaryTextColor, 0, 50)
                thisCategoryItem.tag = false
            }

            // Clicking toggles the chip, using the same colours as the initial setup for each
            // state, and keeps the tag and the map in step.
            thisCategoryItem.setOnClickListener { thisItem ->
                if (thisItem.tag as Boolean) { //currently selected, now is unselected
                    thisCategoryItemText.setTextColor(primaryTextColor)
                    if(imageMaskEnabled){
                        val imageTint = ColorStateList.valueOf(primaryTextColor)
                        ImageViewCompat.setImageTintList(thisCategoryItemImage, imageTint)
                    }
                    val filledBGShape = GradientDrawable()
                    thisCategoryItemImage.background = filledBGShape.getStyledRectangleDrawable(secondaryTextColor, secondaryTextColor, 0, 50)

                    thisItem.tag = false
                    currentSelectedCategoriesMap.remove(category.id)
                } else { // currently unselected, now is selected
                    // A new selection is refused once five ids are already in the map, and the
                    // chip keeps its unselected look. Deselecting is always allowed, so the user
                    // can free a slot and then pick another.
                    if (currentSelectedCategoriesMap.size >= 5) return@setOnClickListener //won't do anything if selection is at max capacity
                    thisCategoryItemText.setTextColor(tintColor)
                    if(imageMaskEnabled){
                        val imageTint = ColorStateList.valueOf(tertiaryTintColor)
                        ImageViewCompat.setImageTintList(thisCategoryItemImage, imageTint)
                    }
                    val filledBGShape = GradientDrawable()
                    thisCategoryItemImage.background = filledBGShape.getStyledRectangleDrawable(tintColor, tintColor, 0, 50)

                    thisItem.tag = true
                    currentSelectedCategoriesMap[category.id] = category
                }
            }
            // The row is never null here, because index 0 always passes the modulo check and
            // creates the first row.
            currentLinearLayout!!.addView(thisCategoryItem)
        } // end of adding category chips to their appropriate linear layout

            resetButtonText.setTextColor(tertiaryTextColor)
            acceptButtonText.setTextColor(tertiaryTintColor)

            // The live selection is copied out of the map into a list and compared with the
            // opening list through the helper. Nothing is reported, cached or refreshed when they
            // match, but the dialog is dismissed either way.
            acceptButton.setOnClickListener {
                val selectedCategoriesNow: ArrayList<TopCategoriesCardItem> = ArrayList(currentSelectedCategoriesMap.values)
                if (!helper.areEqual(currentSelectedCategories, selectedCategoriesNow, F6BTopCategoriesDialogFragmentOnViewCreatedClosure3x1)) { // no need to report or refresh if selections haven't changed

                    // An empty selection is not stored. The helper's five defaults are reported
                    // and cached instead, so the card always has categories to show.
                    if (selectedCategoriesNow.size > 0) {
                        reporter.reportCurrSelectedCategories(selectedCategoriesNow, Config.APP_ID)
                        helper.cacheUserSelectedCategories(selectedCategoriesNow)
                    }
                    else {
                        // if user nuked all selections, show defaults and report and cache the defaults
                        reporter.reportCurrSelectedCategories(helper.getDefaultNCategories(allCategories, 5), Config.APP_ID)
                        helper.cacheUserSelectedCategories(helper.getDefaultNCategories(allCategories, 5))
                    }
                    // The event carries the card's adapter position so that listeners can refresh
                    // only that card after the cache changes.
                    RxBus.getInstance().post(CardRefreshEvent(cardPosition))
                }
                dismiss()
            }

            // Reset compares the live selection with the defaults rather than with the opening
            // selection. If the user had a custom cached choice but tapped chips back to exactly
            // the defaults, nothing is written. Otherwise the defaults are reported, cached and
            // the card refreshed, and the dialog is dismissed in every case.
            resetButton.setOnClickListener {
                val selectedCategoriesNow: ArrayList<TopCategoriesCardItem> = ArrayList(currentSelectedCategoriesMap.values)
                if (!helper.areEqual(helper.getDefaultNCategories(allCategories, 5), selectedCategoriesNow, F6BTopCategoriesDialogFragmentOnViewCreatedClosure4x1)) { // no need to report or refresh if selections haven't changed

                    reporter.reportCurrSelectedCategories(helper.getDefaultNCategories(allCategories, 5), Config.APP_ID)
                    helper.cacheUserSelectedCategories(helper.getDefaultNCategories(allCategories, 5))
                    RxBus.getInstance().post(CardRefreshEvent(cardPosition))
                }
                dismiss()
            }

            val resetBtnShape = GradientDrawable()
            resetButton.background = resetBtnShape.getStyledRectangleDrawable(tertiaryTintColor, tertiaryTextColor, 2, 0)

            val acceptBtnShape = GradientDrawable()
            acceptButton.background = acceptBtnShape.getStyledRectangleDrawable(tintColor, tintColor, 0, 0)

        }


    /**
     * The argument keys are private, so newInstance is the only way to fill them in a form
     * onCreate can read back.
     */
    companion object {

        private const val KEY_ALL_CATEGORIES ="all categories"
        private const val KEY_CURRENT_SELECTED_CATEGORIES ="currently selected categories"
        private const val KEY_BORDER_COLOR ="border_color"
        private const val KEY_BG_COLOR ="BG_color"
        private const val KEY_TINT_COLOR ="tint_color"
        private const val KEY_PRIMARY_TEXT_COLOR ="primary_text_color"
        private const val KEY_SECONDARY_TEXT_COLOR ="secondary_text_color"
        private const val KEY_TERTIARY_TEXT_COLOR ="tertiary_text_color"
        private const val KEY_SECONDARY_TINT_COLOR ="secondary_tint_color"
        private const val KEY_TERTIARY_TINT_COLOR ="tertiary_tint_color"
        private const val KEY_CARD_POSITION ="card position"
        private const val KEY_HEADER_TITLE ="header title"
        private const val KEY_IMAGE_MASK_ENABLED ="imageMaskEnabled"
        private const val KEY_INTERNAL_NAME = "internalName"
        private const val TAG = "Top Categories popup"
        /**
         * Each value is stored under the key that onCreate reads back. Because the fields are
         * filled in onCreate from these arguments, the settings come back when Android recreates
         * the fragment from its saved arguments.
         */
        @JvmStatic
        fun newInstance(allCategories: ArrayList<TopCategoriesCardItem>, currentSelectedCategories: ArrayList<TopCategoriesCardItem>,
                        borderColor:Int,
                        backgroundColor:Int,
                        tintColor:Int,
                        primaryTextColor:Int,
                        secondaryTextColor:Int,
                        secondaryTintColor:Int,
                        tertiaryTintColor:Int,
                        tertiaryTextColor:Int,
                        cardPosition: Int,
                        imageMaskEnabled: Boolean,
                        internalName:String
        ) =
            F6BTopCategoriesDialogFragment().apply {

                this.arguments = Bundle().apply{
                    putParcelableArrayList(KEY_ALL_CATEGORIES,allCategories)
                    putParcelableArrayList(KEY_CURRENT_SELECTED_CATEGORIES,currentSelectedCategories)
                    putInt(KEY_BG_COLOR,backgroundColor)
                    putInt(KEY_BORDER_COLOR,borderColor)
                    putInt(KEY_TINT_COLOR,tintColor)
                    putInt(KEY_PRIMARY_TEXT_COLOR,primaryTextColor)
                    putInt(KEY_SECONDARY_TEXT_COLOR,secondaryTextColor)
                    putInt(KEY_SECONDARY_TINT_COLOR,secondaryTintColor)
                    putInt(KEY_TERTIARY_TINT_COLOR,tertiaryTintColor)
                    putInt(KEY_CARD_POSITION,cardPosition)
                    putInt(KEY_TERTIARY_TEXT_COLOR,tertiaryTextColor)
                    putBoolean(KEY_IMAGE_MASK_ENABLED,imageMaskEnabled)
                    putString(KEY_INTERNAL_NAME, internalName)


                }
            }
    }
}
