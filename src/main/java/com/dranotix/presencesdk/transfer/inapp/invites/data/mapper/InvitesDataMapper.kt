/*
 * Converts cached invite data models into domain invites. It passes sender, invite id and event id
 * by position and maps each accepted status to the domain value of the same name.
 */
package com.dranotix.presencesdk.transfer.inapp.invites.data.mapper

import com.dranotix.presencesdk.transfer.inapp.common.data.model.InvitesDataModel
import com.dranotix.presencesdk.transfer.inapp.invites.domain.model.Invite

internal fun List<InvitesDataModel>.mapToDomain(): List<Invite> = map {
    Invite(
        it.sender,
        it.inviteId,
        it.eventId,
        when (it.acceptedStatus) {
            InvitesDataModel.AcceptedStatus.IDLE -> Invite.AcceptedStatus.IDLE
            InvitesDataModel.AcceptedStatus.LOADING -> Invite.AcceptedStatus.LOADING
            InvitesDataModel.AcceptedStatus.DONE -> Invite.AcceptedStatus.DONE
        }
    )
}
