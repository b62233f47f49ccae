/*
 * Maps invite responses to data models in the same order, one for each, keeping the sender email,
 * the first event's id and the invite id.
 */
package com.dranotix.presencesdk.transfer.inapp.invites.remote.mapper

import com.dranotix.presencesdk.transfer.inapp.common.data.model.InvitesDataModel
import com.dranotix.presencesdk.transfer.inapp.invites.remote.model.InvitesResponse

internal fun List<InvitesResponse>.mapToData(): List<InvitesDataModel> {
    return this.map { invitesResponse ->
        InvitesDataModel(
            invitesResponse.sender.email,
            invitesResponse.events.first().id,
            invitesResponse.id
        )
    }
}
