/*
 * Holds the clip list, the selected clip and each clip's like and share state as flows. loadClips
 * replaces the list and that state together, and selectClip sets the selection that currentIndex
 * tracks.
 */
package com.torsano.launch

import android.graphics.drawable.Drawable
import com.torsano.clip2.Clip
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn

class ClipListViewModel @Inject constructor(coroutineScope: CoroutineScope) {
  val selectedClip = MutableStateFlow<Clip?>(value = null)
  val autoPlay = MutableStateFlow(value = true)

  /**
   * Starts as the placeholder list until loadClips runs.
   */
  val clips = MutableStateFlow(value = Clip.createPlaceholders())

  internal var sourceName: String? = null
  internal var sourceId: String? = null
  internal val clipStates = MutableStateFlow(value = emptyMap<String, ClipState>())
  var thumbnail: Drawable? = null

  internal fun loadClips(
    clips: List<Clip>,
    sourceName: String?,
    sourceId: String?,
    shareCountMap: Map<String, Int>,
    likeCountMap: Map<String, Int>,
    isLikedMap: Map<String, Boolean>
  ) {
    this.clips.value = clips
    this.sourceId = sourceId
    this.sourceName = sourceName
    // Each count takes the larger of the map entry and the clip's own value, so an absent entry
    // (0) never lowers it: map 5 and clip 3 give 5.
    clipStates.value = clips.associate { clip ->
      clip.id to ClipState(
        clip = clip,
        isLiked = MutableStateFlow(value = isLikedMap[clip.id] ?: clip.didLike),
        shareCount = MutableStateFlow(
          value = maxOf(shareCountMap[clip.id] ?: 0, clip.shareCount)
        ),
        likeCount = MutableStateFlow(
          value = maxOf(likeCountMap[clip.id] ?: 0, clip.likeCount)
        )
      )
    }
  }

  /**
   * Is -1 when nothing is selected or the selection is not in the list, because indexOf returns -1
   * in both cases.
   */
  internal val currentIndex = selectedClip.combine(clips) { clip, clips ->
    clips.indexOf(element = clip)
  }.stateIn(scope = coroutineScope, started = SharingStarted.Eagerly, initialValue = -1)

  internal fun findClip(clipId: String) = clips.value.find { it.id == clipId }

  internal fun selectClip(clipId: String, autoPlay: Boolean) {
    // Throws IllegalStateException for an unknown id; autoPlay is written before the selection
    // changes.
    val clip = checkNotNull(value = findClip(clipId = clipId)) {
      "clipId=$clipId is not present in clips"
    }.also { this.autoPlay.value = autoPlay }
    selectedClip.value = clip
  }
}
