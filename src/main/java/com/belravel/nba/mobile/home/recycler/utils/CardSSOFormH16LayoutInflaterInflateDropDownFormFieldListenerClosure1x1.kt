/*
 * Handles a choice from a text picker for a drop-down form field. It shows the chosen name, finds
 * the matching option's value, and stores that value under the field's key in the inflater's
 * shared newProfileData map, then passes the map to the inflater's listener. A blank choice, or a
 * name with no matching option, shows the field's validation message instead when the field is
 * mandatory.
 */
package com.belravel.nba.mobile.home.recycler.utils

import android.widget.TextView
import com.belravel.common.android.ui.hide
import com.belravel.common.android.ui.show
import com.belravel.nba.mobile.infogate.data.InfoGateFieldData
import com.belravel.nba.mobile.util.TextPickerDialogListener
import java.util.concurrent.atomic.AtomicReference

class CardSSOFormH16LayoutInflaterInflateDropDownFormFieldListenerClosure1x1 internal constructor(
    private val inputText: TextView,
    private val field: InfoGateFieldData,
    private val oldValue: AtomicReference<String?>,
    private val inflater: CardSSOFormH16LayoutInflater,
    private val error: TextView)
    : TextPickerDialogListener {
    override fun onSelection(value: String) {
        inputText.text = value
        // Starting empty means a name that matches no option ends in the error branch, not the
        // update branch.
        var valueID: String? = ""

        if (!field.options.isNullOrEmpty()) {
            // The first option whose name matches the selection supplies the value.
            for (option in field.options) {
                if (option.name == value) {
                    valueID = option.value
                    break
                }
            }
        }

        if (value.isNotEmpty() && !valueID.isNullOrEmpty()) {
            // Only update profile if something has changed.
            if (valueID != oldValue.get()) {
                inflater.newProfileData[field.key] = valueID
                inflater.listener?.onProfileUpdated(inflater.newProfileData)
            }

            error.hide()
        } else {
            // The error appears only when the field is mandatory and has a non-empty message.
            // Otherwise any error shown earlier is left as it was.
            if (field.mandatory && field.validation?.errorMessage?.isNotEmpty() == true) {
                error.show()
                error.text = field.validation?.errorMessage
            }
        }
    }

    override fun onCancellation(value: String) {}
}
