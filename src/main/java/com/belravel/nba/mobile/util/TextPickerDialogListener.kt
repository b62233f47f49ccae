/*
 * Both callbacks take a non-null Kotlin String, so a cancellation still hands back a value and
 * never null.
 */
package com.belravel.nba.mobile.util

/**
 * Result of a text picker dialog (a list of values to pick one from): the value picked, or the
 * value shown when the dialog was cancelled.
 */
interface TextPickerDialogListener {
    fun onSelection(value: String)
    fun onCancellation(value: String)
}
