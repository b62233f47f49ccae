/*
 * Parses a JSON string into a single TmEvent with Gson, using a TypeToken to supply the target
 * type.
 */
package com.dranotix.presencesdk.transfer.inapp.details.remote

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dranotix.presencesdk.eventlist.TmxEventListResponseBody

internal fun String.eventDetailsFromJson(): TmxEventListResponseBody.TmEvent =
    Gson().fromJson(
        this,
        object : TypeToken<TmxEventListResponseBody.TmEvent>() {}.type
    )
