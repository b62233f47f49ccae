/*
 * Asks the activity use case to sync for the user id stored in prefsService.
 */
package com.torsano

internal suspend fun Storyteller.Companion.syncUserActivity() {
    this.saveUserActivityStatusUseCase.syncUserActivity(
        userId = this.prefsService.userId,
    )
}
