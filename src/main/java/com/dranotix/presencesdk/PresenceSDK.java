/*
 * Process-wide singleton over the ticketing components: it keeps the application context and
 * forwards configuration, branding and account-option choices. start weakly remembers the host
 * activity with a container id, registers the caller's login listener plus an internal one, tries
 * a host token refresh, then puts the event list or a sign-in fragment into the container. The
 * internal listener re-runs that choice after every successful sign-in and after signing out of
 * all, so the container follows the token state. logOut and jumpToOrderOrEvent use only the stored
 * context and do not need start.
 */
package com.dranotix.presencesdk;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dranotix.presencesdk.event_tickets.EventTicketsActivityChooser;
import com.dranotix.presencesdk.eventlist.TmxEventListModel;
import com.dranotix.presencesdk.eventlist.TmxEventListRepoImpl;
import com.dranotix.presencesdk.eventlist.TmxEventListResponseBody;
import com.dranotix.presencesdk.eventlist.TmxEventListView;
import com.dranotix.presencesdk.login.ConfigManager;
import com.dranotix.presencesdk.login.PresenceLoginListener;
import com.dranotix.presencesdk.login.PresenceSdkConfigListener;
import com.dranotix.presencesdk.login.QuickLoginResolver;
import com.dranotix.presencesdk.login.QuickModernAccountsLoginFragment;
import com.dranotix.presencesdk.login.SportsXRLoginFragment;
import com.dranotix.presencesdk.login.SportsXRRepository;
import com.dranotix.presencesdk.login.SportsXRRequestResolver;
import com.dranotix.presencesdk.login.TMLoginApi;
import com.dranotix.presencesdk.login.TmxLoginNotifier;
import com.dranotix.presencesdk.login.TokenManager;
import com.dranotix.presencesdk.login.UserInfoManager;
import com.dranotix.presencesdk.network.TmxNetworkRequestListener;
import com.dranotix.presencesdk.network.TmxNetworkRequestQueue;
import com.dranotix.presencesdk.util.PresenceSdkBrandingColor;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Entry point of the ticketing SDK: configuration, the ticketing screen, sign-in state and sign-out.
 */
public class PresenceSDK {

    public static final String VERSION_NUMBER = "2.20.0";
    /**
     * Sent to every config listener whenever ConfigManager rejects a configuration, whatever the
     * cause.
     */
    public static final String CONFIG_ERROR_NO_CONSUMER_KEY = "NO_CONSUMER_KEY";

    public enum LoginAccountOption {
        CREATE_ACCOUNT,
        FORGOT_PASSWORD
    }

    /**
     * Chooses what matches() compares the id with: each event's own ids, or the order ids of its
     * host orders.
     */
    public enum EventIdType {
        event,
        order
    }

    public enum SDKEnvironment {
        PRODUCTION,
        PREPROD,
        TEST
    }

    /**
     * Built on the first getPresenceSDK call; later calls return it and ignore their context.
     */
    private static PresenceSDK sInstance;

    private final Context mContext;
    private final List<PresenceSdkConfigListener> mConfigListeners = new ArrayList<>();
    private LoginAccountOption mLoginAccountOption = LoginAccountOption.FORGOT_PASSWORD;
    /**
     * Weak, so the long-lived singleton does not keep a finished activity alive; it starts empty,
     * so showContainerFragment does nothing before start.
     */
    private WeakReference<FragmentActivity> mStartedActivity = new WeakReference<>(null);
    private int mContainerId;

    private PresenceSDK(Context context) {
        // The application context is kept because the singleton outlives any activity.
        mContext = context.getApplicationContext();
        TmxGlobalConstants.init(mContext);
        TmxLoginNotifier.getInstance().setContext(mContext);
    }

    /**
     * Synchronized so concurrent first calls cannot build two instances.
     */
    public static synchronized PresenceSDK getPresenceSDK(Context context) {
        if (sInstance == null) {
            sInstance = new PresenceSDK(context);
        }
        return sInstance;
    }

    public String getVersionNumber() {
        return VERSION_NUMBER;
    }

    public synchronized void registerConfigListener(PresenceSdkConfigListener listener) {
        // Null and duplicate listeners are ignored, so each registered listener hears a config
        // result once.
        if (listener != null && !mConfigListeners.contains(listener)) {
            mConfigListeners.add(listener);
        }
    }

    public synchronized void unregisterConfigListener(PresenceSdkConfigListener listener) {
        mConfigListeners.remove(listener);
    }

    public void setLoginAccountOptionButton(LoginAccountOption option) {
        mLoginAccountOption = option;
    }

    public LoginAccountOption getLoginAccountOptionButton() {
        return mLoginAccountOption;
    }

    public void setBrandingColors(int brandingColor, int headerColor, int ticketColor) {
        PresenceSdkBrandingColor.setBrandingColors(brandingColor, headerColor, ticketColor);
    }

