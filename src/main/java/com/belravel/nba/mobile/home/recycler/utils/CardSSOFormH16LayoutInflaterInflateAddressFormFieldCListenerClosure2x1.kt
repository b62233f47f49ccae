/*
 * Handles a country picked from a text picker in an address form. It maps the chosen display name
 * back to its country key, and for an accepted key it stores the name in the profile data,
 * notifies the listener and rebuilds the state picker in a main-thread coroutine. Otherwise it may
 * show the field's validation error. The previous country, previous state and allowed lists are
 * read through shared AtomicReferences at selection time.
 */
package com.belravel.nba.mobile.home.recycler.utils

import android.widget.TextView

import com.belravel.common.android.ui.hide
import com.belravel.common.android.ui.show
import com.belravel.nba.mobile.infogate.data.InfoGateFieldData
import com.belravel.nba.mobile.util.TextPickerDialogListener

import java.util.concurrent.atomic.AtomicReference

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class CardSSOFormH16LayoutInflaterInflateAddressFormFieldCListenerClosure2x1 internal constructor(
    private val country: TextView,
    private val countryMap: Map<String, String>,
    private val oldCountryID: AtomicReference<String?>,
    private val allowedCountries: AtomicReference<List<String>?>,
    private val inflater: CardSSOFormH16LayoutInflater,
    private val field: InfoGateFieldData,
    private val error: TextView,
    private val stateEdit: TextView,
    private val allowedStates: AtomicReference<List<String>?>,
    private val oldState: AtomicReference<String?>
) : TextPickerDialogListener {
    override fun onSelection(value: String) {
        country?.text = value
        // find the key whose display name matches the selection
        var selectedKey = ""
        // This is a linear search, and the first key with a matching name wins. If no name
        // matches, selectedKey stays empty and the selection falls through to the error branch.
        for (key in countryMap.keys) {
            val name = countryMap[key]
            if (name == value) {
                selectedKey = key
                break
            }
        }

        // The first case accepts a key that differs from the stored country when no
        // allowed-country list is set, whether that list is null or empty.
        if (value.isNotEmpty() && !selectedKey.isNullOrEmpty() && selectedKey != oldCountryID.get() && allowedCountries.get().isNullOrEmpty()) {
            inflater.newProfileData[field.keys.country] = value
            inflater.listener?.onProfileUpdated(inflater.newProfileData)
            error?.hide()
            inflater.coroutineScope.launch(Dispatchers.Main) {
                inflater.setStatePicker(selectedKey, stateEdit, error, field, allowedStates.get(), oldState.get())
            }
        } else if (value.isNotEmpty() && !selectedKey.isNullOrEmpty() && allowedCountries.get()?.contains(selectedKey) == true) {
            inflater.newProfileData[field.keys.country] = value
            inflater.listener?.onProfileUpdated(inflater.newProfileData)
            error?.hide()
            inflater.coroutineScope.launch(Dispatchers.Main) {
                inflater.setStatePicker(selectedKey, stateEdit, error, field, allowedStates.get(), oldState.get())
            }
        } else {
            // The error is shown only for a mandatory field whose validation has a non-empty
            // message; otherwise a rejected pick leaves the error view unchanged.
            if (field.mandatory && (field.validation != null) && !field.validation!!.errorMessage.isNullOrEmpty()) {
                error?.show()
                error?.text = field.validation!!.errorMessage
            }
        }
    }

    /**
     * Cancelling does nothing, so the text and profile data keep their last values.
     */
    override fun onCancellation(value: String) {
    }
}
