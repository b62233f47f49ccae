/*
 * Holds the app component and returns a new AppComponentImpl over it, as the ClipScope
 * subcomponent, on every createSubcomponent call.
 */
package com.torsano.di;

import com.torsano.factories.ClipScope;

public final class ComponentProvider implements ClipScope.DataSourceComponentBuilder {
  public final DaggerAppComponent appComponent;

  public ComponentProvider(DaggerAppComponent appComponent) {
    this.appComponent = appComponent;
  }

  @Override
  public final ClipScope createSubcomponent() {
    return new AppComponentImpl(appComponent);
  }
}
