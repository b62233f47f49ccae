/*
 * Copies the full current text of a raw text form field into the inflater's newProfileData map
 * under the field's key after each edit, then hands the map to the inflater's listener.
 */
package com.belravel.nba.mobile.home.recycler.utils

import android.text.Editable
import android.text.TextWatcher
import android.widget.TextView
import com.belravel.nba.mobile.infogate.data.InfoGateFieldData

class CardSSOFormH16LayoutInflaterInflateRawTextFormFieldClosure1x1 internal constructor(
                          private val inputEditText: TextView,
                          private val inflater: CardSSOFormH16LayoutInflater,
                          private val field: InfoGateFieldData)
    : TextWatcher {

    /**
     * Only afterTextChanged acts, so the map sees each edit's final text once.
     */
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    override fun afterTextChanged(s: Editable?) {
        // Reads the bound view rather than the Editable argument.
        val updatedValue = inputEditText.text.toString()
        // Only update profile if something has changed.
        if (updatedValue.isNotEmpty() && updatedValue != inflater.newProfileData[field.key]) {
            inflater.newProfileData[field.key] = updatedValue
            inflater.listener?.onProfileUpdated(inflater.newProfileData)
        }
    }
}
