package com.torsano.activity

import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.torsano.ui.pager.ClipPagerViewModel
import com.torsano.domain.entities.ClosedReason
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.flow.runningFold
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.CoroutineScope
import com.torsano.clip2.Clip
import com.torsano.domain.entities.OpenedReason
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

/**
 * Holds mutable state for one viewing session. The lateinit flows must be assigned before
 * getClipPosition or changes is used.
 */
class ClipSessionTracker @Inject constructor(
    val clipAnalyticsUsecase: PlaybackEvents
) {
    lateinit var currentClip: StateFlow<Clip?>
    lateinit var changes: Flow<ClipChange?>
    lateinit var clips: StateFlow<List<Clip>>
    var navigationCount = 0
    var stepCount = 0
    var clipId: String? = null
    var clipIds: List<String> = emptyList()
    var startTime = 0L
    var openedReason: OpenedReason = OpenedReason.STORY_TAP
    /**
     * Stats are keyed by clip id and are created on first lookup.
     */
    val viewStats = mutableMapOf<String, ClipViewStats>()

    inner class ClipViewStats(
        var viewCount: Int = 0,
        var startTime: Long = 0
    )

    /**
     * Returns a 1-based position, and 0 when the clip is not in the list because indexOf gives -1.
     * For example, the third clip gives 3.
     */
    fun getClipPosition(clip: Clip) =
        clips.value.indexOf(clip).plus(1)

    fun getViewStats(clipId: String): ClipViewStats {
        // Inserts zeroed stats for an unseen id, so a startTime of 0 later measures time elapsed
        // since the epoch.
        return viewStats.getOrPut(clipId) {
            ClipViewStats()
        }
    }

    /**
     * Follows the pager's selected clip and clip list from now on; [changes] pairs each newly selected clip with
     * the one before it. The first clip is reported opened for [openedReason], each later one by ClipChangeHandler.
     */
    fun startTracking(pagerViewModel: ClipPagerViewModel, scope: CoroutineScope) {
        currentClip = pagerViewModel.clipsDataModel.selectedClip
        clips = pagerViewModel.clipsDataModel.clips
        val pairs = currentClip.runningFold(null as Clip? to null as Clip?) { (_, previous), new -> previous to new }
        changes = ClipChangeFlow(pairs, this).stateIn(scope, SharingStarted.Eagerly, null)
        currentClip.filterNotNull().take(1).onEach { clipAnalyticsUsecase.onPageOpened(it, getClipPosition(it), openedReason, clipIds) }.launchIn(scope)
        changes.filterNotNull().onEach { ClipChangeHandler(it, this)() }.launchIn(scope)
    }

    /** Reports the clip on screen as closed, with the session's counts and how long it was watched. */
    fun trackClosedEvents(reason: ClosedReason?) {
        val clip = currentClip.value ?: return
        val watched = (System.currentTimeMillis() - getViewStats(clip.id).startTime).toFloat()
        clipAnalyticsUsecase.onPageClosed(clip, getClipPosition(clip), reason, navigationCount, stepCount, watched)
    }

    /** Plays [url] of [clip] in [player] and starts counting the clip's view. */
    fun attachPlayer(clip: Clip, url: String, player: ExoPlayer) {
        player.setMediaItem(MediaItem.fromUri(url))
        player.prepare()
        player.playWhenReady = true
        getViewStats(clip.id).apply {
            viewCount++
            startTime = System.currentTimeMillis()
        }
    }
}
