/*
 * Turns one page's player state flows into analytics calls. reset() rebuilds the player, cancels
 * any earlier collection and, only when the player returns an events handler, launches one job
 * that collects isMuted and isPlaying in two child coroutines. The fields hold the state those
 * collectors share: a one-shot flag for the isMuted event, the start time of the interval being
 * timed, and a first-interval flag.
 */
package com.torsano.activity

import com.torsano.domain.entities.pages.Page
import com.torsano.domain.entities.stories.Story
import com.torsano.player.BasePlayer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

class PlaybackSession(
    private val useCases: PageEvents,
    private val player: BasePlayer,
    private val story: Story,
    storyIndex: Int,
    private val page: Page,
    private val scope: CoroutineScope,
) {
    /**
     * The reported position is one-based, so storyIndex 0 is sent as 1.
     */
    private val pageIndex = storyIndex + 1
    private var videoStartReported = false
    private var isBuffering = false
    /**
     * reset() does not clear this, so only the first timed interval after construction is reported
     * as first.
     */
    private var isFirstBuffer = true
    private var bufferingStartTime: Long = 0L
    private var playbackJob: Job? = null

    fun reset() {
        isBuffering = false
        videoStartReported = false
        bufferingStartTime = 0L

        val eventsHandler = player.createPlayer()

        // Cancelling before the null check means a null handler still stops the old collectors and
        // leaves none running.
        playbackJob?.cancel()

        if (eventsHandler == null) {
            return
        }

        // Both collectors are launched into this job, so cancelling playbackJob stops both at
        // once.
        playbackJob = scope.launch {
            player.isMuted.onEach { end ->
                if (end) {
                    // After the first true, trackPageSkip fires at most once until the next
                    // reset().
                    if (!videoStartReported) {
                        videoStartReported = true
                        useCases.trackPageSkip(story,
                            pageIndex,
                            page)
                    }
                }
            }.launchIn(this)

            player.isPlaying.onEach { playing ->
                if (playing) {
                    isBuffering = true
                    // Each true restarts the interval, so a second true before any false moves the
                    // start time forward.
                    bufferingStartTime = System.currentTimeMillis()
                    useCases.trackPageFlag(story,
                        pageIndex,
                        page,
                        isFirstBuffer
                    )

                } else {
                    // this body should run when ready
                    if (isBuffering) {
                        // Time since the latest true, e.g. true at 1000 ms and false at 1350 ms
                        // gives 350.
                        val bufffer = System.currentTimeMillis() - bufferingStartTime
                        useCases.trackPageTime(story,
                            pageIndex,
                            page,
                            bufffer,
                            isFirstBuffer
                        )
                        isFirstBuffer = false
                    }

                    isBuffering = false
                    // This is sent on every false, whether or not a timed interval came before it.
                    useCases.trackPageIndex(story,
                        pageIndex,
                        page
                    )
                }
            }.launchIn(this)
        }

    }

}
