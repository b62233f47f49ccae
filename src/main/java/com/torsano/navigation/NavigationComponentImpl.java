/*
 * Implements LinkViewModel.Factory by pairing the given URL with an ImageLoader fetched from the
 * component's provider for each new view model.
 */
package com.torsano.navigation;

public final class NavigationComponentImpl implements LinkViewModel.Factory {
  public final NavigationComponent navigationComponent;

  public NavigationComponentImpl(NavigationComponent navigationComponent) {
    this.navigationComponent = navigationComponent;
  }

  @Override
  public LinkViewModel createNavigation(String url) {
    return new LinkViewModel(url, navigationComponent.navigatorProvider.get());
  }
}
