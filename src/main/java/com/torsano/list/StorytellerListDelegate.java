/*
 * Adapts list-view callbacks to an optional home delegate and a load callback. Player dismissals
 * and tile visibility are passed on to homeDelegate when it is set, with the title from
 * errorProvider added to visibility events. A failed or empty data load reports errorProvider's
 * collection id through dataLoadCallback. The start of a load is ignored.
 */
package com.torsano.list;

import com.torsano.home.HomeCellElement;
import com.torsano.ui.list.StorytellerHomeDelegate;
import com.torsano.ui.list.StorytellerListViewDelegate;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class StorytellerListDelegate implements StorytellerListViewDelegate {
  public final Function1<String, Unit> dataLoadCallback;
  public final HomeCellElement errorProvider;
  public final StorytellerHomeDelegate homeDelegate;

  public StorytellerListDelegate(@NotNull Function1<? super String, Unit> dataLoadCallback,
      @Nullable HomeCellElement errorProvider,
      @Nullable StorytellerHomeDelegate homeDelegate) {
    // The cast holds because a function that accepts any supertype of String accepts every String.
    this.dataLoadCallback = (Function1<String, Unit>) dataLoadCallback;
    this.errorProvider = errorProvider;
    this.homeDelegate = homeDelegate;
  }

  @Override
  public void onDataLoadStarted() {

  }

  @Override
  public void onPlayerDismissed() {
    StorytellerHomeDelegate delegate = this.homeDelegate;
    if (delegate != null) {
      delegate.onPlayerDismissed();
    }
  }

  @Override
  public void tileBecameVisible(int index) {
    StorytellerHomeDelegate delegate = this.homeDelegate;
    if (delegate != null) {
      // The visible index is forwarded together with the title read from errorProvider.
      delegate.tileBecameVisible(index, errorProvider.getTitle());
    }
  }

  @Override
  public void onDataLoadComplete(boolean success, @Nullable com.torsano.domain.entities.Error error, int assetCount) {
    // Fires when loading failed or returned nothing. For example, success true with assetCount 0
    // still triggers it, while success true with 3 assets does not. The error argument is not
    // read.
    if (!success || assetCount < 1) {
      this.dataLoadCallback.invoke(errorProvider.getCollectionId());
    }

  }
}
