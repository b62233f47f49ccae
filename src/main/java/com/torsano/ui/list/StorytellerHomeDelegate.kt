package com.torsano.ui.list

/**
 * Unlike the list view delegate, load completion here reports success only, with no error or
 * count.
 */
interface StorytellerHomeDelegate {
    fun onDataLoadComplete(success: Boolean)

    /**
     * Called by the SDK when a tile (story) becomes visible on screen.
     */
    fun tileBecameVisible(
        contentIndex: Int,
        elementTitle: String,
    )

    /**
     * Called when the player is dismissed
     */
    fun onPlayerDismissed()
}
