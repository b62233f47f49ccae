/*
 * Keeps the current NetworkConfig in memory and mirrors its JSON text in a private
 * SharedPreferences file. The single instance is created lazily by getInstance. Its constructor
 * reads the stored JSON, falls back to an empty NetworkConfig when the text is absent or
 * malformed, and registers for NetworkConfigDownloadedEvent on the "NETWORK_BUS" RxBus. Each such
 * event goes through updateConfig, which replaces the in-memory config and persists the string
 * only when it parses.
 */
package com.belravel.common.android.network;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.belravel.common.android.util.RxBus;

/**
 * Stores the network config in SharedPreferences.
 */
public class SharedPreferenceStorageHelper implements NetworkConfigStorageHelper {

    private static final String TAG = SharedPreferenceStorageHelper.class.getSimpleName();
    /**
     * Created on the first getInstance call; the Context passed on that first call is the one
     * whose preferences are used from then on.
     */
    private static SharedPreferenceStorageHelper instance;
    private final String FILE_NETWORK_CONFIG = "file_networkconfig";
    private final String PREF_FILE_NETWORK_CONFIG = "pref_networkconfig";
    private NetworkConfig networkConfig;
    private SharedPreferences networkConfigPref;

    private SharedPreferenceStorageHelper(Context context) {
        networkConfigPref = context.getSharedPreferences(FILE_NETWORK_CONFIG, Context.MODE_PRIVATE);
        Log.d(TAG, "Initializing storage helper from disk..");
        String networkConfigString = networkConfigPref.getString(PREF_FILE_NETWORK_CONFIG, null);
        try {
            if (!TextUtils.isEmpty(networkConfigString)) {
                Gson gson = new Gson();
                networkConfig = gson.fromJson(networkConfigString, NetworkConfig.class);
            }
        } catch (JsonSyntaxException e) {
            Log.e(TAG, "Error retrieving network config:" + e.getMessage());
        } finally {
            // This runs whether parsing succeeded, failed or was skipped, so an empty or
            // unreadable stored value still leaves a default config instead of null.
            if (networkConfig == null) {
                Log.w(TAG, "No network configuration found.");
                networkConfig = new NetworkConfig();
            }
        }
        RxBus.getNamedInstance("NETWORK_BUS")
                .register(
                        NetworkConfigDownloadedEvent.class,
                        nce -> updateConfig(nce.newConfig)
                );
    }

    /**
     * Null or empty strings are ignored and the old config stays in place. The preference is
     * written only after fromJson returns without a JsonSyntaxException, so malformed text changes
     * neither memory nor disk. apply writes to disk asynchronously.
     */
    public void updateConfig(String configString) {
        if (!TextUtils.isEmpty(configString)) {
            Gson gson = new Gson();
            try {
                networkConfig = gson.fromJson(configString, NetworkConfig.class);
                networkConfigPref.edit().putString(PREF_FILE_NETWORK_CONFIG, configString).apply();
            } catch (JsonSyntaxException e) {
                Log.w(TAG, "Bad network config received");
            }
        }
    }

    public static SharedPreferenceStorageHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (SharedPreferenceStorageHelper.class) {
                if (instance == null) {
                    instance = new SharedPreferenceStorageHelper(context);
                }
            }
        }
        return instance;
    }

    @Override
    public NetworkConfig getNetworkConfig() {
        return networkConfig;
    }
}
