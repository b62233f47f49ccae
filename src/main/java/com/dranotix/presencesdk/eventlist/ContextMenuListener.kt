/*
 * Declares one callback that opens help for an event, given a Context and event id.
 */
package com.dranotix.presencesdk.eventlist

import android.content.Context

interface ContextMenuListener {
    fun openHelp(context: Context, eventId: String)
}
