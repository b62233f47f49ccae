/*
 * Copies invites field by field between the data layer and the cache layer. Status values map
 * one-to-one by name. Both status `when` blocks are exhaustive expressions, so a new enum constant
 * will not compile until it is mapped here.
 */
package com.dranotix.presencesdk.transfer.inapp.common.cache.mapper

import com.dranotix.presencesdk.transfer.inapp.common.cache.model.InviteEntity
import com.dranotix.presencesdk.transfer.inapp.common.data.model.InvitesDataModel

/**
 * Creates new objects, so changing a returned model never alters a stored entity.
 */
fun List<InviteEntity>.mapToData(): List<InvitesDataModel> = map {
    InvitesDataModel(
        it.sender,
        it.eventId,
        it.inviteId,
        it.acceptedStatus.mapAcceptedStatusFromCacheToData()
    )
}

fun List<InvitesDataModel>.mapToCache(): List<InviteEntity> = map {
    InviteEntity(
        it.sender,
        it.eventId,
        it.inviteId,
        it.acceptedStatus.mapAcceptedStatusFromDataToCache()
    )
}

fun InviteEntity.AcceptedStatus.mapAcceptedStatusFromCacheToData() = when (this) {
    InviteEntity.AcceptedStatus.IDLE -> InvitesDataModel.AcceptedStatus.IDLE
    InviteEntity.AcceptedStatus.LOADING -> InvitesDataModel.AcceptedStatus.LOADING
    InviteEntity.AcceptedStatus.DONE -> InvitesDataModel.AcceptedStatus.DONE
}

fun InvitesDataModel.AcceptedStatus.mapAcceptedStatusFromDataToCache() = when (this) {
    InvitesDataModel.AcceptedStatus.IDLE -> InviteEntity.AcceptedStatus.IDLE
    InvitesDataModel.AcceptedStatus.LOADING -> InviteEntity.AcceptedStatus.LOADING
    InvitesDataModel.AcceptedStatus.DONE -> InviteEntity.AcceptedStatus.DONE
}
