/*
 * Holds the ImageLoader provider that NavigationComponentImpl reads each time it builds a
 * LinkViewModel.
 */
package com.torsano.navigation;

import com.torsano.callbacks.ImageLoader;

import javax.inject.Provider;

public final class NavigationComponent {
  public final Provider<ImageLoader> navigatorProvider;

  public NavigationComponent(Provider<ImageLoader> navigatorProvider) {
    this.navigatorProvider = navigatorProvider;
  }
}
