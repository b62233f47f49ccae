/*
 * A process-wide singleton that holds the backend and sign-in method enums and one check run after
 * a failed token refresh. checkForRelogin reads the HTTP status from the Volley error. On 400 or
 * 401 it clears that backend's tokens through TokenManager before telling listeners through
 * TmxLoginNotifier, so listeners that read tokens then see the backend signed out.
 */
package com.dranotix.presencesdk.login;

import android.content.Context;

import com.android.volley.VolleyError;

/**
 * The two ticketing backends a fan signs in to, the ways of signing in, and the re-login check after a
 * failed token refresh.
 */
public class TMLoginApi {

    /**
     * Ordinals index TokenManager's refresh flags and names prefix its preference keys, so
     * renaming a value makes previously stored tokens unreadable.
     */
    public enum BackendName {
        HOST,
        ARCHTICS
    }

    public enum LoginMethod {
        WEB,
        QUICK_LOGIN,
        MODERN_ACCOUNTS
    }

    private static TMLoginApi sInstance;

    private final Context mContext;

    private TMLoginApi(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized TMLoginApi getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new TMLoginApi(context);
        }
        return sInstance;
    }

    /**
     * A refresh the server refuses (400 or 401) ends the session of that backend: its tokens are dropped
     * and the listeners hear the logout.
     */
    public void checkForRelogin(BackendName backendName, VolleyError error, Context context) {
        // Timeouts and connection failures carry no response, so they leave the session alone.
        if (error == null || error.networkResponse == null) {
            return;
        }
        int statusCode = error.networkResponse.statusCode;
        if (statusCode == 400 || statusCode == 401) {
            TokenManager.getInstance(context).clearTokens(backendName);
            TmxLoginNotifier.getInstance().notifyLoginListeners(PresenceLoginListener.Method.LOGOUT_SUCCESSFUL, backendName);
        }
    }
}
