/*
 * Handles a choice from a state picker. It shows the chosen name and looks up its abbreviation
 * from stateMap. It then decides whether to store the name under field.keys.state in
 * newProfileData and notify the inflater's listener. With no allowed list, any recognised state
 * that differs from oldState is accepted. With an allowed list, the abbreviation must be in it.
 * Otherwise a mandatory field with a validation message shows that message.
 */
package com.belravel.nba.mobile.home.recycler.utils

import android.widget.TextView
import com.belravel.common.android.ui.hide
import com.belravel.common.android.ui.show
import com.belravel.nba.mobile.infogate.data.InfoGateFieldData
import com.belravel.nba.mobile.util.TextPickerDialogListener

class CardSSOFormH16LayoutInflaterSetStatePickerSListenerClosure internal constructor(
                                  private val state: TextView,
                                  private val stateMap: Map<String, String>,
                                  private val oldState: String,
                                  private val allowedStates: List<String>,
                                  private val inflater: CardSSOFormH16LayoutInflater,
                                  private val field: InfoGateFieldData,
                                  private val error: TextView) : TextPickerDialogListener {
    override fun onSelection(value: String) {
        state.text = value

        var stateAbbreviation = ""

        // The first state whose name matches the selection supplies the abbreviation.
        for (abbreviation in stateMap.keys) {
            if (stateMap[abbreviation] == value) {
                stateAbbreviation = abbreviation
                break
            }
        }

        // This branch applies only when there is no allowed list, and it skips a choice equal to
        // oldState.
        if ((value.isNotEmpty() && value != oldState && stateAbbreviation.isNotEmpty())
                && allowedStates.isNullOrEmpty())
        {
            // The full name is stored, not the abbreviation.
            inflater.newProfileData[field.keys.state] = value
            inflater.listener?.onProfileUpdated(inflater.newProfileData)

            error.hide()
        } else if (value.isNotEmpty() && stateAbbreviation.isNotEmpty() && allowedStates.isNotEmpty() &&
                allowedStates.contains(stateAbbreviation)) {
            inflater.newProfileData[field.keys.state] = value
            inflater.listener?.onProfileUpdated(inflater.newProfileData)

            error.hide()
        } else {
            if (field.mandatory && field.validation?.errorMessage?.isNotEmpty() == true) {
                error.show()
                error.text = field.validation?.errorMessage
            }
        }
    }

    override fun onCancellation(value: String) {}
}