    /**
     * Stores the configuration and tells the config listeners whether it was taken.
     */
    public void setConfig(String consumerKey, String teamDisplayName, boolean useNewAccountManager,
                          boolean quickLogin, boolean autoQuickLogin) {
        boolean taken = ConfigManager.getInstance(mContext)
                .setConfig(consumerKey, teamDisplayName, useNewAccountManager, quickLogin, autoQuickLogin);
        List<PresenceSdkConfigListener> listeners;
        synchronized (this) {
            // Listeners are copied under the lock and called outside it, so a listener may
            // register or unregister during its callback without disturbing the loop.
            listeners = new ArrayList<>(mConfigListeners);
        }
        for (PresenceSdkConfigListener listener : listeners) {
            if (taken) {
                listener.onPresenceSdkConfigSuccessful();
            } else {
                listener.onPresenceSdkConfigFailed(CONFIG_ERROR_NO_CONSUMER_KEY);
            }
        }
    }

    public boolean isLoggedIn() {
        TokenManager tokenManager = TokenManager.getInstance(mContext);
        // Signed in means a non-empty access token for HOST or ARCHTICS; expiry is not checked, so
        // an expired HOST token still counts.
        return !tokenManager.getAccessToken(TMLoginApi.BackendName.HOST).isEmpty()
                || !tokenManager.getAccessToken(TMLoginApi.BackendName.ARCHTICS).isEmpty();
    }

    /**
     * Shows the ticketing screen in the container: the event list when signed in, else the sign-in entry.
     * Once a sign-in completes the container switches to the event list.
     */
    public void start(FragmentActivity activity, int containerId, PresenceLoginListener listener) {
        mStartedActivity = new WeakReference<>(activity);
        mContainerId = containerId;
        TmxLoginNotifier.getInstance().registerLoginListener(listener);
        // Keeps the container in step with sign-in and sign-out-of-all events.
        TmxLoginNotifier.getInstance().registerLoginListener(mSwitchToEventsListener);
        // Tried before the fragment is chosen; that choice needs only a non-empty access token,
        // not an unexpired one.
        refreshExpiredHostToken();
        showContainerFragment();
    }

    /**
     * A host session from the web sign-in whose access token has expired gets new tokens with its refresh
     * token; the listeners hear onTokenRefreshed, or onRefreshTokenFailed and a re-login check.
     */
    private void refreshExpiredHostToken() {
        TokenManager tokenManager = TokenManager.getInstance(mContext);
        String refreshToken = tokenManager.getRefreshToken(TMLoginApi.BackendName.HOST);
        // There is nothing to do without a refresh token, while a refresh is already running, or
        // while the expiry is still ahead of the clock; an expiry equal to the current time counts
        // as expired.
        if (refreshToken.isEmpty() || tokenManager.isRefreshing(TMLoginApi.BackendName.HOST)
                || tokenManager.getTokenExpiry(TMLoginApi.BackendName.HOST) > System.currentTimeMillis()) {
            return;
        }
        SportsXRRepository repository = new SportsXRRepository(mContext);
        // Only tokens that came from the web sign-in are refreshed here.
        if (!repository.isTokenFromSportsXR()) {
            return;
        }
        // Marked before the request goes out, so a second start during it returns at the
        // isRefreshing check.
        tokenManager.tokensRefreshStarted(TMLoginApi.BackendName.HOST);
        new SportsXRRequestResolver(repository, ConfigManager.getInstance(mContext).getSportsXRServiceSettings())
                .refreshToken(refreshToken);
    }

    private void showContainerFragment() {
        FragmentActivity activity = mStartedActivity.get();
        // The login listener can fire after the host activity is gone or cleared from the weak
        // reference; then no transaction is attempted.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        Fragment fragment;
        // Order matters: any token wins, then quick login with modern accounts picks its HOST
        // fragment, and the web sign-in fragment is the fallback.
        if (isLoggedIn()) {
            fragment = TmxEventListView.newInstance();
        } else if (new QuickLoginResolver(mContext).isQuickLoginAndModernAccounts()) {
            fragment = QuickModernAccountsLoginFragment.Companion.newInstance(TMLoginApi.BackendName.HOST);
        } else {
            fragment = SportsXRLoginFragment.Companion.newInstance();
        }
        // The sign-in ends while the sign-in screen covers the host activity, so the switch may come
        // after the host saved its state.
        activity.getSupportFragmentManager().beginTransaction().replace(mContainerId, fragment).commitAllowingStateLoss();
    }

