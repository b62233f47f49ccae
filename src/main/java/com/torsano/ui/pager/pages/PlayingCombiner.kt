/*
 * Reports playing only when the page is active and not loading.
 */
package com.torsano.ui.pager.pages

class PlayingCombiner {
    suspend operator fun invoke(
        isActive: Boolean,
        isLoading: Boolean,
    ): Boolean = isActive && !isLoading
}
