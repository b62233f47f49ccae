/*
 * The callback contract the SDK fires toward the host app, per backend. TmxLoginNotifier holds the
 * registered listeners and turns a Method value into the matching callback. onMemberUpdated comes
 * through its own notifier call.
 */
package com.dranotix.presencesdk.login;

/**
 * What the host app hears about sign-in, sign-out, tokens and the member.
 */
public interface PresenceLoginListener {

    /**
     * Each value maps to exactly one callback in TmxLoginNotifier's Method-based notify.
     * LOGOUT_ALL_SUCCESSFUL and CACHE_CLEARED ignore the backend passed with them.
     */
    enum Method {
        LOGIN_SUCCESSFUL,
        LOGIN_FAILED,
        LOGIN_CANCELLED,
        LOGOUT_SUCCESSFUL,
        LOGOUT_FAILED,
        LOGOUT_ALL_SUCCESSFUL,
        TOKEN_REFRESHED,
        REFRESH_TOKEN_FAILED,
        CACHE_CLEARED
    }

    /**
     * When this comes from the backend-wide notify, the token is the stored access token and is
     * never empty.
     */
    void onLoginSuccessful(TMLoginApi.BackendName backendName, String accessToken);

    /**
     * When sent by notifyLoginFailed, errorMessage is the UTF-8 body of the failed response, or ""
     * when there was none.
     */
    void onLoginFailed(TMLoginApi.BackendName backendName, String errorMessage);

    void onLoginCancelled(TMLoginApi.BackendName backendName);

    void onLoginMethodUsed(TMLoginApi.BackendName backendName, TMLoginApi.LoginMethod method);

    void onLoginForgotPasswordClicked(TMLoginApi.BackendName backendName);

    void onLoginWindowDidDisplay(TMLoginApi.BackendName backendName);

    void onCacheCleared();

    void onMemberUpdated(TMLoginApi.BackendName backendName, UserInfoManager.MemberInfo memberInfo);

    void onLogoutSuccessful(TMLoginApi.BackendName backendName);

    void onLogoutAllSuccessful();

    void onLogoutFailed(TMLoginApi.BackendName backendName, String errorMessage);

    void onTokenRefreshed(TMLoginApi.BackendName backendName, String accessToken);

    void onRefreshTokenFailed(TMLoginApi.BackendName backendName);
}
