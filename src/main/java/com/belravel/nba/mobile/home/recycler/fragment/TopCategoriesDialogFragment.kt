/*
 * Shows a dialog where the user picks up to five categories from the full list, laid out in rows
 * of five, and then saves and reports that choice. newInstance packs the category list, style,
 * card position and internal name into the arguments bundle. onCreate unpacks them and seeds the
 * working selection from the helper's cached user choices, or from the helper's five defaults when
 * the cache is empty. onViewCreated builds the grid, where each item toggles its own look and its
 * entry in a map keyed by category id. Accept and reset then cache, report and post a
 * CardRefreshEvent only when the selection differs from the baseline they compare against.
 */
package com.belravel.nba.mobile.home.recycler.fragment

import android.content.res.ColorStateList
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
import com.belravel.nba.mobile.home.cards.Style
import com.belravel.nba.mobile.home.data.TopCategoriesCardItem
import com.belravel.nba.mobile.home.recycler.utils.TopCategoriesCardOperationsHelper
import com.belravel.nba.mobile.util.config.Config

/**
 * Dialog for the "Top Categories" card.
 * This lets the user change the categories that are used to generate data on this card
 */

class TopCategoriesDialogFragment() : androidx.fragment.app.DialogFragment()
{
    /**
     * View references bound in onCreateView from the inflated layout; being lateinit, any read
     * before onCreateView runs throws.
     */
    private lateinit var title: TextView
    private lateinit var fragmentContainer: ViewGroup
    private lateinit var categoriesContainer: ViewGroup
    private lateinit var acceptButton: ViewGroup
    private lateinit var resetButton: ViewGroup
    private lateinit var acceptButtonText: TextView
    private lateinit var resetButtonText: TextView

    /**
     * Kept from onCreateView so onViewCreated can inflate each category item with the same
     * inflater.
     */
    private lateinit var inflater: LayoutInflater
    private lateinit var reporter: RedesignAnalyticsReporter
    private lateinit var style: Style
    /**
     * Created in onCreate and given the internal name before any cached selection is read from it.
     */
    private lateinit var helper: TopCategoriesCardOperationsHelper
    private lateinit var allCategories: ArrayList<com.belravel.nba.mobile.home.data.TopCategoriesCardItem>
    /**
     * Snapshot of the selection when the dialog opened; the accept button compares against it to
     * decide whether anything changed.
     */
    private lateinit var currentSelectedCategories: ArrayList<com.belravel.nba.mobile.home.data.TopCategoriesCardItem>
    /**
     * Working selection keyed by category id; item clicks add and remove entries, capped at five,
     * and both buttons read its values.
     */
    private lateinit var currentSelectedCategoriesMap: java.util.HashMap<String, com.belravel.nba.mobile.home.data.TopCategoriesCardItem>
    private var headerTitle: String = ""
    private var cardPosition = 0
    private var primaryTextColor = 0
    private var secondaryTextColor = 0
    private var tertiaryTextColor = 0
    private var tintColor = 0
    private var secondaryTintColor = 0
    private var tertiaryTintColor = 0
    private var borderColor = 0
    private var BGColor = 0
    /**
     * Copied from the style in onCreate; when false, icons keep their own colors and only their
     * background drawables change with selection.
     */
    private var imageMaskEnabled = true
    private var internalName = ""


