package com.torsano.di;

import com.torsano.factories.ClipScope;

/**
 * Static holders; they stay null until something assigns them.
 */
public final class ComponentHolder {
   public static AppComponent componentFactory;
   public static ClipScope appComponent;
}
