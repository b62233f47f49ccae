/*
 * Binds a top-categories card. If the card has no category data yet, it asks the loader to fetch
 * it. Otherwise it fills the container with one row per category, then adds an edit row at the
 * end. The rows come from the helper's cached user selection, keyed by the card's internal name,
 * or from getDefaultNCategories with a count of 5 when that cache is empty. Tapping the edit row
 * opens the edit popup directly, or, for an unauthenticated SSO feature, starts login and
 * registers a listener on the shared subscription that opens the popup once login completes.
 */
package com.belravel.nba.mobile.home.recycler

import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.ImageViewCompat

import com.squareup.picasso.Picasso
import com.belravel.common.android.bus.events.YCLoginCompleteEvent
import com.belravel.common.android.ui.getStyledRectangleDrawable
import com.belravel.common.android.util.RxBus
import com.belravel.nba.bobcats.R
import com.belravel.nba.mobile.accounts.BelravelAccountManager
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.RecyclerViewDataLoader
import com.belravel.nba.mobile.home.cards.RedesignCardsListPopup
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.data.TopCategoriesCardItem
import com.belravel.nba.mobile.home.data.TopCategoriesCardItems
import com.belravel.nba.mobile.home.recycler.utils.TopCategoriesCardOperationsHelper
import com.belravel.nba.mobile.util.config.Config
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver

import rx.subscriptions.CompositeSubscription

