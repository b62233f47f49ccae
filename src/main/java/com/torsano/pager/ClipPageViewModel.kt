/*
 * Exposes one clip page's state to the UI by reading the ClipState held by the assisted
 * ClipViewModel and republishing its share count and a share-visibility flag as StateFlows. The
 * clip, its state and the session tracker are fixed at construction. The init block seeds both
 * flows before the view model is handed out. shareContent first reads the session's current clip
 * to report an analytics event, then opens the system share chooser for this page's clip.
 */
package com.torsano.pager

import com.torsano.activity.ClipSessionTracker
import com.torsano.callbacks.BaseViewModel
import com.torsano.clip2.Clip
import com.torsano.config.LoggingService
import com.torsano.factories.ClipScope
import com.torsano.launch.ClipState
import com.torsano.ui.pager.ClipViewModel
import dagger.assisted.Assisted
import dagger.assisted.AssistedFactory
import dagger.assisted.AssistedInject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class ClipPageViewModel @AssistedInject constructor(
    @Assisted clipId: String,
    @Assisted val clipViewModel: ClipViewModel,
    @Assisted val scope: ClipScope
) : BaseViewModel() {
    private val clipState: ClipState = clipViewModel.clip

    val clip: Clip = clipState.clip


    private val mutableHasClipId = MutableStateFlow(false)
    val shareVisible: StateFlow<Boolean> = mutableHasClipId.asStateFlow()

    /**
     * A read-only view over the same MutableStateFlow that setPageIndex writes, so every
     * setPageIndex call shows up here directly.
     */
    val shareCount: StateFlow<Int> = clipState.shareCount.asStateFlow()

    val clipSource: ClipSessionTracker = clipViewModel.clipSession

    init {
        logger.info("t0: reload, clipId = ${clip.id}")
        // shareVisible becomes true only for a non-empty shareCountText: "" gives false, "3" gives
        // true.
        this.setHasClipId(clip.shareCountText)
        // Writes back the value just read, so shareCount starts from the stored share count.
        this.setPageIndex(clipState.shareCount.value)
    }


    fun setPageIndex(pageIndex: Int) {
        clipState.shareCount.value = pageIndex
    }

    fun setHasClipId(clipId: String) {
        mutableHasClipId.value = clipId.isNotEmpty()
    }

    // Shares the clip's deep link through the chooser, as MediaLoader does for story pages, and
    // reports SHARE_BUTTON_TAPPED
    fun shareContent() {
        // Analytics is skipped when the session has no current clip, but the chooser still opens.
        clipSource.currentClip.value?.let {
            clipSource.clipAnalyticsUsecase.onPageRetry(it, clipSource.getClipPosition(it))
        }
        val intent = com.torsano.injection.MediaLoader.createShareIntent(clip.title, clip.deepLink)
        // FLAG_ACTIVITY_NEW_TASK lets startActivity run from a context that is not an Activity.
        com.torsano.di.ComponentHolder.getComponent().context().startActivity(
            android.content.Intent.createChooser(intent, clip.title).addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK)
        )
    }

    /**
     * Dagger generates this factory's implementation, and callers supply the three assisted values
     * that reach the constructor.
     */
    @AssistedFactory
    interface ClipPageViewModelFactory {
        fun createClipPageViewModel(
            clipId: String,
            clipViewModel: ClipViewModel,
            scope: ClipScope
        ): ClipPageViewModel
    }

    companion object
}
