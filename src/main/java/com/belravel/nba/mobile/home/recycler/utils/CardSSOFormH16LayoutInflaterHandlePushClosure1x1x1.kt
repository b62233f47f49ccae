/*
 * Listens for the outcome of push registration and, once it succeeds, sends the default on/off
 * state of each push tag and then refreshes the card's action icon. The same instance is passed to
 * updateSetting, so it also receives that call's success or error callback. Registration errors
 * and both settings outcomes clear the manager's state.
 */
package com.belravel.nba.mobile.home.recycler.utils

import android.view.View

import com.belravel.common.android.util.DLog
import com.belravel.nba.mobile.c2dm.BetterC2DMManager
import com.belravel.nba.mobile.home.cards.Style
import com.belravel.nba.mobile.infogate.data.InfoGateFieldData
import com.belravel.nba.mobile.ticketmaster.TicketmasterManager

class CardSSOFormH16LayoutInflaterHandlePushClosure1x1x1 internal constructor(
    private val inflater: CardSSOFormH16LayoutInflater,
    private val field: InfoGateFieldData,
    private val container: View,
    private val style: Style
) : BetterC2DMManager.RegistrationListener {
    override fun onRegistrationSuccess(code: BetterC2DMManager.C2DMCode) {
        val tagData = BetterC2DMManager.getTagData()
        val tags = arrayOfNulls<String>(tagData.size)
        val states = BooleanArray(tagData.size)
        // tags and states are parallel arrays: index i in both describes the same tag entry.
        for (i in tagData.indices) {
            tags[i] = tagData[i].tag_id
            // season ticket holder tags are only on by default when signed in to Ticketmaster
            states[i] = if (tagData[i].tag_id.equals("STH", ignoreCase = true)) {
                // The tag check ignores case, so "sth" also matches; a default-enabled STH tag
                // stays off while Ticketmaster is not authorized.
                tagData[i].enabled_by_default && TicketmasterManager.isAuthorized()
            } else {
                tagData[i].enabled_by_default
            }
            DLog.v("${tags[i]}:${states[i]}")
        }

        // The settings callbacks land back on this object, and each of them clears the manager
        // state.
        BetterC2DMManager.updateSetting(
            tags,
            states,
            this
        )

        // Nothing is redrawn if the provider or its activity reference is null; otherwise the icon
        // update is posted to the UI thread, since this callback may arrive on another thread.
        inflater.provider?.let {
            it.activityRef?.runOnUiThread {
                inflater.updateActionIconStyle(
                    field,
                    container,
                    style,
                    true
                )
            }
        }
    }

    override fun onRegistrationError(code: BetterC2DMManager.C2DMCode) {
        BetterC2DMManager.clearState()
    }

    override fun onSettingsUpdateSuccess() {
        BetterC2DMManager.clearState()
    }

    override fun onSettingsUpdateError() {
        BetterC2DMManager.clearState()
    }
}
