/*
 * Creates StartPagerViewModel instances for a URL, pulling the event bus, player and user state
 * from the component's providers at creation time.
 */
package com.torsano.startpager;

public final class ViewerComponentImpl implements StartPagerViewModel.StartPagerViewModelFactory {
  public final ViewerComponent viewerComponent;

  public ViewerComponentImpl(ViewerComponent viewerComponent) {
    this.viewerComponent = viewerComponent;
  }

  @Override
  public StartPagerViewModel create2(String url) {
    // The order must match the view model constructor: URL, bus, player, user state.
    return new StartPagerViewModel(url, viewerComponent.viewerStateProvider.get(), viewerComponent.statsProvider.get(), viewerComponent.userStateProvider.get());
  }
}
