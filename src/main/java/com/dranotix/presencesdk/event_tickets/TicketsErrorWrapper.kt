/*
 * Function object that turns a tickets error message into Either.Error.
 */
package com.dranotix.presencesdk.event_tickets

import com.dranotix.presencesdk.util.Either

internal object TicketsErrorWrapper : (String) -> Any {
    override fun invoke(errorMessage: String) = Either.Error<String, Nothing>(errorMessage)
}
