/*
 * Groups the preference, status, vote, share and like stores so that a single invoke call wipes
 * all five in a fixed order.
 */
package com.torsano.wiring

import com.torsano.ads.Bookmarks
import com.torsano.ads.CounterStore
import com.torsano.ads.StoryPrefs
import com.torsano.ads.StoryStateStore
import com.torsano.prefs.UserState
import javax.inject.Inject

class StoryServiceBundle @Inject constructor(
    val preferenceService: UserState,
    val statusRepo: StoryStateStore,
    val inMemoryVotesService: Bookmarks,
    val inMemoryClipShareService: CounterStore,
    val inMemoryClipLikeService: StoryPrefs
) {
    /** Clears every store of the previous user. */
    operator fun invoke() {
        // Each store is wiped through its own method; the status store uses clearAll rather than
        // reset.
        preferenceService.clear()
        statusRepo.clearAll()
        inMemoryVotesService.clearAll()
        inMemoryClipShareService.reset()
        inMemoryClipLikeService.clear()
    }
}
