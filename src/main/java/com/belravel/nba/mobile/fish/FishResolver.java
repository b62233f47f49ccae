/*
 * Turns a routed link into an Intent that opens FishWebActivity. The link's hostname, scanEndpoint
 * and token query values are copied into the intent's extras, falling back to the values given to
 * the constructor. The inherited feature value then chooses which screen the activity shows first.
 */
package com.belravel.nba.mobile.fish;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.YCUrl;

public class FishResolver extends AbstractYcUrlResolver {
    private String baseUrl;
    private String scanEndpoint;
    private String authToken;

    /** The router's form: the link names the host, scan endpoint and token. */
    public FishResolver() {
        // No fallbacks are set, so any value missing from the link reaches the activity as a null
        // extra.
        this(null, null, null);
    }

    public FishResolver(String baseUrl, String scanEndpoint, String authToken) {
        this.baseUrl = baseUrl;
        this.scanEndpoint = scanEndpoint;
        this.authToken = authToken;
    }

    @Override
    public Intent resolve(YCUrl ycUrl, Context context) {
        // Parses the link first, because the switch below reads the inherited feature field
        // afterwards.
        parseYCUrl(ycUrl);

        Intent intent = new Intent(context, FishWebActivity.class);

        String fishBaseUrl = ycUrl.getQueryParameter("hostname");

        // make sure base url is properly formatted
        if (!TextUtils.isEmpty(fishBaseUrl) && !fishBaseUrl.endsWith("/")) {
            // A trailing slash is needed because the activity appends paths straight onto this
            // value, so "abc" becomes "abc/" and later "abc/landing/…".
            fishBaseUrl = fishBaseUrl + "/";
        }

        String scanApiEndpoint = ycUrl.getQueryParameter("scanEndpoint");

        // make sure scanEndpoint is properly formatted
        if (!TextUtils.isEmpty(scanApiEndpoint) && !scanApiEndpoint.endsWith("/")) {
            scanApiEndpoint = scanApiEndpoint + "/";
        }

        String fishAuthToken = ycUrl.getQueryParameter("token");

        // Values from the link win, and a value that is missing or empty falls back to the
        // constructor's. The fallback is not given a trailing slash.
        if (TextUtils.isEmpty(fishBaseUrl)) {
            fishBaseUrl = baseUrl;
        }

        if (TextUtils.isEmpty(scanApiEndpoint)) {
            scanApiEndpoint = scanEndpoint;
        }

        if (TextUtils.isEmpty(fishAuthToken)) {
            fishAuthToken = authToken;
        }

        intent.putExtra(FishWebActivity.EXTRA_BASE_URL, fishBaseUrl);
        intent.putExtra(FishWebActivity.EXTRA_FISH_SCAN_ENDPOINT, scanApiEndpoint);
        intent.putExtra(FishWebActivity.EXTRA_FISH_AUTH_TOKEN, fishAuthToken);

        // If the feature matches no case, no action extra is set, and the activity then uses its
        // default of 1, which is FISH_ACTION_QR.
        switch (feature) {
            case "FISH_QR_READER":
                intent.putExtra(FishWebActivity.EXTRA_FISH_ACTION, FishWebActivity.FISH_ACTION_SCAN);
                break;
            case "FISH_SHOW_QR":
                intent.putExtra(FishWebActivity.EXTRA_FISH_ACTION, FishWebActivity.FISH_ACTION_QR);
                break;
            case "FISH_SHOW_BADGES":
                intent.putExtra(FishWebActivity.EXTRA_FISH_ACTION, FishWebActivity.FISH_ACTION_BADGES);
        }

        return intent;
    }

    @Override
    public String[] getFeatures() {
        return new String[]{
                "FISH_QR_READER",
                "FISH_SHOW_BADGES",
                "FISH_SHOW_QR"
        };
    }
}
