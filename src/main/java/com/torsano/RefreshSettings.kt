/*
 * Forwards a settings refresh to the companion's settings service, passing both callbacks through
 * unchanged.
 */
package com.torsano

import com.torsano.domain.entities.Error

internal suspend fun Storyteller.Companion.refreshSettings(
    onSuccess: () -> Unit,
    onError: (Error) -> Unit,
) {
    this.settingsService.refresh(
        onSuccess,
        onError,
    )
}
