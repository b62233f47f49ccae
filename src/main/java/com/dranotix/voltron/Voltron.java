/*
 * Keeps process-wide static state for the analytics units: initialize stores the application
 * context, the configuration and each unit, and the getters hand them back or throw
 * InitializationException while nothing has been stored. Every method is synchronized on the
 * class, so a getter never sees a half-finished initialize. initialize must run before any getter.
 * Calling it again replaces the context and config and drops every earlier unit.
 */
package com.dranotix.voltron;

import android.content.Context;

import com.dranotix.voltron.exception.InitializationException;

import java.util.HashMap;
import java.util.Map;

/**
 * The analytics unit's registry: the app context, the configuration and the units Voltron was
 * initialized with.
 */
public final class Voltron {

    private static Context appContext;
    private static Config config;
    private static final Map<Class<?>, VoltronUnit> units = new HashMap<>();

    private Voltron() {
    }

    public static synchronized void initialize(Context context, Config configuration, VoltronUnit... voltronUnits) {
        // The static field keeps the application context rather than the caller's context.
        appContext = context.getApplicationContext();
        config = configuration;
        units.clear();
        for (VoltronUnit unit : voltronUnits) {
            // Units are keyed by their exact runtime class. A later unit of the same class
            // replaces the earlier one, and getUnit with a superclass or interface finds nothing.
            units.put(unit.getClass(), unit);
        }
    }

    public static synchronized <T extends VoltronUnit> T getUnit(Class<T> unitClass) throws InitializationException {
        VoltronUnit unit = units.get(unitClass);
        if (unit == null) {
            throw new InitializationException(unitClass.getSimpleName() + " was not initialized with Voltron");
        }
        // The cast cannot fail, since the only key that finds this unit is its own class.
        return unitClass.cast(unit);
    }

    public static synchronized Config getConfig() throws InitializationException {
        if (config == null) {
            throw new InitializationException("Voltron is not initialized");
        }
        return config;
    }

    public static synchronized Context getAppContext() throws InitializationException {
        if (appContext == null) {
            throw new InitializationException("Voltron is not initialized");
        }
        return appContext;
    }

    /**
     * Logging of the requests, and the address hits are sent to (null: the Google Analytics service).
     */
    public static class Config {
        private final boolean loggingEnabled;
        private final String googleAnalyticsBaseUrl;

        public Config(boolean loggingEnabled, String googleAnalyticsBaseUrl) {
            this.loggingEnabled = loggingEnabled;
            this.googleAnalyticsBaseUrl = googleAnalyticsBaseUrl;
        }

        public boolean isLoggingEnabled() {
            return loggingEnabled;
        }

        public String getGoogleAnalyticsBaseUrl() {
            return googleAnalyticsBaseUrl;
        }
    }
}
