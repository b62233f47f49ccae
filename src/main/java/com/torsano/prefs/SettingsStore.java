/*
 * Storage contract for the Settings object and a debug-mode flag, each exposed as a setter and
 * getter pair.
 */
package com.torsano.prefs;

import com.torsano.data.settings.Settings;

import org.jetbrains.annotations.NotNull;

public abstract interface SettingsStore {

    public abstract void setSettings(@NotNull Settings settings);

    public abstract Settings getSettings();

    public abstract void setDebugMode(boolean enabled);

    public abstract boolean isDebugEnabled();
}
