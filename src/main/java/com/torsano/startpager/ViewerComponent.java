/*
 * Holds three providers, for a ScreenEventBus, a BasePlayer and a UserState, which
 * ViewerComponentImpl reads whenever it creates a StartPagerViewModel.
 */
package com.torsano.startpager;

import com.torsano.events.ScreenEventBus;
import com.torsano.player.BasePlayer;
import com.torsano.prefs.UserState;

import javax.inject.Provider;

public final class ViewerComponent {
  public final Provider<ScreenEventBus> viewerStateProvider;

  /**
   * statsProvider supplies the BasePlayer passed to the view model.
   */
  public final Provider<BasePlayer> statsProvider;

  public final Provider<UserState> userStateProvider;

  public ViewerComponent(Provider<ScreenEventBus> viewerStateProvider,
      Provider<BasePlayer> statsProvider, Provider<UserState> userStateProvider) {
    this.viewerStateProvider = viewerStateProvider;
    this.statsProvider = statsProvider;
    this.userStateProvider = userStateProvider;
  }
}
