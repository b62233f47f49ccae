/*
 * Holds the injected StoryPrefs instance for injection, with no logic of its own.
 */
package com.torsano.wiring

import com.torsano.ads.StoryPrefs
import javax.inject.Inject

class ClipLikeUseCase @Inject constructor(
    val inMemoryClipLikeService: StoryPrefs
)
