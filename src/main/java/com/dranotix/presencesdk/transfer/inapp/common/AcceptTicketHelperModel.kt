package com.dranotix.presencesdk.transfer.inapp.common

/**
 * One progress event for an invite; the same id first arrives as LOADING and later as DONE, or as
 * FAILED when the accept call fails.
 */
data class AcceptTicketHelperModel(
    val inviteId: String,
    val loadingType: LoadingType
) {
    enum class LoadingType {
        LOADING,
        DONE,
        FAILED
    }
}
