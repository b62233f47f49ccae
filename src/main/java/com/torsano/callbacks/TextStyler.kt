/*
 * TextView helpers that swap in a typeface while keeping the current weight and italics, and
 * rewrite the shown text into a chosen case.
 */
package com.torsano.callbacks

import android.graphics.Typeface
import android.os.Build
import android.widget.TextView
import androidx.core.graphics.TypefaceCompat
import com.torsano.domain.entities.theme.builders.TextCase

internal fun TextView.applyTypeface(value: Typeface) {
    val newTypeface =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // On API 28 and later, weight and italic carry over; older versions carry only the
            // style bits.
            Typeface.create(value, typeface.weight, typeface.isItalic)
        } else {
            TypefaceCompat.create(context, value, typeface.style)
        }
    this.typeface = newTypeface
}

internal fun TextView.setTextCase(case: TextCase) {
    // toString drops any spans, so styled text becomes plain.
    val string = text.toString()
    text =
        when (case) {
            TextCase.UPPER -> string.uppercase()
            TextCase.LOWER -> string.lowercase()
            else -> string
        }
}
