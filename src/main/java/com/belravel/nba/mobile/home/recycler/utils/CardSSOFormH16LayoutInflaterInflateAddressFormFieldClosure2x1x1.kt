/*
 * Runs as a coroutine body to rebuild the state picker from the country stored in oldCountryID. It
 * reads the allowed states and the previous state at run time, and it does nothing when no
 * country, or an empty one, is stored.
 */
package com.belravel.nba.mobile.home.recycler.utils

import android.widget.TextView

import com.belravel.nba.mobile.infogate.data.InfoGateFieldData

import java.util.concurrent.atomic.AtomicReference

import kotlinx.coroutines.CoroutineScope

internal class CardSSOFormH16LayoutInflaterInflateAddressFormFieldClosure2x1x1(
    private val oldCountryID: AtomicReference<String?>,
    private val inflater: CardSSOFormH16LayoutInflater,
    private val stateEdit: TextView,
    private val error: TextView,
    private val field: InfoGateFieldData,
    private val allowedStates: AtomicReference<List<String>?>,
    private val oldState: AtomicReference<String?>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // only fill the state picker when a country was already chosen
        oldCountryID.get()?.let {
            if (it.isNotEmpty()) {
                inflater.setStatePicker(it, stateEdit, error, field, allowedStates.get(), oldState.get())
            }
        }
    }
}
