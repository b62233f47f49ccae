/*
 * Styles a home-list heading from the resolved theme. It hides the heading when the text is empty,
 * sets its horizontal margins to the home start and end insets in pixels, and applies the heading
 * font and colour.
 */
package com.torsano.list

import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import com.torsano.callbacks.dpToPxRounded
import com.torsano.callbacks.applyTypeface
import com.torsano.domain.entities.theme.builders.UiTheme

internal object TitleBinder {
    fun bind(view: AppCompatTextView, text: String, theme: UiTheme.Theme) {
        view.visibility = if (text.isNotEmpty()) View.VISIBLE else View.GONE
        view.text = text

        with(theme) {
            val leftMarginDp = lists.home.startInset.dpToPxRounded(view.context)
            val rightMarginDp = lists.home.endInset.dpToPxRounded(view.context)
            // The cast requires the parent to give the title MarginLayoutParams; otherwise it
            // throws ClassCastException.
            val layoutParams = view.layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.setMargins(leftMarginDp, 0, rightMarginDp, 0)
            view.applyTypeface(lists.home.heading.font)
            view.setTextColor(lists.home.heading.textColor)
        }
    }
}
