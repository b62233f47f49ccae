/*
 * Declares the view operations the details flow drives: rendering an event, showing loading, and
 * reporting errors.
 */
package com.dranotix.presencesdk.transfer.inapp.details.ui.interactions

import com.dranotix.presencesdk.transfer.inapp.details.ui.model.EventDetailUIModel

internal interface EventDetailsUIActions {
    fun showDetails(event: EventDetailUIModel)
    fun showLoading()
    fun showError(errorMsg: String)
}
