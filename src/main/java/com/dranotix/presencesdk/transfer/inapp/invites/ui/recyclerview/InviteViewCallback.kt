/*
 * Click handlers the view holder calls with the tapped InviteItem.
 */
package com.dranotix.presencesdk.transfer.inapp.invites.ui.recyclerview

internal interface InviteViewCallback {
    val onDetails: (InviteItem) -> Unit
    val onAccept: (InviteItem) -> Unit
}
