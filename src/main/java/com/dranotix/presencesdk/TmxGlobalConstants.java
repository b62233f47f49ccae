/*
 * Process-wide static settings shared across the SDK. The three base addresses start as empty
 * strings and stay that way until init copies them from string resources, so any reader that runs
 * before init sees empty strings. TMX_URL_CONFIG is a fixed path that init never changes. The
 * environment is a separate switch that is read and written through the two accessors.
 */
package com.dranotix.presencesdk;

import android.content.Context;

/**
 * Base addresses of the ticketing backend, the host sign-in service and the account pages. They are
 * read from the string resources presence_sdk_tmx_base_url, presence_sdk_sportsxr_host and
 * presence_sdk_host_am_url when the SDK is first created, so a run points them at its own server.
 */
public class TmxGlobalConstants {

    public static String TMX_BASE_URL = "";
    public static String TMX_URL_CONFIG = "/tmx";
    public static String HOST_AM_TICKETMASTER = "";
    public static String SPORTSXR_HOST = "";

    /**
     * Holds PRODUCTION until setEnvironment replaces it; nothing in init changes it.
     */
    private static PresenceSDK.SDKEnvironment sEnvironment = PresenceSDK.SDKEnvironment.PRODUCTION;

    /**
     * Needs a Context that can resolve the SDK's string resources, and each call overwrites all
     * three addresses.
     */
    static void init(Context context) {
        TMX_BASE_URL = context.getString(R.string.presence_sdk_tmx_base_url);
        HOST_AM_TICKETMASTER = context.getString(R.string.presence_sdk_host_am_url);
        SPORTSXR_HOST = context.getString(R.string.presence_sdk_sportsxr_host);
    }

    public static PresenceSDK.SDKEnvironment getEnvironment() {
        return sEnvironment;
    }

    public static void setEnvironment(PresenceSDK.SDKEnvironment environment) {
        sEnvironment = environment;
    }
}
