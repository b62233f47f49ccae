/*
 * Turns a YCUrl into either a StoryTellerGridActivity intent or a StoryTellerGridFragment. Both
 * paths read the categoryId and collectionId query parameters and build a Theme from the same URL.
 * Making the resolver calls StoryTellerInitializer with the given context before any resolve call.
 */
package com.alletec.storyteller

import android.content.Context
import android.content.Intent

import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.fragment.app.Fragment

import com.belravel.common.android.ui.UiUtils
import com.belravel.common.android.util.AbstractYcUrlResolver
import com.belravel.common.android.util.YCUrl

class StoryTellerYcUrlResolver(c: Context) : AbstractYcUrlResolver() {

    init {
        StoryTellerInitializer.initialize(c)
    }

    /**
     * Only this one feature string is declared for this resolver.
     */
    override fun getFeatures(): Array<String> = arrayOf(
        "STORYTELLER"
    )

    override fun resolve(ycUrl: YCUrl, c: Context): Intent {
        val categoryIds = ycUrl["categoryId"]
        val collectionID = ycUrl["collectionId"]
        // The activity path also passes title; the fragment path does not.
        return StoryTellerGridActivity.createIntent(c, categoryIds, title, collectionID, getTheme(c, ycUrl))
    }

    override fun resolveFragment(ycUrl: YCUrl, context: Context): Fragment {
        val categoryIds = ycUrl["categoryId"]
        val collectionID = ycUrl["collectionId"]
        return StoryTellerGridFragment(categoryIds, collectionID, getTheme(context, ycUrl))
    }


    /**
     * Lets ycUrl["key"] stand for reading that query parameter, as used by both resolve methods
     * and getColor.
     */
    private operator fun YCUrl.get(key: String) = getQueryParameter(key)

    @ColorInt
    private fun getColor(ycUrl: YCUrl, c: Context, key: String, @ColorRes defaultColorResId: Int): Int {
        val colorHex = ycUrl[key]
        // The hex text and a color resource id are both handed to UiUtils.colorFromHex, with the
        // resource id as the fallback.
        return UiUtils.colorFromHex(c, colorHex, defaultColorResId)
    }

    /**
     * Each of the nine colors reads the query parameter named after its Theme field. For example,
     * primaryTextColor reads "primaryTextColor" and falls back to R.color.text_white.
     */
    fun getTheme(c: Context, ycUrl: YCUrl): Theme =
        Theme(
            primaryTextColor = getColor(ycUrl, c, "primaryTextColor", R.color.text_white),
            secondaryTextColor = getColor(ycUrl, c, "secondaryTextColor", R.color.cards_secondary_text_color),
            tertiaryTextColor = getColor(ycUrl, c, "tertiaryTextColor", R.color.cards_tertiary_text_color),
            primaryTintColor = getColor(ycUrl, c, "primaryTintColor", R.color.cards_tint_primary_color),
            secondaryTintColor = getColor(ycUrl, c, "secondaryTintColor", R.color.cards_tint_secondary_color),
            tertiaryTintColor = getColor(ycUrl, c, "tertiaryTintColor", R.color.cards_tint_tertiary_color),
            primaryTintTextColor = getColor(ycUrl, c, "primaryTintTextColor", R.color.cards_primary_tint_text_color),
            secondaryTintTextColor = getColor(ycUrl, c, "secondaryTintTextColor", R.color.cards_secondary_tint_text_color),
            tertiaryTintTextColor = getColor(ycUrl, c, "tertiaryTintTextColor", R.color.cards_tertiary_tint_text_color)
        )
}