class TopCategoriesCardF6ViewHolder(
    itemView: View,
    private val loader: RecyclerViewDataLoader?,
    private val editPopup: RedesignCardsListPopup?
) : BaseViewHolder(itemView) {

    /**
     * Holds the selection shown by the most recent bind; the edit popup and the login listener
     * receive it as the current selection.
     */
    private var currentSelectedCategories = arrayListOf<TopCategoriesCardItem>()
    private val categoriesSelectionHelper = TopCategoriesCardOperationsHelper(context)
    /**
     * Read once at construction, before any card overrides the helper's name, so it can be
     * restored for cards without an internal name.
     */
    private val defaultInternalName = categoriesSelectionHelper.internalName
    /**
     * Only handleUserSSOLoginEvent adds to this, and it is cleared just before each add, so at
     * most one login listener from this holder is pending.
     */
    private val subscription = CompositeSubscription()

    override fun bind(card: ShadowCard) {
        val style = card.style
        updateStyling(style)


        // With no category data, the loader is asked to fetch it for this adapter position and no
        // rows are drawn in this call.
        if(Card.getTopCategoriesCardItems(card) == null){
            loader?.loadDataFor(card, adapterPosition)
        }else {
            Card.getTopCategoriesCardItems(card)?.let { bindTopCategoriesCardData(it, card) }
        }
    }

    fun bindTopCategoriesCardData(categoryData: TopCategoriesCardItems, card: ShadowCard){
        overrideAnalyticsTypeMinor(
            cardView.redesignAnalyticsReporter.buildAnalyticsTypeMinorForTopCategoryCardImp(
                card.analyticsId
            )
        )
        // The holder is recycled, so rows from the previously bound card are removed first;
        // without this the new rows would stack under the old ones.
        container?.removeAllViews()
        // The helper returns to its initial internal name when the card has none, so a cache key
        // from an earlier card does not carry over.
        if (!card.internalName.isNullOrEmpty()) {
            categoriesSelectionHelper.internalName = card.internalName
        } else {
            categoriesSelectionHelper.internalName = defaultInternalName
        }

        // If user has cached categories.
        currentSelectedCategories =
            if (categoriesSelectionHelper.cachedUserSelectedCategories.isNotEmpty()) {
                // Rows are added in cached order, and that same cached list becomes the current
                // selection.
                categoriesSelectionHelper.cachedUserSelectedCategories.forEach {
                    addCategoryItem(it, card)
                }
                categoriesSelectionHelper.cachedUserSelectedCategories
            }
            // User has no cached categories.
            else {
                // getDefaultNCategories is called twice with the same inputs: once to add the rows
                // and once for the value stored as the current selection.
                categoriesSelectionHelper.getDefaultNCategories(categoryData.categories, 5).forEach {
                    addCategoryItem(it, card)
                }
                categoriesSelectionHelper.getDefaultNCategories(categoryData.categories, 5)
            }

        // The flag lives in the helper, so the selection is reported only while it is unset, not
        // on every bind.
        if (!categoriesSelectionHelper.defaultCategoriesReported()){
            cardView.redesignAnalyticsReporter.reportCurrSelectedCategories(
                currentSelectedCategories,
                Config.APP_ID
            )
            categoriesSelectionHelper.setDefaultCategoriesReported(true)
        }


        // Inflated after the category rows, so the edit row always ends up last in the container.
        val editCategories = inflater.inflate(R.layout.card_top_categories_edit_menu_item, container, false)
        val linearEdit =
            editCategories as ConstraintLayout

        val card_top_5_edit_item_text = linearEdit.findViewById<TextView>(R.id.card_top_5_edit_item_text)
        val card_top_5_edit_item_title = linearEdit.findViewById<TextView>(R.id.card_top_5_edit_item_title)
        val card_top_5_edit_item_container = linearEdit.findViewById<ViewGroup>(R.id.card_top_5_edit_item_container)

        card_top_5_edit_item_container.background = GradientDrawable().getStyledRectangleDrawable(
            card.style.getCardSecondaryTintColor(context),
            card.style.getCardBorderColor(context), 1, 50)

        card_top_5_edit_item_text.setTextColor(card.style.getCardTertiaryTextColor(context))
        card_top_5_edit_item_title.setTextColor(card.style.getCardPrimaryTextColor(context))

        card_top_5_edit_item_container.setOnClickListener {
            cardView.redesignAnalyticsReporter.reportCardClickEvent(
                cardView.major,
                cardView.minor,
                cardView.redesignAnalyticsReporter.buildAnalyticsTypeMinorForTopCategoryCardClick(
                    card.analyticsId, "EDIT"
                ), Config.APP_ID
            )


            // Falls back to an empty string when parameters are null or the id is null or empty,
            // so the check below only needs isNotEmpty.
            val authFeatureID = card.parameters?.run {
                if (this.authFeatureID.isNullOrEmpty().not()) this.authFeatureID
                else ""
            } ?: ""

            // The login path runs only for a non-empty id that is an SSO feature and not yet
            // authenticated. For example, an SSO feature that is already authenticated goes
            // straight to the popup in the else branch.
            if(authFeatureID.isNotEmpty() && BelravelAccountManager.isSSOFeature(authFeatureID) && (authFeatureID.isEmpty() || !BelravelAccountManager.isFeatureAuthenticated(authFeatureID))){

                // Drops any listener left by an earlier tap, so several taps before login still
                // open only one popup.
                subscription.clear()
                // The listener is registered before the login page starts, so the completion event
                // is not missed.
                handleUserSSOLoginEvent(categoryData.categories, currentSelectedCategories, card)

                val intent = BelravelAccountManager.initLandingPage(
                    context,
                    authFeatureID,
                    null,
                    false
                )
                context.startActivity(intent)
                BelravelAccountManager.getYinzId()

            }else{
                if (card.additionalCardData == null || card.additionalCardData.isEmpty()) {
                    HashMap<String, String>()
                } else {
                    card.additionalCardData
                }

                // Opens the popup with the full category list and the current selection, passing
                // isF6B as false for this card variant.
                editPopup?.showEditCategoriesPopup(
                    categoryData.categories,
                    currentSelectedCategories,
                    card.style, adapterPosition, isF6B = false, internalName = card.internalName
                )
            }
        }
        container?.addView(linearEdit)
    }

    /**
     * Inflates one category row, styles it from the card, and appends it to the container; the
     * container order follows the call order.
     */
    private fun addCategoryItem(category: TopCategoriesCardItem, card: ShadowCard) {
        val categoryItem = inflater.inflate(R.layout.card_f6_category_item, container, false)
        val categoryItemLayout =  categoryItem as ConstraintLayout

        val imageView = categoryItemLayout.findViewById<ImageView>(R.id.card_top_5_menu_item_icon)
        val textView = categoryItemLayout.findViewById<TextView>(R.id.card_top_5_menu_item_name)

        textView.text = category.title
        textView.setTextColor(card.style.getCardPrimaryTextColor(context))
        // The image is loaded only for a non-null, non-blank URL, trimmed first. Otherwise the
        // icon keeps the layout's default with no tint or background.
        category.imageURL?.let { imageUrl ->
            if (imageUrl.isNotBlank()) {
                Picasso.get()
                    .load(category.imageURL.trim())
                    .into(imageView)

                // Tinting is applied only when the style enables image masking.
                if (card.style.imageMaskEnabled) {
                    ImageViewCompat.setImageTintList(
                        imageView,
                        ColorStateList.valueOf(card.style.getCardTertiaryTextColor(context))
                    )
                }
                imageView.background = GradientDrawable().getStyledRectangleDrawable(
                    card.style.getCardSecondaryTintColor(context),
                    card.style.getCardBorderColor(context), 1, 50)
            }
        }

        categoryItemLayout.setOnClickListener {
            // A tap on a category with an empty URL does nothing. Otherwise the click is reported
            // before the URL is resolved, and resolving is skipped if YCUrlResolver.get() returns
            // null.
            if(!TextUtils.isEmpty(category.URL)){
                cardView.redesignAnalyticsReporter.reportCardClickEvent(
                    cardView.major,
                    cardView.minor,
                    cardView.redesignAnalyticsReporter.buildAnalyticsTypeMinorForTopCategoryCardClick(
                        card.analyticsId, category.title
                    ), Config.APP_ID
                )
                YCUrlResolver.get()?.resolveUrl(category.URL, context)
            }
        }
        container?.addView(categoryItemLayout)
    }

    /**
     * The lists and card are captured when the listener is registered. On YCLoginCompleteEvent it
     * shows the popup and then clears the subscription, so it fires once; if showing the popup
     * throws, the exception is printed and the listener stays registered.
     */
    private fun handleUserSSOLoginEvent(
        allCategories: ArrayList<TopCategoriesCardItem>,
        selectedCategories: ArrayList<TopCategoriesCardItem>,
        card: ShadowCard
    ) {
        subscription.add(RxBus.getInstance()
            .register(YCLoginCompleteEvent::class.java) {
                if (card.additionalCardData == null || card.additionalCardData.isEmpty()) {
                    HashMap<String, String>()
                } else {
                    card.additionalCardData
                }
                try {
                    editPopup?.showEditCategoriesPopup(
                        allCategories,
                        selectedCategories,
                        card.style, adapterPosition, isF6B = false, internalName = card.internalName
                    )
                    subscription.clear()
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            })
    }

    /**
     * Clears any pending login listener so that a login completing after this view leaves the
     * window does not open a popup from this holder.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        subscription.clear()
    }
}
