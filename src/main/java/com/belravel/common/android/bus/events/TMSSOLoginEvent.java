/*
 * Bundles the five results of a ticket-wallet sign-in into immutable fields set once by the
 * constructor; each getter returns its field unchanged.
 */
package com.belravel.common.android.bus.events;

/**
 * Posted when the ticket wallet signs the user in: the token, the link to go on to, the embedded mode, whether the token is a host token, and the feature.
 */
public class TMSSOLoginEvent {
    public final String token;
    public final com.belravel.common.android.util.YCUrl ycUrl;
    public final boolean embeddedMode;
    public final boolean hostToken;
    public final String featureId;

    /**
     * embeddedMode and hostToken sit side by side as booleans, and token and featureId are both
     * Strings, so swapped arguments in either pair compile without complaint.
     */
    public TMSSOLoginEvent(String token, com.belravel.common.android.util.YCUrl ycUrl, boolean embeddedMode, boolean hostToken, String featureId) {
        this.token = token;
        this.ycUrl = ycUrl;
        this.embeddedMode = embeddedMode;
        this.hostToken = hostToken;
        this.featureId = featureId;
    }

    public String getToken() {
        return token;
    }

    public com.belravel.common.android.util.YCUrl getYCUrl() {
        return ycUrl;
    }

    public boolean isEmbeddedMode() {
        return embeddedMode;
    }

    public boolean isHostToken() {
        return hostToken;
    }

    public String getFeatureId() {
        return featureId;
    }
}
