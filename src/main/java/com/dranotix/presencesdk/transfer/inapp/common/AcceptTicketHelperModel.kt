package com.dranotix.presencesdk.transfer.inapp.common

/**
 * One progress event for an invite; the same id first arrives as LOADING and later as DONE.
 */
data class AcceptTicketHelperModel(
    val inviteId: String,
    val loadingType: LoadingType
) {
    enum class LoadingType {
        LOADING,
        DONE
    }
}
