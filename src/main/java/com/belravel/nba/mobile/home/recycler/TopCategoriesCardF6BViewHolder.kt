/*
 * Renders a card as a row of category shortcuts followed by an edit tile. bind either asks the
 * loader for data, when the card has none yet, or passes the loaded items to
 * bindTopCategoriesCardData. That method rebuilds the container from the user's cached selection
 * or from a default pick of 5 categories, then appends the edit tile. Tapping the tile opens the
 * category editor popup. For an SSO feature whose user is not authenticated, it first registers a
 * login listener in the shared CompositeSubscription and launches the login page, so the editor
 * appears once the login event arrives.
 */
package com.belravel.nba.mobile.home.recycler

import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.ImageViewCompat

import com.squareup.picasso.Picasso
import com.belravel.common.android.bus.events.YCLoginCompleteEvent
import com.belravel.common.android.ui.getStyledRectangleDrawable
import com.belravel.common.android.ui.UiUtils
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

import java.util.ArrayList
import java.util.HashMap

import rx.subscriptions.CompositeSubscription

class TopCategoriesCardF6BViewHolder(itemView: View, private val loader: RecyclerViewDataLoader?, private val editPopup: RedesignCardsListPopup?) : BaseViewHolder(itemView) {

    /**
     * The list handed to the edit popup as the current selection; it is replaced on every data
     * bind, so it always matches the rows last drawn.
     */
    private var currentSelectedCategories: ArrayList<TopCategoriesCardItem> = ArrayList()

    /**
     * Holds the cached user selection and the reported flag; setInternalName must run before
     * either is read so the right card's state is used.
     */
    private val categoriesSelectionHelper = TopCategoriesCardOperationsHelper(context)
    /**
     * Holds at most the pending login listener; it is cleared on each SSO tap, after the popup
     * opens and on detach.
     */
    private val subscription = CompositeSubscription()

    /**
     * Null items mean the data is not loaded yet, so the loader fetches it for this position; with
     * no loader nothing is drawn until the next bind.
     */
    override fun bind(card: ShadowCard) {
        val style = card.style
        this.updateStyling(style)

        if (Card.getTopCategoriesCardItems(card) == null) {
            loader?.loadDataFor(card, adapterPosition)
        } else {
            val topCategoriesCardItems = Card.getTopCategoriesCardItems(card)
            topCategoriesCardItems?.let { bindTopCategoriesCardData(it, card) }
        }
    }

    fun bindTopCategoriesCardData(categoryData: TopCategoriesCardItems, card: ShadowCard) {
        overrideAnalyticsTypeMinor(cardView.redesignAnalyticsReporter.buildAnalyticsTypeMinorForTopCategoryCardImp(card.analyticsId))

        // The holder is reused, so old rows are removed first; otherwise every rebind would stack
        // another set of items and another edit tile.
        container?.removeAllViews()

        // An empty internal name leaves the helper's previous name in place rather than
        // overwriting it.
        if (!card.internalName.isNullOrEmpty()) {
            categoriesSelectionHelper.setInternalName(card.internalName)
        }

        // Both branches draw the rows and return the same list that was drawn, so the field and
        // the visible items agree.
        currentSelectedCategories = if (categoriesSelectionHelper.cachedUserSelectedCategories.size > 0) {
            for (category: TopCategoriesCardItem in categoriesSelectionHelper.cachedUserSelectedCategories)
                addCategoryItem(category, card)
            categoriesSelectionHelper.cachedUserSelectedCategories
        } else {
            for (category: TopCategoriesCardItem in categoriesSelectionHelper.getDefaultNCategories(categoryData.categories, 5))
                addCategoryItem(category, card)
            categoriesSelectionHelper.getDefaultNCategories(categoryData.categories, 5)
        }

        // The selection is reported to analytics only once; the helper's flag stops later binds
        // from repeating it.
        if (!categoriesSelectionHelper.defaultCategoriesReported()) {
            cardView.redesignAnalyticsReporter.reportCurrSelectedCategories(currentSelectedCategories, Config.APP_ID)
            categoriesSelectionHelper.setDefaultCategoriesReported(true)
        }

        val editMenuItemLayout = inflater.inflate(R.layout.card_top_categories_edit_menu_item, container, false) as ConstraintLayout
        val title = editMenuItemLayout.findViewById(R.id.card_top_5_edit_item_text) as TextView
        val more = editMenuItemLayout.findViewById(R.id.card_top_5_edit_item_title) as TextView
        val card_top_5_edit_item_container = editMenuItemLayout.findViewById(R.id.card_top_5_edit_item_container) as ViewGroup

        card_top_5_edit_item_container.background = GradientDrawable().getStyledRectangleDrawable(
                card.style.getCardSecondaryTintColor(context),
                card.style.getCardBorderColor(context),
                1,
                50)

        title.setTextColor(card.style.getCardTertiaryTextColor(context))
        more.setTextColor(card.style.getCardPrimaryTextColor(context))

        card_top_5_edit_item_container.setOnClickListener {
            cardView.redesignAnalyticsReporter
                    .reportCardClickEvent(cardView.major, cardView.minor,
                            cardView.redesignAnalyticsReporter.buildAnalyticsTypeMinorForTopCategoryCardClick(card.analyticsId, "EDIT"), Config.APP_ID)
            // Missing parameters or an empty ID yield an empty string, which skips the login
            // branch and opens the editor directly.
            val authFeatureID = if (card.parameters != null && card.parameters.authFeatureID != null && card.parameters.authFeatureID.isNotEmpty()) card.parameters.authFeatureID else ""
            // SSO-protected card without an authenticated user: log in first, then show the editor
            if (authFeatureID.isNotEmpty()
                    && BelravelAccountManager.isSSOFeature(authFeatureID)
                    && (authFeatureID.isEmpty() || !BelravelAccountManager.isFeatureAuthenticated(authFeatureID))) {
                // Clearing before registering means repeated taps leave only one login listener,
                // so the popup cannot open several times.
                subscription.clear()
                // The listener is registered before the login activity starts so the completion
                // event cannot be missed.
                handleUserSSOLoginEvent(categoryData.categories, currentSelectedCategories, card)
                context.startActivity(BelravelAccountManager.initLandingPage(context, authFeatureID, null, false))
                BelravelAccountManager.getYinzId()
                return@setOnClickListener
            }
            val additionalCardData = if (card.additionalCardData != null && card.additionalCardData.isNotEmpty()) card.additionalCardData else HashMap()
            // The field is read at click time, so the popup sees the selection from the latest
            // bind.
            editPopup?.showEditCategoriesPopup(categoryData.categories, currentSelectedCategories, card.style, adapterPosition, true, card.internalName)
        }

        container?.addView(editMenuItemLayout)

    }

