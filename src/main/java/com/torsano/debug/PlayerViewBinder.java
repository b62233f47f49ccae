/*
 * Declares three ways to bind a View: to an ExoPlayer, to the story pager's view model, or to the
 * clip pager's view model, the latter two inside a caller-supplied coroutine scope.
 */
package com.torsano.debug;

import android.view.View;

import com.google.android.exoplayer2.ExoPlayer;
import com.torsano.ui.pager.ClipPagerViewModel;
import com.torsano.ui.pager.StoryPagerViewModel;

import kotlinx.coroutines.CoroutineScope;

public interface PlayerViewBinder {
   public void bindPlayer(View view, ExoPlayer player);

   public void bindStoryPager(View view, StoryPagerViewModel viewModel, CoroutineScope scope);

   public void bindClipPager(View view, ClipPagerViewModel viewModel, CoroutineScope scope);
}
