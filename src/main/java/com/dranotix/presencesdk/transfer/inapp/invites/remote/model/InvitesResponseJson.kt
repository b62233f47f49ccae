/*
 * Parses a JSON array string into a list of invite responses with Gson.
 */
@file:JvmName("InvitesResponseKt")

package com.dranotix.presencesdk.transfer.inapp.invites.remote.model

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

internal fun String.invitesResponsefromJson(): List<InvitesResponse> {
    val gson = Gson()
    // The TypeToken keeps the list's element type, which erasure would otherwise drop.
    val listType = object : TypeToken<List<InvitesResponse>>() {}.type

    return gson.fromJson<List<InvitesResponse>>(this, listType)
}
