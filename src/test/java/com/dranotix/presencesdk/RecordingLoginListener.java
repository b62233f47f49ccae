/*
 * Implements both the login and the config listener interfaces and appends one string per callback
 * to calls, in arrival order, so tests can assert exact sequences. Callbacks tied to a backend
 * mostly append the backend name after a colon, and the others append a bare tag. It also keeps
 * the access token from the last successful login and the member info from the last update.
 */
package com.dranotix.presencesdk;

import com.dranotix.presencesdk.login.PresenceInternalLoginListener;
import com.dranotix.presencesdk.login.PresenceSdkConfigListener;
import com.dranotix.presencesdk.login.TMLoginApi;
import com.dranotix.presencesdk.login.UserInfoManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Writes down the callbacks the SDK makes, as the host app's launcher receives them.
 */
public class RecordingLoginListener implements PresenceInternalLoginListener, PresenceSdkConfigListener {
    /**
     * The list is public and mutable; tests clear it between phases so they check only the
     * callbacks that come later.
     */
    public final List<String> calls = new ArrayList<>();
    public String token;
    public UserInfoManager.MemberInfo member;

    @Override public void onPresenceSdkConfigSuccessful() { calls.add("configSuccessful"); }
    /**
     * The error code follows the colon, for example "configFailed:" +
     * CONFIG_ERROR_NO_CONSUMER_KEY.
     */
    @Override public void onPresenceSdkConfigFailed(String errorCode) { calls.add("configFailed:" + errorCode); }
    @Override public void onLoginSuccessful(TMLoginApi.BackendName backendName, String accessToken) {
        calls.add("loginSuccessful:" + backendName);
        // Only onLoginSuccessful stores the token; onTokenRefreshed records just a tag, so token
        // keeps the value from sign-in.
        token = accessToken;
    }
    @Override public void onLoginFailed(TMLoginApi.BackendName backendName, String errorMessage) { calls.add("loginFailed:" + backendName); }
    @Override public void onLoginCancelled(TMLoginApi.BackendName backendName) { calls.add("loginCancelled"); }
    @Override public void onLoginMethodUsed(TMLoginApi.BackendName backendName, TMLoginApi.LoginMethod method) { calls.add("loginMethodUsed"); }
    @Override public void onLoginForgotPasswordClicked(TMLoginApi.BackendName backendName) { calls.add("forgotPassword"); }
    @Override public void onLoginWindowDidDisplay(TMLoginApi.BackendName backendName) { calls.add("loginWindow"); }
    @Override public void onCacheCleared() { calls.add("cacheCleared"); }
    @Override public void onMemberUpdated(TMLoginApi.BackendName backendName, UserInfoManager.MemberInfo memberInfo) {
        calls.add("memberUpdated:" + backendName);
        member = memberInfo;
    }
    @Override public void onLogoutSuccessful(TMLoginApi.BackendName backendName) { calls.add("logoutSuccessful:" + backendName); }
    @Override public void onLogoutAllSuccessful() { calls.add("logoutAllSuccessful"); }
    @Override public void onLogoutFailed(TMLoginApi.BackendName backendName, String errorMessage) { calls.add("logoutFailed"); }
    @Override public void onTokenRefreshed(TMLoginApi.BackendName backendName, String accessToken) { calls.add("tokenRefreshed"); }
    @Override public void onRefreshTokenFailed(TMLoginApi.BackendName backendName) { calls.add("refreshTokenFailed"); }
    @Override public void onLoginAllCompleted() { calls.add("loginAllCompleted"); }
}
