/*
 * Exposes one clip's like state to the UI. The like count and liked flag are the clip view model's
 * own state flows, and a separate flag says whether the like count should show. The init block
 * sets that flag once from the clip's count text. like() then flips the liked flag, moves the
 * count and calls the session's analytics use case for the current clip.
 */
package com.torsano.pager

import com.torsano.callbacks.BaseViewModel
import com.torsano.config.LoggingService
import com.torsano.factories.ClipScope
import com.torsano.ui.pager.ClipViewModel
import dagger.assisted.Assisted
import dagger.assisted.AssistedFactory
import dagger.assisted.AssistedInject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

class ClipController @AssistedInject constructor(
    @Assisted clipId: String,
    @Assisted clipViewModel: ClipViewModel,
    @Assisted private val scope: ClipScope
) : BaseViewModel() {

    @AssistedFactory
    interface ClipControllerFactory {
        fun create(
            clipId: String,
            clipViewModel: ClipViewModel,
            scope: ClipScope
        ): ClipController
    }

    private val clipState = clipViewModel.clip
    private val scopeLazy = lazy { scope.getContentRouter().dataSourceScope }
    private val pageIndex = clipState.likeCount
    val likeFlow = pageIndex.asStateFlow()


    private val clipInfo = clipState.clip
    val liked = clipState.isLiked

    private val visibleFlag = MutableStateFlow(false)
    val likeVisible = visibleFlag.asStateFlow()

    private val settings = clipViewModel.clipSession



    init {
        logger.info("k0: reload, clipId = ${clipInfo.id}")
        updateVisibility(clipInfo.likeCountText)
    }

    /**
     * Only emptiness matters here: "0" still makes the count visible, while "" hides it.
     */
    fun updateVisibility(body: String) {
        val visible = body.isNotEmpty()
        visibleFlag.value = visible
    }

    // Toggles the like of this clip, moves its count by one, and reports LIKED_CLIP or UNLIKED_CLIP
    fun like() {
        val nowLiked = !liked.value
        liked.value = nowLiked
        // The count is changed after the flag flips, so the sign follows the new state: from 10,
        // liking gives 11 and unliking gives 10 again.
        pageIndex.value = pageIndex.value + if (nowLiked) 1 else -1
        // No analytics call is made when the session has no current clip.
        settings.currentClip.value?.let {
            if (nowLiked) settings.clipAnalyticsUsecase.onPageResume(it, settings.getClipPosition(it))
            else settings.clipAnalyticsUsecase.onPageStart(it, settings.getClipPosition(it))
        }
    }


}