    /**
     * Inflates one category row, styles it from the card and appends it to the container after any
     * rows already there.
     */
    private fun addCategoryItem(category: TopCategoriesCardItem, card: ShadowCard) {
        val menuItemLayout = inflater.inflate(R.layout.card_f6_category_item, container, false) as ConstraintLayout

        val itemIcon = menuItemLayout.findViewById(R.id.card_top_5_menu_item_icon) as ImageView
        val itemName = menuItemLayout.findViewById(R.id.card_top_5_menu_item_name) as TextView

        itemName.text = category.title
        itemName.setTextColor(card.style.getCardSecondaryTintColor(context))

        val imageURL = category.imageURL
        // A null or blank URL leaves the icon without an image and without the rounded background;
        // the name is still shown.
        if (!imageURL.isNullOrBlank()) {
            Picasso.get().load(imageURL.trim()).into(itemIcon)
            if (card.style.imageMaskEnabled) {
                ImageViewCompat.setImageTintList(itemIcon, ColorStateList.valueOf(card.style.getCardPrimaryTextColor(context)))
            }

            itemIcon.background = GradientDrawable().getStyledRectangleDrawable(
                    card.style.getCardSecondaryTintColor(context),
                    card.style.getCardBorderColor(context),
                    1,
                    50)

        }

        menuItemLayout.setOnClickListener {
            // Categories without a URL do nothing on tap and send no click analytics.
            if (!TextUtils.isEmpty(category.URL)){
                cardView.redesignAnalyticsReporter.reportCardClickEvent(cardView.major, cardView.minor,
                        cardView.redesignAnalyticsReporter.buildAnalyticsTypeMinorForTopCategoryCardClick(card.analyticsId, category.title), Config.APP_ID)
                YCUrlResolver.get()?.resolveUrl(category.URL, context)
            }

        }

        container?.addView(menuItemLayout)
    }

    /**
     * The popup later receives the lists as they were when the listener was registered, not as
     * they are when login completes.
     */
    private fun handleUserSSOLoginEvent(allCategories: ArrayList<TopCategoriesCardItem>, selectedCategories: ArrayList<TopCategoriesCardItem>, card: ShadowCard) {
        subscription.add(RxBus.getInstance().register(YCLoginCompleteEvent::class.java, { ycLoginCompleteEvent ->
            val additionalCardData = if (card.additionalCardData != null && card.additionalCardData.isNotEmpty()) card.additionalCardData else HashMap()

            try {
                editPopup?.showEditCategoriesPopup(allCategories, selectedCategories, card.style, adapterPosition, true, card.internalName)
                // Clearing happens only after the popup opens; if showing it throws, the listener
                // stays registered and can fire on the next login event.
                subscription.clear()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }))
    }

    /**
     * Dropping the listener here stops a login that finishes later from opening the popup for a
     * holder no longer on screen.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        subscription.clear()
    }

    /**
     * The background colour serves as both fill and stroke, so the border blends into the fill.
     * The radius is converted from dp for the CardView but passed unconverted to the drawable; for
     * example, a borderRadius of 8 yields 8 dp on the CardView and 8 on the drawable.
     */
    override fun updateBackgroundAndBorderColor(cardBGColor: Int, cardBorderColor: Int, borderRadius: Int) {
        (itemView as CardView).radius =  UiUtils.dpToPixels(borderRadius).toFloat()
        container?.setBackground(GradientDrawable().getStyledRectangleDrawable(
                cardBGColor,
                cardBGColor,
                2,
                borderRadius))
    }

}
