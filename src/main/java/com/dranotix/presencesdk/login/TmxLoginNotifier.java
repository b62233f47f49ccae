/*
 * A process-wide fan-out of sign-in events to the registered PresenceLoginListeners. Registration
 * methods lock the instance, and each notify copies the list first. A listener may therefore
 * register or unregister from inside a callback, and callbacks run on the caller's thread outside
 * the lock. The backend-wide notify reads tokens through TokenManager, so setContext must run
 * before it or no backend is reported.
 */
package com.dranotix.presencesdk.login;

import android.content.Context;

import com.android.volley.NetworkResponse;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Hands sign-in events on to the registered login listeners.
 */
public class TmxLoginNotifier {

    private static TmxLoginNotifier sInstance;

    /**
     * Insertion order is the order in which listeners are called.
     */
    private final List<PresenceLoginListener> mListeners = new ArrayList<>();

    private Context mContext;

    public static synchronized TmxLoginNotifier getInstance() {
        if (sInstance == null) {
            sInstance = new TmxLoginNotifier();
        }
        return sInstance;
    }

    public void setContext(Context context) {
        mContext = context.getApplicationContext();
    }

    public synchronized void registerLoginListener(PresenceLoginListener listener) {
        // A null listener is ignored, and one already present is not added again, so each listener
        // gets each event once.
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public synchronized void unregisterLoginListener(PresenceLoginListener listener) {
        mListeners.remove(listener);
    }

    public synchronized void unregisterAllLoginListeners() {
        mListeners.clear();
    }

    /**
     * The snapshot is taken under the lock; the notify loops then iterate the copy without holding
     * it.
     */
    private synchronized List<PresenceLoginListener> listeners() {
        return new ArrayList<>(mListeners);
    }

    /**
     * Sign-in ended: each backend that holds a token (or only the one named) is reported signed in, then
     * internal listeners hear that all sign-ins completed.
     */
    public void notifyLoginListeners(TMLoginApi.BackendName backendName) {
        List<PresenceLoginListener> listeners = listeners();
        for (TMLoginApi.BackendName backend : TMLoginApi.BackendName.values()) {
            // A null backendName reports every backend; otherwise only the named one. For example,
            // with HOST named and both backends signed in, only HOST reaches onLoginSuccessful.
            if (backendName != null && backend != backendName) {
                continue;
            }
            // Without a context the token reads as "" and every backend is skipped, though
            // onLoginAllCompleted still follows.
            String token = mContext == null ? "" : TokenManager.getInstance(mContext).getAccessToken(backend);
            if (token == null || token.isEmpty()) {
                continue;
            }
            for (PresenceLoginListener listener : listeners) {
                listener.onLoginSuccessful(backend, token);
            }
        }
        // Runs even when no backend had a token, so internal listeners always hear that sign-in
        // completed.
        for (PresenceLoginListener listener : listeners) {
            if (listener instanceof PresenceInternalLoginListener) {
                ((PresenceInternalLoginListener) listener).onLoginAllCompleted();
            }
        }
    }

    public void notifyLoginListeners(PresenceLoginListener.Method method, TMLoginApi.BackendName backendName) {
        notifyLoginListeners(method, backendName, null);
    }

    /**
     * value carries the token, an error message or nothing, depending on method; callbacks without
     * a value parameter drop it.
     */
    public void notifyLoginListeners(PresenceLoginListener.Method method, TMLoginApi.BackendName backendName, String value) {
        for (PresenceLoginListener listener : listeners()) {
            switch (method) {
                case LOGIN_SUCCESSFUL:
                    listener.onLoginSuccessful(backendName, value);
                    break;
                case LOGIN_FAILED:
                    listener.onLoginFailed(backendName, value);
                    break;
                case LOGIN_CANCELLED:
                    listener.onLoginCancelled(backendName);
                    break;
                case LOGOUT_SUCCESSFUL:
                    listener.onLogoutSuccessful(backendName);
                    break;
                case LOGOUT_FAILED:
                    listener.onLogoutFailed(backendName, value);
                    break;
                case LOGOUT_ALL_SUCCESSFUL:
                    listener.onLogoutAllSuccessful();
                    break;
                case TOKEN_REFRESHED:
                    listener.onTokenRefreshed(backendName, value);
                    break;
                case REFRESH_TOKEN_FAILED:
                    listener.onRefreshTokenFailed(backendName);
                    break;
                case CACHE_CLEARED:
                    listener.onCacheCleared();
                    break;
            }
        }
    }

    /**
     * A null response or null body gives "" as the message rather than null.
     */
    public void notifyLoginFailed(Context context, TMLoginApi.BackendName backendName, NetworkResponse response) {
        String message = "";
        if (response != null && response.data != null) {
            message = new String(response.data, StandardCharsets.UTF_8);
        }
        notifyLoginListeners(PresenceLoginListener.Method.LOGIN_FAILED, backendName, message);
    }

    /**
     * UserInfoManager sends this after storing the member, so getMemberInfo already returns it
     * while listeners run.
     */
    public void notifyMemberUpdated(TMLoginApi.BackendName backendName, UserInfoManager.MemberInfo memberInfo) {
        for (PresenceLoginListener listener : listeners()) {
            listener.onMemberUpdated(backendName, memberInfo);
        }
    }
}
