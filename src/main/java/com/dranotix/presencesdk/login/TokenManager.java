/*
 * The single store for each backend's tokens, kept in one private SharedPreferences file. Keys are
 * the backend name plus a suffix, for example HOST_access_token. Writes go through apply, so they
 * update memory at once and reach disk later. writeAuthorizationTokens starts a session,
 * clearTokens removes it, and the in-memory refresh flags let callers see whether a refresh is
 * under way.
 */
package com.dranotix.presencesdk.login;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the access, refresh and id tokens of each backend in the SDK's preferences.
 */
public class TokenManager {

    private static final String PREFERENCES = "PresenceSdkTokens";
    private static final String ACCESS_TOKEN = "_access_token";
    private static final String REFRESH_TOKEN = "_refresh_token";
    private static final String EXPIRY = "_expiry";
    private static final String ID_TOKEN = "_id_token";
    private static final String MEMBER_ID = "_member_id";

    private static TokenManager sInstance;

    private final SharedPreferences mPreferences;
    /**
     * One refresh flag per backend, indexed by ordinal. The flags live only in memory, so a new
     * process starts with none set.
     */
    private final boolean[] mRefreshing = new boolean[TMLoginApi.BackendName.values().length];

    private TokenManager(Context context) {
        mPreferences = context.getApplicationContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public static synchronized TokenManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new TokenManager(context);
        }
        return sInstance;
    }

    /**
     * The stored access token, or "" when the backend is signed out.
     */
    public String getAccessToken(TMLoginApi.BackendName backendName) {
        // A signed-out backend reads as "" rather than null, which TmxLoginNotifier's empty check
        // treats as not signed in.
        return mPreferences.getString(backendName.name() + ACCESS_TOKEN, "");
    }

    public String getRefreshToken(TMLoginApi.BackendName backendName) {
        return mPreferences.getString(backendName.name() + REFRESH_TOKEN, "");
    }

    public long getTokenExpiry(TMLoginApi.BackendName backendName) {
        // Reads 0 when no expiry has been written; the unit is whatever callers of
        // writeAuthorizationTokens pass.
        return mPreferences.getLong(backendName.name() + EXPIRY, 0L);
    }

    public String getHostIdToken() {
        return mPreferences.getString(TMLoginApi.BackendName.HOST.name() + ID_TOKEN, "");
    }

    public void setHostIdToken(String idToken) {
        mPreferences.edit().putString(TMLoginApi.BackendName.HOST.name() + ID_TOKEN, idToken).apply();
    }

    public String getArchticsIdToken() {
        return mPreferences.getString(TMLoginApi.BackendName.ARCHTICS.name() + ID_TOKEN, "");
    }

    public void setArchticsIdToken(String idToken) {
        mPreferences.edit().putString(TMLoginApi.BackendName.ARCHTICS.name() + ID_TOKEN, idToken).apply();
    }

    /**
     * All four values go through one editor, so readers never see a new access token next to an
     * old refresh token. The id token is set separately.
     */
    public void writeAuthorizationTokens(TMLoginApi.BackendName backendName, String accessToken, String refreshToken,
                                         long expiryTime, String memberId) {
        mPreferences.edit()
                .putString(backendName.name() + ACCESS_TOKEN, accessToken)
                .putString(backendName.name() + REFRESH_TOKEN, refreshToken)
                .putLong(backendName.name() + EXPIRY, expiryTime)
                .putString(backendName.name() + MEMBER_ID, memberId)
                .apply();
    }

    /**
     * The flag methods share the instance lock, so a flag set on one thread is seen by
     * isRefreshing on another.
     */
    public synchronized void tokensRefreshStarted(TMLoginApi.BackendName backendName) {
        mRefreshing[backendName.ordinal()] = true;
    }

    public synchronized void tokensRefreshFinished(TMLoginApi.BackendName backendName) {
        mRefreshing[backendName.ordinal()] = false;
    }

    public synchronized boolean isRefreshing(TMLoginApi.BackendName backendName) {
        return mRefreshing[backendName.ordinal()];
    }

    /**
     * Also removes the id token, which writeAuthorizationTokens never sets, so every getter of a
     * cleared backend falls back to its default.
     */
    public void clearTokens(TMLoginApi.BackendName backendName) {
        mPreferences.edit()
                .remove(backendName.name() + ACCESS_TOKEN)
                .remove(backendName.name() + REFRESH_TOKEN)
                .remove(backendName.name() + EXPIRY)
                .remove(backendName.name() + ID_TOKEN)
                .remove(backendName.name() + MEMBER_ID)
                .apply();
    }
}