    /**
     * Reads the arguments before calling super, so the fragment must be created through
     * newInstance; without a bundle the lateinit fields stay unset and onViewCreated throws on
     * first use.
     */
    override fun onCreate(savedInstanceState: Bundle?)
    {
        val bundle = this.arguments
        if (null != bundle){
            helper = TopCategoriesCardOperationsHelper(context)

            reporter = RedesignAnalyticsManager
            allCategories = bundle.getParcelableArrayList<TopCategoriesCardItem>(KEY_ALL_CATEGORIES) as ArrayList<TopCategoriesCardItem>
            style = bundle.getSerializable(KEY_CARD_STYLE) as Style

            cardPosition = bundle.getInt(KEY_CARD_POSITION)
            imageMaskEnabled = style.imageMaskEnabled
            // If the key is absent, toString turns the null into the literal text "null" instead
            // of throwing.
            internalName = bundle.getString(KEY_INTERNAL_NAME).toString()

            helper.setInternalName(internalName)

            // A non-empty cache wins; with an empty cache the selection starts as
            // getDefaultNCategories(allCategories, 5).
            currentSelectedCategories = if(helper.getCachedUserSelectedCategories().size > 0){
                DLog.v(TAG, "Cached category selections available for this user")
                helper.getCachedUserSelectedCategories()
            }else{
                DLog.v(TAG, "Cached category selections not available for this user, showing default categories")
                helper.getDefaultNCategories(allCategories,5)
            }
            helper.setInternalName(internalName)
            // Clicks edit this map while the list above stays as the accept button's comparison
            // baseline.
            currentSelectedCategoriesMap = helper.constructMapFromList(currentSelectedCategories)
        }
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?
    {
        // Making sure that the title is not shown in the pop up
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background leaves only fragmentContainer's styled drawable visible
        // around the content.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT));
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme)

        // attachToRoot is false because the dialog attaches the returned view itself.
        val root = inflater.inflate(R.layout.top_categories_dialog_fragment, container, false)

        fragmentContainer = root.findViewById(R.id.top_categories_dialog_fragment)
        title = root.findViewById(R.id.top_categories_dialog_fragment_header)
        categoriesContainer = root.findViewById(R.id.top_categories_dialog_fragment_categories_container)
        resetButton = root.findViewById(R.id.top_categories_dialog_fragment_default_button)
        acceptButton = root.findViewById(R.id.top_categories_dialog_fragment_accept_button)
        resetButtonText = root.findViewById(R.id.top_categories_dialog_fragment_default_button_text)
        acceptButtonText = root.findViewById(R.id.top_categories_dialog_fragment_accept_button_text)

        this.inflater = inflater

        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?)
    {
        super.onViewCreated(view, savedInstanceState)

        // context!! throws if the fragment is detached; onViewCreated runs while it is attached.
        fragmentContainer.setBackground(GradientDrawable().getStyledRectangleDrawable(style.getCardBGColor(context!!),style.getCardBorderColor(context!!),2,0))

        title.setTextColor(style.getCardHeaderTextColor(context!!))

        // Clearing first keeps a rebuilt view from stacking a second copy of every row.
        categoriesContainer.removeAllViews()
        // ii counts items, and every multiple of five opens a new row; for 12 categories, indexes
        // 0, 5 and 10 open rows holding 5, 5 and 2 items.
        var ii = 0
        // Always assigned when ii is 0, before the first addView, so the lateinit local is set in
        // time.
        lateinit var row: LinearLayout
        for (category in allCategories)
        {
            if (ii % 5 == 0)
            {
                // Set up new row.
                row = LinearLayout(context)
                val rowLP = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                // Gives a 10 dp gap below each row.
                rowLP.bottomMargin = UiUtils.dpToPixels(10)
                row.layoutParams = rowLP
                row.orientation = LinearLayout.HORIZONTAL
                categoriesContainer.addView(row)
            }
            // categoriesContainer is passed only to resolve layout params; the item is added to
            // the current row, not to the container.
            val categoryItem = inflater.inflate(
                R.layout.card_f6_category_item,
                categoriesContainer,
                false
            ) as ConstraintLayout

            val icon = categoryItem.findViewById<ImageView>(R.id.card_top_5_menu_item_icon)
            val name = categoryItem.findViewById<View>(R.id.card_top_5_menu_item_name) as TextView
            name.text = category.title
            val imageURL = category.imageURL
            // A null or blank URL leaves the icon without an image; otherwise the URL is trimmed
            // before Picasso loads it.
            if (!imageURL.isNullOrBlank())
            {
                Picasso.get().load(imageURL.trim()).into(icon)
            }

            // Initial look is chosen by whether the category's id is in the working map.
            if(currentSelectedCategoriesMap.containsKey(category.id)){

                name.setTextColor(style.getCardPrimaryTextColor(context!!))

                if(imageMaskEnabled) ImageViewCompat.setImageTintList(
                    icon,
                    ColorStateList.valueOf(style.getCardPrimaryTintTextColor(context!!))
                )
                icon.setBackground(
                    GradientDrawable().getStyledRectangleDrawable(
                        style.getCardPrimaryTintColor(
                            context!!
                        ), style.getCardPrimaryTintColor(context!!), 2, 50
                    )
                )

                // The tag stores the selected state as a Boolean, which the click listener casts
                // and flips.
                categoryItem.tag =  true
            }else{
                name.setTextColor(style.getCardSecondaryTextColor(context!!))

                if(imageMaskEnabled) ImageViewCompat.setImageTintList(
                    icon,
                    ColorStateList.valueOf(style.getCardTertiaryTintColor(context!!))
                )
                icon.setBackground(GradientDrawable().getStyledRectangleDrawable(style.getCardSecondaryTintColor(context!!),style.getCardBorderColor(context!!),2,50))

                categoryItem.tag = false
            }

            // Toggles the option between the selected and unselected states
            categoryItem.setOnClickListener {
                // Selected items always deselect; unselected ones select only while fewer than
                // five are chosen. With five selected, tapping a sixth changes neither the map nor
                // its look.
                if(it.tag as Boolean == true){
                    name.setTextColor(style.getCardSecondaryTextColor(context!!))

                    if(imageMaskEnabled) ImageViewCompat.setImageTintList(
                        icon,
                        ColorStateList.valueOf(style.getCardTertiaryTintColor(context!!))
                    )
                    icon.setBackground(
                        GradientDrawable().getStyledRectangleDrawable(
                            style.getCardSecondaryTintColor(
                                context!!
                            ), style.getCardBorderColor(context!!), 2, 50
                        )
                    )

                    it.tag = false
                    // Removal is by id, matching how the map was built and how items are looked up
                    // above.
                    currentSelectedCategoriesMap.remove(category.id)
                }
                else{
                    if(currentSelectedCategoriesMap.size < 5){
                        name.setTextColor(style.getCardPrimaryTextColor(context!!))

                        if(imageMaskEnabled) ImageViewCompat.setImageTintList(
                            icon,
                            ColorStateList.valueOf(style.getCardPrimaryTintTextColor(context!!))
                        )
                        icon.setBackground(
                            GradientDrawable().getStyledRectangleDrawable(
                                style.getCardPrimaryTintColor(
                                    context!!
                                ), style.getCardPrimaryTintColor(context!!), 2, 50
                            )
                        )

                        it.tag = true
                        // Adding here is what lets the next click on a sixth item hit the size
                        // check and be ignored.
                        currentSelectedCategoriesMap.put(category.id,category)
                    }
                }
            }
            row.addView(categoryItem)
            ii++
        }

        // Button text colors come from the same style as the card.
        resetButtonText.setTextColor(style.getCardTertiaryTintTextColor(context!!))
        acceptButtonText.setTextColor(style.getCardSecondaryTintTextColor(context!!))

        acceptButton.setOnClickListener {
            // Converting data to list
            val currentSelected = ArrayList(currentSelectedCategoriesMap.values)

            // When the current values equal the opening snapshot, nothing is reported, cached or
            // posted and the dialog just closes.
            if(!helper.areEqual(currentSelectedCategories,currentSelected,TopCategoriesDialogFragmentOnViewCreatedClosure3x1)){

                // An empty selection falls back to defaults; if the user deselects all five and
                // accepts, the five defaults are reported and cached instead.
                if(currentSelected.size > 0){
                    reporter.reportCurrSelectedCategories(currentSelected,Config.APP_ID)
                    helper.cacheUserSelectedCategories(currentSelected)
                }
                else{
                    reporter.reportCurrSelectedCategories(helper.getDefaultNCategories(allCategories,5),Config.APP_ID)
                    helper.cacheUserSelectedCategories(helper.getDefaultNCategories(allCategories,5))
                }

                // Posted on RxBus with this card's position, only after a changed selection has
                // been cached.
                RxBus.getInstance().post(CardRefreshEvent(cardPosition))
            }


            // Dismisses whether or not anything was saved.
            dismiss()
        }

        resetButton.setOnClickListener {
            // Converting data to list
            val currentSelected = ArrayList(currentSelectedCategoriesMap.values)
            // Compares the defaults with the working map, not with the cache; if the edited
            // selection already equals the defaults, reset caches and posts nothing.
            if(!helper.areEqual(helper.getDefaultNCategories(allCategories,5),currentSelected,TopCategoriesDialogFragmentOnViewCreatedClosure4x1)){
                reporter.reportCurrSelectedCategories(helper.getDefaultNCategories(allCategories,5),Config.APP_ID)
                helper.cacheUserSelectedCategories(helper.getDefaultNCategories(allCategories,5))
                // The same refresh event as accept, sent only when the defaults were written.
                RxBus.getInstance().post(CardRefreshEvent(cardPosition))
            }
            dismiss()
        }

        // The reset button uses the card background with a border; accept is filled with the
        // primary tint.
        resetButton.setBackground(GradientDrawable().getStyledRectangleDrawable(style.getCardBGColor(context!!),style.getCardBorderColor(context!!),2, 0))
        acceptButton.setBackground(GradientDrawable().getStyledRectangleDrawable(style.getCardPrimaryTintColor(context!!),style.getCardPrimaryTintColor(context!!),2, 0))
    }

