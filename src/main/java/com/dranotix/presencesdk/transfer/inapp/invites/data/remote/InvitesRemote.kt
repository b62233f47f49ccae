/*
 * Declares the source the repository fetches invite data models from.
 */
package com.dranotix.presencesdk.transfer.inapp.invites.data.remote

import com.dranotix.presencesdk.transfer.inapp.common.data.model.InvitesDataModel

internal interface InvitesRemote {

    suspend fun fetchInvites(): List<InvitesDataModel>
}
