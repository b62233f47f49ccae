/*
 * Formats a balance as a locale-grouped, two-decimal string with an optional currency symbol in
 * front, and builds and shows a generic alert dialog with up to two tappable options.
 * getAmountByLocale returns an empty string if anything fails. showCustomDialog does nothing
 * without both an activity and an inflater. Each option label is set up only when its text is
 * non-empty, and tapping it runs its callback and then dismisses the dialog.
 */
package com.belravel.loyalty

import android.app.Activity
import android.app.AlertDialog
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import com.belravel.common.android.ui.show
import com.belravel.nba.bobcats.R
import java.text.NumberFormat
import java.util.Currency

/**
 * Example: a balance of 1234.5 with "USD" in an en-US default locale gives "$1,234.50". A zero
 * balance or a null or empty code drops the symbol, so 0.0 gives "0.00". An unrecognised code
 * makes Currency.getInstance throw, and the catch returns "".
 */
fun getAmountByLocale(balance: Double, currencyCode: String?): String {
    return try {
        val currencyVal = if(balance == 0.0){
            null
        }
        else if(currencyCode.isNullOrEmpty()) {
            null
        }
        else{
            Currency.getInstance(currencyCode)
        }

        // NumberFormat.getInstance follows the default locale's grouping and decimal separators.
        // Fixing both the minimum and maximum fraction digits at 2 pads or rounds every value to
        // exactly two decimals.
        val nb = NumberFormat.getInstance()
        nb.maximumFractionDigits = 2
        nb.minimumFractionDigits = 2
        // The currency is set only when one applies.
        if (currencyVal != null) nb.currency = currencyVal
        "${currencyVal?.symbol ?: ""}${nb.format(balance)}"
    }
    catch (ex: Exception){
        ex.printStackTrace()
        ""
    }
}

/**
 * Either callback may be null; its label is still shown when its text is set, and tapping it only
 * dismisses the dialog.
 */
fun showCustomDialog(activity: Activity?,
                     inflater: LayoutInflater?,
                     title: String?,
                     message: String?,
                     text1: String?,
                     option1: Runnable?,
                     text2: String?,
                     option2: Runnable?){
    if (activity != null && inflater != null) {
        val builder = AlertDialog.Builder(activity)
        val dialogLayout = inflater.inflate(R.layout.loyalty_generic_dialog, null)

        val textTitle = dialogLayout.findViewById<TextView>(R.id.generic_dialog_title)
        val textDescription = dialogLayout.findViewById<TextView>(R.id.generic_dialog_description)
        val option1Label = dialogLayout.findViewById<TextView>(R.id.dialog_button1_label)
        val option2Label = dialogLayout.findViewById<TextView>(R.id.dialog_button2_label)
        val buttonSeparator = dialogLayout.findViewById<View>(R.id.dialog_button_separator)

        builder.setView(dialogLayout)
        builder.setCancelable(true)

        // The dialog is created before the listeners are attached so that each click handler can
        // capture it and dismiss it.
        val dialog = builder.create()

        textTitle.text = title
        textDescription.text = message

        // The separator is revealed only together with the first option, not with the second.
        if (!text1.isNullOrEmpty()){
            option1Label.show()
            buttonSeparator.show()
            option1Label.text = text1
            option1Label.setOnClickListener {
                option1?.run()
                dialog.dismiss()
            }
        }

        if (!text2.isNullOrEmpty()){
            option2Label.show()
            option2Label.text = text2
            option2Label.setOnClickListener {
                option2?.run()
                dialog.dismiss()
            }
        }

        // Showing happens on the UI thread. If the activity's window is no longer valid, show
        // throws BadTokenException, which is logged like any other failure instead of propagating.
        activity.runOnUiThread {
            try {
                dialog.show()
            } catch (e: WindowManager.BadTokenException) {
                e.printStackTrace()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
