/*
 * Lets the user choose one of five article text sizes (12, 14, 16, 18 or 20) on a settings card.
 * On bind it reads the stored size from shared preferences and loads one remote image into all
 * five selection indicators. It also wires each button to save its size and marks the button that
 * matches the stored size. A click writes the size to ArticleFragment.ARTICLE_TEXT_SIZE and to
 * preferences, then calls updateSelectedItem, which walks buttonViewMap to show only that button's
 * indicator.
 */
package com.belravel.nba.mobile.home.recycler.customviewholders

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target
import com.belravel.common.android.ui.hide
import com.belravel.common.android.ui.show
import com.belravel.nba.bobcats.R
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.recycler.BaseViewHolder
import com.belravel.nba.mobile.media.news.ArticleFragment

/**
 * View holder for the card to select the text size for news articles
 */
class CardArticleSizePickerG58ViewHolder(itemView: View) : BaseViewHolder(itemView) {

    /**
     * The initial value is replaced on every bind by the stored size, which falls back to 16 when
     * nothing has been saved.
     */
    private var textSize: Int = 14

    private val cardTextExtraSmall = itemView.findViewById<TextView>(R.id.card_text_extra_small)
    private val cardTextSmall = itemView.findViewById<TextView>(R.id.card_text_small)
    private val cardTextMedium = itemView.findViewById<TextView>(R.id.card_text_medium)
    private val cardTextLarge = itemView.findViewById<TextView>(R.id.card_text_large)
    private val cardTextExtraLarge = itemView.findViewById<TextView>(R.id.card_text_extra_large)

    private val cardButtonExtraSmall = itemView.findViewById<CardView>(R.id.card_button_extra_small)
    private val cardButtonSmall = itemView.findViewById<CardView>(R.id.card_button_small)
    private val cardButtonMedium = itemView.findViewById<CardView>(R.id.card_button_medium)
    private val cardButtonLarge = itemView.findViewById<CardView>(R.id.card_button_large)
    private val cardButtonExtraLarge = itemView.findViewById<CardView>(R.id.card_button_extra_large)

    private val cardButtonExtraSmallSelected = itemView.findViewById<ImageView>(R.id.card_button_extra_small_selected)
    private val cardButtonSmallSelected = itemView.findViewById<ImageView>(R.id.card_button_small_selected)
    private val cardButtonMediumSelected = itemView.findViewById<ImageView>(R.id.card_button_medium_selected)
    private val cardButtonLargeSelected = itemView.findViewById<ImageView>(R.id.card_button_large_selected)
    private val cardButtonExtraLargeSelected = itemView.findViewById<ImageView>(R.id.card_button_extra_large_selected)

    /**
     * Pairs each size button with its selection image, so updateSelectedItem can toggle the images
     * by comparing each key with the clicked button.
     */
    private val buttonViewMap = hashMapOf(

            Pair(cardButtonExtraSmall, cardButtonExtraSmallSelected),
            Pair(cardButtonSmall, cardButtonSmallSelected),
            Pair(cardButtonMedium, cardButtonMediumSelected),
            Pair(cardButtonLarge, cardButtonLargeSelected),
            Pair(cardButtonExtraLarge, cardButtonExtraLargeSelected)

    )

    override fun bind(card: ShadowCard) {

        val sharedPrefs = context.getSharedPreferences("Application Settings Preferences Filename", Context.MODE_PRIVATE)
        this.textSize = sharedPrefs.getInt("Application Settings Preference Article Text Size", 16)

        // The image loads asynchronously and is applied only if a non-null bitmap arrives. On
        // failure the indicators keep their current image and the stack trace is printed.
        Picasso.get().load(context.getString(R.string.text_size_picker_selected_asset_url)).into(object: Target {

            override fun onBitmapLoaded(bitmap: Bitmap?, from: Picasso.LoadedFrom?) {
                if (bitmap != null) {
                    cardButtonExtraSmallSelected.setImageBitmap(bitmap)
                    cardButtonSmallSelected.setImageBitmap(bitmap)
                    cardButtonMediumSelected.setImageBitmap(bitmap)
                    cardButtonLargeSelected.setImageBitmap(bitmap)
                    cardButtonExtraLargeSelected.setImageBitmap(bitmap)
                }
            }

            override fun onBitmapFailed(e: Exception?, errorDrawable: Drawable?) {
                e?.printStackTrace()
            }

            override fun onPrepareLoad(placeHolderDrawable: Drawable?) {

            }

        })

        // Shared by all five click listeners. It updates the field, the article screen's static
        // text size and the stored preference, then moves the selection. apply() writes the
        // preference asynchronously. Example: tapping the large button stores 18 and shows only
        // the large button's indicator.
        val updateTextSize = { textSize: Int, view: View ->
            this.textSize = textSize
            ArticleFragment.ARTICLE_TEXT_SIZE = textSize
            val editor = sharedPrefs.edit()
            editor.putInt("Application Settings Preference Article Text Size", this.textSize)
            editor.apply()
            updateSelectedItem(view as CardView)
        }

        cardButtonExtraSmall.setOnClickListener { updateTextSize(12, it) }
        cardButtonSmall.setOnClickListener { updateTextSize(14, it) }
        cardButtonMedium.setOnClickListener { updateTextSize(16, it) }
        cardButtonLarge.setOnClickListener { updateTextSize(18, it) }
        cardButtonExtraLarge.setOnClickListener { updateTextSize(20, it) }

        val style = card.style
        updateStyling(style)

        // Only the five sizes 12, 14, 16, 18 and 20 match. Any other stored value leaves every
        // indicator in its current visibility.
        when (this.textSize) {
            12 -> updateSelectedItem(cardButtonExtraSmall)
            14 -> updateSelectedItem(cardButtonSmall)
            16 -> updateSelectedItem(cardButtonMedium)
            18 -> updateSelectedItem(cardButtonLarge)
            20 -> updateSelectedItem(cardButtonExtraLarge)
        }

    }

    private fun updateSelectedItem(view: CardView) {

        // When view is one of the map's keys, exactly one image is shown; otherwise every image is
        // hidden.
        for ((button, image) in buttonViewMap) {

            if (view == button) {
                image.show()
            } else {
                image.hide()
            }
        }

    }

    /**
     * Called through updateStyling, so all five size labels take the card's secondary text color.
     */
    override fun updateCardSecondaryTextColor(color: Int) {
        cardTextExtraSmall.setTextColor(color)
        cardTextSmall.setTextColor(color)
        cardTextMedium.setTextColor(color)
        cardTextLarge.setTextColor(color)
        cardTextExtraLarge.setTextColor(color)
    }

}
