package com.torsano.ads

import javax.inject.Inject

/**
 * An in-memory cache of per-clip state: an int value and a boolean flag for each clip id.
 */
class ClipStateCache @Inject constructor() : StoryPrefs {
    private val clipPositions: MutableMap<String, Int> = mutableMapOf()
    private val clipFlags: MutableMap<String, Boolean> = mutableMapOf()

    /**
     * Returns a copy, so later writes don't show up in the returned map.
     */
    override fun getBooleanFlags(): Map<String, Boolean> = clipFlags.toMap()

    override fun setBooleanValue(
        clipId: String,
        value: Boolean,
    ) {
        // Writing the same clipId again overwrites its earlier value.
        clipFlags[clipId] = value
    }

    override fun setIntValue(
        clipId: String,
        clipIndex: Int,
    ) {
        clipPositions[clipId] = clipIndex
    }

    override fun getIntValues(): Map<String, Int> = clipPositions.toMap()

    override fun clear() {
        clipPositions.clear()
        clipFlags.clear()
    }
}
