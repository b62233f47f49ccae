/*
 * Holds ticket wallet configurations that each init fetches once on an RxJava io thread, using the
 * cached OkHttp client and parsing with Gson. setConfigurations turns every entry's colour into an
 * int before it publishes the list through a volatile field, so a reader on another thread sees
 * either the empty list or the fully prepared one. Until the fetch ends, and after a failed
 * status, a missing body or an error, lookups see the empty list and return null.
 */
package com.belravel.integrations.ticketmaster;

import android.graphics.Color;
import android.text.TextUtils;

import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.network.OkConnectionFactory;
import com.belravel.common.android.util.DLog;
import com.belravel.integrations.ticketmaster.data.TMPresenceConfiguration;
import com.belravel.integrations.ticketmaster.data.TMPresenceConfigurations;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;
import okhttp3.Response;
import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * Loads the ticket wallet configurations (JSON {"configurations":[...]}) from
 * config_base_url + TM_CONFIG path and gives the launcher the one a link names, or the default.
 * A configuration without its own branding colour gets the team colour given at init.
 */
public class TMPresenceConfigManager {

    private static final String TAG = "TMPresenceConfigManager";
    /**
     * Replaced on every init and null until the first init, so getInstance returns null before
     * then.
     */
    private static TMPresenceConfigManager instance;

    private final int teamColor;
    private volatile List<TMPresenceConfiguration> configurations = new ArrayList<TMPresenceConfiguration>();

    private TMPresenceConfigManager(int teamColor) {
        this.teamColor = teamColor;
    }

    public static void init(final String configBaseUrl, final String configPath, int teamColor, String teamName) {
        instance = new TMPresenceConfigManager(teamColor);
        // The fetch result goes to this captured manager, so a later init cannot have its new
        // manager overwritten by an older, slower fetch.
        final TMPresenceConfigManager manager = instance;
        Observable.fromCallable(() -> {
            String url = ConnectionFactory.addQueryParameters(configBaseUrl + configPath, ConnectionFactory.DEFAULT_PARAMETERS);
            // try-with-resources closes the response and its body stream after Gson reads it, and
            // also on the early null return.
            try (Response response = OkConnectionFactory.getCachedClient().newCall(new Request.Builder().url(url).build()).execute()) {
                if (!response.isSuccessful() || response.body() == null)
                    return null;
                return new Gson().fromJson(response.body().charStream(), TMPresenceConfigurations.class);
            }
        }).subscribeOn(Schedulers.io()).subscribe(manager::setConfigurations,
                error -> DLog.w(TAG, "Error loading ticket wallet configurations: " + error.getMessage()));
    }

    public static TMPresenceConfigManager getInstance() {
        return instance;
    }

    void setConfigurations(TMPresenceConfigurations loaded) {
        if (loaded == null || loaded.getConfigurations() == null)
            return;
        for (TMPresenceConfiguration config : loaded.getConfigurations()) {
            int color = teamColor;
            // An entry whose brandingColor is empty, or is rejected by Color.parseColor (for
            // example "#12", which is too short), keeps teamColor.
            if (!TextUtils.isEmpty(config.getBrandingColor())) {
                try {
                    color = Color.parseColor(config.getBrandingColor());
                } catch (IllegalArgumentException ignored) {
                }
            }
            config.setBrandingColorInt(color);
        }
        configurations = loaded.getConfigurations();
    }

    /**
     * Ids are compared with equals, so case matters; a null id, an unknown id or an entry with a
     * null id falls through to the default.
     */
    public TMPresenceConfiguration getConfigForID(String id) {
        for (TMPresenceConfiguration config : configurations) {
            if (config.getId() != null && config.getId().equals(id))
                return config;
        }
        return getDefaultConfiguration();
    }

    /**
     * The first entry flagged default wins. With none flagged, the first entry is used, and an
     * empty list gives null.
     */
    public TMPresenceConfiguration getDefaultConfiguration() {
        for (TMPresenceConfiguration config : configurations) {
            if (config.isDefault())
                return config;
        }
        return configurations.isEmpty() ? null : configurations.get(0);
    }
}
