/*
 * Process-wide singleton that maps environment ids to Environment entries and switches the app's
 * base URL through BaseConfig and an environment header in ConnectionFactory.DEFAULT_HEADERS. The
 * chosen id and header are kept in a private preferences file so setCurrentEnvironment can reapply
 * them, for example at startup. Environments must be registered with addEnvironment before
 * setEnvironment or setCurrentEnvironment, because ids missing from the map leave the base URL
 * unchanged.
 */
package com.belravel.nba.mobile.settings.application;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.util.config.BaseConfig;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * URL Settings Manager for switching environments.
 */
public class UrlSettingsManager {

    public static final String TAG = "UrlSettingsManager";
    public static final String PRODUCTION_KEY = "PRODUCTION";

    private static final UrlSettingsManager INSTANCE = new UrlSettingsManager();
    private static final String ENV_SETTINGS_PREF_FILENAME = "ENV_SETTINGS_PREF_FILENAME";
    private static final String PREF_ENV = "PREF_ENV";
    private static final String PREF_ENV_HEADER = "PREF_ENV_HEADER";
    /**
     * Plain HashMap with no synchronization; adding an id again replaces the earlier entry.
     */
    private final Map<String, Environment> mUrlMap = new HashMap<>();

    private UrlSettingsManager() {
    }

    public static UrlSettingsManager getInstance() {
        return INSTANCE;
    }

    /**
     * An unregistered id is logged and ignored, leaving both the URL and the saved id unchanged;
     * apply() saves asynchronously.
     */
    void setEnvironment(Context context, String environmentId) {
        if (!mUrlMap.containsKey(environmentId)) {
            Log.w(TAG, "No url set for " + environmentId + " environment");
            return;
        }
        BaseConfig.setBaseUrl(mUrlMap.get(environmentId).url);
        SharedPreferences.Editor editor = context.getSharedPreferences(ENV_SETTINGS_PREF_FILENAME,
                Context.MODE_PRIVATE).edit();
        editor.putString(PREF_ENV, environmentId);
        editor.apply();
    }

    void setEnvironmentHeader(Context context, String environmentHeader) {
        // The header takes effect at once for later requests; an empty value is stored as is and
        // only removed from the header map by setCurrentEnvironment.
        ConnectionFactory.DEFAULT_HEADERS.put("X-BelraVel-Environment", environmentHeader);
        SharedPreferences.Editor editor = context.getSharedPreferences(ENV_SETTINGS_PREF_FILENAME,
                Context.MODE_PRIVATE).edit();
        editor.putString(PREF_ENV_HEADER, environmentHeader);
        editor.apply();
    }

    public void addEnvironment(Environment environment) {
        mUrlMap.put(environment.id, environment);
    }

    public void setCurrentEnvironment(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(ENV_SETTINGS_PREF_FILENAME,
                Context.MODE_PRIVATE);
        // Falls back to PRODUCTION_KEY when nothing is saved; if that id is not registered either,
        // the base URL stays as configured.
        String environmentId = prefs.getString(PREF_ENV, PRODUCTION_KEY);
        String environmentHeader = prefs.getString(PREF_ENV_HEADER, "");
        if (mUrlMap.containsKey(environmentId)) {
            BaseConfig.setBaseUrl(mUrlMap.get(environmentId).url);
        }
        // An empty saved header removes the header entirely rather than sending an empty value.
        if (!TextUtils.isEmpty(environmentHeader)) {
            ConnectionFactory.DEFAULT_HEADERS.put("X-BelraVel-Environment", environmentHeader);
        } else {
            ConnectionFactory.DEFAULT_HEADERS.remove("X-BelraVel-Environment");
        }
    }

    /**
     * Returns null when the saved id has no registered environment.
     */
    Environment getCurrentEnvironment(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(ENV_SETTINGS_PREF_FILENAME,
                Context.MODE_PRIVATE);
        String environmentId = prefs.getString(PREF_ENV, PRODUCTION_KEY);
        return mUrlMap.get(environmentId);
    }

    Collection<Environment> getAllEnvironments() {
        // A live view of the map's values, so later registrations show through it.
        return mUrlMap.values();
    }
}
