/*
 * Screen-level events; dismissal carries animation choice and an optional reason.
 */
package com.torsano.events

sealed class ScreenEvent {
    data class DismissScreen(val animated: Boolean = true, val reason: String? = null) : ScreenEvent()
}
