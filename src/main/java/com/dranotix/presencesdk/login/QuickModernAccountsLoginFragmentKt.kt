/*
 * Holds the argument key shared with the fragment, plus a TextView extension that swaps each
 * URLSpan in the current text for a ClickableSpan. Each new span passes its URL to the given
 * callback, so taps go to the caller's handler instead of the default URL handling.
 */
package com.dranotix.presencesdk.login

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.view.View
import android.widget.TextView

internal const val BACKEND_TYPE = "BACKEND_TYPE"

fun TextView.handleUrlClicks(onClicked: ((String) -> Unit)? = null) {
    val spannableString = SpannableStringBuilder.valueOf(text)
    val urlSpans = spannableString.getSpans(0, spannableString.length, URLSpan::class.java)
    urlSpans.forEach { urlSpan ->
        val spanStart = spannableString.getSpanStart(urlSpan)
        val spanEnd = spannableString.getSpanEnd(urlSpan)
        spannableString.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                onClicked?.invoke(urlSpan.url)
            }
        }, spanStart, spanEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        // Removing the original span stops both spans from reacting to the same tap.
        spannableString.removeSpan(urlSpan)
    }
    text = spannableString
    movementMethod = LinkMovementMethod.getInstance()
}
