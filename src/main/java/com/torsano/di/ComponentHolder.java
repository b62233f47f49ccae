package com.torsano.di;

import android.content.Context;

import com.torsano.factories.ClipScope;

/**
 * Static holders; they stay null until something assigns them. init builds the graph once, from
 * the application context: the content provider does it at start, and the host app's initializer
 * does it on first use (Robolectric creates manifest providers only on first use).
 */
public final class ComponentHolder {
   public static AppComponent componentFactory;
   public static ClipScope appComponent;

   public static synchronized DaggerAppComponent init(Context context) {
      if (componentFactory == null) {
         Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
         DaggerAppComponent component = new DaggerAppComponent(appContext);
         componentFactory = component;
         // Component of the default data source
         appComponent = component.getScopeManager().getOrCreateComponent("DEFAULT_DATA_SOURCE", false);
         // Preferences need the context and logger before any other component reads user state.
         component.userStateProvider.get().initialize(appContext, component.getSettings());
      }
      return (DaggerAppComponent) componentFactory;
   }

   public static DaggerAppComponent getComponent() {
      if (componentFactory == null) {
         throw new IllegalStateException("The Storyteller graph is not built yet: call ComponentHolder.init(context)");
      }
      return (DaggerAppComponent) componentFactory;
   }
}
