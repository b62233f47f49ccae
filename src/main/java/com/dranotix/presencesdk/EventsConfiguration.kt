/*
 * Holds an optional Android Context and EventsListener, set through a chained Builder. Both stay
 * null if their setter is never called, and build() does not check them.
 */
package com.dranotix.presencesdk

import android.content.Context

class EventsConfiguration private constructor(
    var context: Context?,
    var eventsListener: EventsListener?
) {
    /**
     * Because Builder is a data class, its constructor can set both fields directly without the
     * setters.
     */
    data class Builder(
        var mContext: Context? = null,
        var mEventsListener: EventsListener? = null
    ) {

        fun context(context: Context): Builder {
            mContext = context
            return this
        }

        fun eventsListener(eventsListener: EventsListener): Builder {
            mEventsListener = eventsListener
            return this
        }

        fun build(): EventsConfiguration {
            return EventsConfiguration(mContext, mEventsListener)
        }
    }
}