    companion object
    {
        // Tag passed to DLog for the cache messages in onCreate.
        private const val TAG = "Top Categories popup"

        // Argument keys shared by newInstance and onCreate; a key changed on one side only makes
        // the lookup find nothing.
        private const val KEY_HEADER_TITLE = "header title"
        private const val KEY_PRIMARY_TEXT_COLOR = "primary_text_color"
        private const val KEY_SECONDARY_TEXT_COLOR = "secondary_text_color"
        private const val KEY_TERTIARY_TEXT_COLOR = "tertiary_text_color"
        private const val KEY_TINT_COLOR = "tint_color"
        private const val KEY_SECONDARY_TINT_COLOR = "secondary_tint_color"
        private const val KEY_TERTIARY_TINT_COLOR = "tertiary_tint_color"
        private const val KEY_BORDER_COLOR = "border_color"
        private const val KEY_BG_COLOR = "BG_color"
        private const val KEY_CARD_POSITION = "card position"
        private const val KEY_IMAGE_MASK_ENABLED = "imageMaskEnabled"
        private const val KEY_ALL_CATEGORIES = "all categories"
        private const val KEY_CURRENT_SELECTED_CATEGORIES = "currently selected categories"
        private const val KEY_CARD_STYLE = "card pop up style"
        private const val KEY_INTERNAL_NAME = "internalName"

        /**
         * Static function for dialog initialization
         */
        @JvmStatic
        fun newInstance(
            allCategories: ArrayList<com.belravel.nba.mobile.home.data.TopCategoriesCardItem>,
            currentSelectedCategories: ArrayList<com.belravel.nba.mobile.home.data.TopCategoriesCardItem>,
            cardPosition: Int,
            style: Style,
            internalName: String,
        ): TopCategoriesDialogFragment
        {
            // Data travels through arguments so the framework can recreate the fragment with the
            // same inputs through the no-argument constructor.
            val fragment = TopCategoriesDialogFragment()
            val args = Bundle()
            args.putParcelableArrayList(
                KEY_ALL_CATEGORIES,
                allCategories
            )
            args.putParcelableArrayList(
                KEY_CURRENT_SELECTED_CATEGORIES,
                currentSelectedCategories
            )
            // Style is stored as Serializable, and onCreate casts it back with the same key.
            args.putSerializable(KEY_CARD_STYLE,style)
            args.putInt(KEY_CARD_POSITION,cardPosition)
            // Read back in onCreate and handed to the helper before its cache is consulted.
            args.putString(KEY_INTERNAL_NAME,internalName)
            fragment.arguments = args
            return fragment
        }
    }
}