    /**
     * Signs out of every backend: the host session is ended at the sign-in service, tokens and member
     * data are dropped, then the listeners hear each logout and the logout of all.
     */
    public void logOut() {
        TokenManager tokenManager = TokenManager.getInstance(mContext);
        String hostIdToken = tokenManager.getHostIdToken();
        // The host session is ended remotely only when an id token exists; the empty callback
        // means local sign-out goes on whatever the service answers.
        if (hostIdToken != null && !hostIdToken.isEmpty()) {
            SportsXRRepository repository = new SportsXRRepository(mContext);
            new SportsXRRequestResolver(repository, ConfigManager.getInstance(mContext).getSportsXRServiceSettings())
                    .logoutRequest(hostIdToken, result -> { });
        }
        List<TMLoginApi.BackendName> loggedOut = new ArrayList<>();
        for (TMLoginApi.BackendName backend : TMLoginApi.BackendName.values()) {
            // Backends are recorded before clearing, so LOGOUT_SUCCESSFUL goes only to those that
            // had an access token, though every backend's tokens are cleared.
            if (!tokenManager.getAccessToken(backend).isEmpty()) {
                loggedOut.add(backend);
            }
            tokenManager.clearTokens(backend);
        }
        UserInfoManager.getInstance(mContext).clearMemberInfo();
        // Tokens and member data are gone before any listener is told, so a listener checking
        // isLoggedIn, such as the switch listener through showContainerFragment, already sees the
        // signed-out state. With only HOST signed in, listeners get one LOGOUT_SUCCESSFUL for
        // HOST, then LOGOUT_ALL_SUCCESSFUL with a null backend.
        TmxLoginNotifier notifier = TmxLoginNotifier.getInstance();
        for (TMLoginApi.BackendName backend : loggedOut) {
            notifier.notifyLoginListeners(PresenceLoginListener.Method.LOGOUT_SUCCESSFUL, backend);
        }
        notifier.notifyLoginListeners(PresenceLoginListener.Method.LOGOUT_ALL_SUCCESSFUL, null);
    }

    /**
     * Opens the tickets screen of the event with that id, or of the event that holds that order.
     */
    public void jumpToOrderOrEvent(final Context context, final String id, final EventIdType type) {
        // The repository uses the stored application context; the caller's context is used only to
        // build and start the activity.
        new TmxEventListRepoImpl(mContext, TmxNetworkRequestQueue.getInstance(mContext))
                .getEventList(new TmxNetworkRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        TmxEventListResponseBody body = TmxEventListResponseBody.fromJson(response);
                        // A null body or one with no events opens nothing, and onError below
                        // ignores failures, so the call can end with no visible result.
                        if (body == null || body.events == null) {
                            return;
                        }
                        for (TmxEventListResponseBody.TmEvent event : body.events) {
                            // The first matching event wins and the loop stops.
                            if (matches(event, id, type)) {
                                Intent intent = EventTicketsActivityChooser.Companion
                                        .chooseActivity(context, ConfigManager.getInstance(context));
                                intent.putExtra(TmxEventListView.EXTRA_EVENT_INFO, new TmxEventListModel.EventInfo(event));
                                // NEW_TASK lets the start succeed when the context is not an
                                // activity, such as an application context.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
                                return;
                            }
                        }
                    }

                    @Override
                    public void onError(int statusCode, String error) {
                    }
                });
    }

    private static boolean matches(TmxEventListResponseBody.TmEvent event, String id, EventIdType type) {
        // id is dereferenced, so it must not be null; for event lookups it matches either the
        // event id or the host event id.
        if (type == EventIdType.event) {
            return id.equals(event.mEventId) || id.equals(event.mHostEventId);
        }
        // Order ids match a host order's id or its legacy id; an event with no host orders never
        // matches an order id.
        if (event.mHostOrders != null) {
            for (TmxEventListResponseBody.HostOrder order : event.mHostOrders) {
                if (id.equals(order.mOrderId) || id.equals(order.mLegacyOrderId)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Only onLoginSuccessful and onLogoutAllSuccessful act, and both re-run showContainerFragment,
     * which re-reads the tokens instead of trusting the event; every other callback is ignored.
     */
    private final PresenceLoginListener mSwitchToEventsListener = new PresenceLoginListener() {
        @Override
        public void onLoginSuccessful(TMLoginApi.BackendName backendName, String accessToken) {
            showContainerFragment();
        }

        @Override
        public void onLogoutAllSuccessful() {
            showContainerFragment();
        }

        @Override
        public void onLoginFailed(TMLoginApi.BackendName backendName, String errorMessage) {
        }

        @Override
        public void onLoginCancelled(TMLoginApi.BackendName backendName) {
        }

        @Override
        public void onLoginMethodUsed(TMLoginApi.BackendName backendName, TMLoginApi.LoginMethod method) {
        }

        @Override
        public void onLoginForgotPasswordClicked(TMLoginApi.BackendName backendName) {
        }

        @Override
        public void onLoginWindowDidDisplay(TMLoginApi.BackendName backendName) {
        }

        @Override
        public void onCacheCleared() {
        }

        @Override
        public void onMemberUpdated(TMLoginApi.BackendName backendName, UserInfoManager.MemberInfo memberInfo) {
        }

        @Override
        public void onLogoutSuccessful(TMLoginApi.BackendName backendName) {
        }

        @Override
        public void onLogoutFailed(TMLoginApi.BackendName backendName, String errorMessage) {
        }

        @Override
        public void onTokenRefreshed(TMLoginApi.BackendName backendName, String accessToken) {
        }

        @Override
        public void onRefreshTokenFailed(TMLoginApi.BackendName backendName) {
        }
    };
}
