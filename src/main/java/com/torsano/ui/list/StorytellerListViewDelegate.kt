package com.torsano.ui.list

import com.torsano.domain.entities.Error

/**
 * This class is for informing the client of the UI in the [StorytellerListView]
 */
interface StorytellerListViewDelegate {
    /**
     * Called by the SDK when a tile (story) becomes visible on screen.
     */
    @Deprecated("This method has been deprecated and will be removed in version 9.0.0.")
    fun tileBecameVisible(contentIndex: Int)

    /**
     * Callback for when data load has completed
     */
    fun onDataLoadComplete(
        success: Boolean,
        error: Error?,
        dataCount: Int,
    )

    /**
     * Callback for when data load has started
     */
    fun onDataLoadStarted()

    /**
     * Called when the player is dismissed
     */
    fun onPlayerDismissed()
}
