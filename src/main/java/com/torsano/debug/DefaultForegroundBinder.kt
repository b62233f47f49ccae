/*
 * Puts debug drawables in a view's foreground: player statistics for a player view, and text
 * overlays for the clip and story pagers. Each bind returns early and leaves the foreground
 * unchanged unless its preference check passes.
 */
package com.torsano.debug

import android.view.View
import com.google.android.exoplayer2.ExoPlayer
import com.torsano.prefs.UserState
import com.torsano.ui.pager.ClipPagerViewModel
import com.torsano.ui.pager.StoryPagerViewModel
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope

class DefaultForegroundBinder @Inject constructor(
  val preferences: UserState
): PlayerViewBinder {
  override fun bindPlayer(view: View, player: ExoPlayer?) {
    if (!preferences.isActive()) {
      return
    }

    // A null player sets the foreground to null, which removes any drawable set earlier.
    view.foreground = player?.let {
      PlayerStatsDrawable(it)
    }
  }

  override fun bindClipPager(view: View, pagerViewModel: ClipPagerViewModel, scope: CoroutineScope) {
    if (!preferences.isReady()) {
      return
    }

    view.foreground = ClipDebugOverlay(pagerViewModel, scope)
  }

  override fun bindStoryPager(view: View, pagerViewModel: StoryPagerViewModel, scope: CoroutineScope) {
    if (!preferences.isReady()) {
      return
    }

    view.foreground = TransitionDebugDrawable(pagerViewModel, scope)
  }
}
