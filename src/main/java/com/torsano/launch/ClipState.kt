/*
 * Bundles a clip with flows for its liked flag and its share and like counts. empty returns the
 * one shared EMPTY instance, so every caller gets the same flows.
 */
package com.torsano.launch

import com.torsano.clip2.Clip
import kotlinx.coroutines.flow.MutableStateFlow

class ClipState(
    val clip: Clip,
    val isLiked: MutableStateFlow<Boolean>,
    val shareCount: MutableStateFlow<Int>,
    val likeCount: MutableStateFlow<Int>
) {
    companion object {
        val empty: ClipState
            get() = EMPTY

        val EMPTY = ClipState(
            clip = Clip.EMPTY,
            isLiked = MutableStateFlow(value = false),
            shareCount = MutableStateFlow(value = 0),
            likeCount = MutableStateFlow(value = 0)
        )
    }
}
