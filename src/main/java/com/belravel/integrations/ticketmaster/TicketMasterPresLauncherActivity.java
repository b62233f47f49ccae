/*
 * Hosts the Presence SDK ticket screen inside a menu activity and passes its login state on to the
 * app's own SSO through RxBus events. onCreate reads optional launch extras and the consumer key
 * kept from the previous launch, resolves a TMPresenceConfiguration, and finishes at once if none
 * is found. Otherwise it calls configurePresence, which registers this activity as the SDK config
 * listener and ends with setConfig. After the SDK reports success, the activity starts the SDK
 * fragment and registers itself for login callbacks and the analytics receiver. Login callbacks
 * then post an SSO or third-party login event, jump to a requested event or order, or leave the
 * gate for a URL, often finishing the activity.
 */
package com.belravel.integrations.ticketmaster;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dranotix.presencesdk.PresenceSDK;
import com.dranotix.presencesdk.login.PresenceInternalLoginListener;
import com.dranotix.presencesdk.login.PresenceSdkConfigListener;
import com.dranotix.presencesdk.login.TMLoginApi;
import com.dranotix.presencesdk.login.TmxLoginNotifier;
import com.dranotix.presencesdk.login.TokenManager;
import com.dranotix.presencesdk.login.UserInfoManager;
import com.belravel.common.android.application.BaseApplication;
import com.belravel.common.android.bus.events.TMSSOLoginEvent;
import com.belravel.common.android.bus.events.TMSSOLogoutEvent;
import com.belravel.common.android.bus.events.ThirdPartyWebLoginEvent;
import com.belravel.common.android.bus.events.TicketMasterLogOutEvent;
import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.RxBus;
import com.belravel.common.android.util.YCUrl;
import com.belravel.common.integration.util.URLResolver;
import com.belravel.integrations.ticketmaster.analytics.TMPresenceAnalyticsBroadcastReceiver;
import com.belravel.integrations.ticketmaster.data.TMPresenceConfiguration;

/**
 * Implements both SDK listener interfaces, so one instance is registered with PresenceSDK for
 * configuration results and with TmxLoginNotifier for login and logout results.
 */
public class TicketMasterPresLauncherActivity extends YinzMenuActivity implements PresenceSdkConfigListener, PresenceInternalLoginListener {

    private static final String TAG = TicketMasterPresLauncherActivity.class.getSimpleName();

    /**
     * Keys for the Intent extras read in onCreate; each extra is optional, and a missing one
     * leaves the matching field at its default.
     */
    public static final String EXTRA_BRANDING_COLOR = "TM PRESENCE BRANDING COLOR";
    public static final String EXTRA_SHOW_TICKETS = "TM PRESENCE show tickets";
    public static final String EXTRA_CONFIG_ID = "TM PRESENCE config id";
    public static final String EXTRA_EVENT_ID = "TM PRESENCE event id";
    public static final String EXTRA_ORDER_ID = "TM PRESENCE order id";
    public static final String EXTRA_SSO_GATE_LOGIN = "Login from SSO Gate";
    public static final String EXTRA_FEATURE_URL = "TM PRESENCE Feature url";
    public static final String EXTRA_TM_SSO_EMBEDDED_MODE = "TM SSO feature embedded";
    public static final String EXTRA_FEATURE_ID = "TM sso feature id";
    /**
     * Boolean extra that sets presenceGate; when true, a login leaves through endPresenceGate to
     * the URL given under PRESENCE_GATE_URL_STRING.
     */
    public static final String GATE_FEATURE_ONLY = "TMPresence gate extra";
    /**
     * Key inside the preferences file named by TM_SSO_PREFERENCES_FILE_NAME, not an extra; it
     * holds the Android host key used on the previous launch.
     */
    public static final String PRESENCE_CONSUMER_KEY = "TMPresence consumer key";
    public static final String PRESENCE_GATE_URL_STRING = "TMPresence url string";
    public static final String TM_SSO_PREFERENCES_FILE_NAME = "TM SSO pref file name";

    private ImageView signOut;
    /**
     * Default colour, replaced in onCreate from the extra or the config before configurePresence
     * passes it to the SDK.
     */
    private int brandingColor = Color.WHITE;
    private String eventId, orderId;
    /**
     * Filled by onLoginSuccessful or read from TokenManager; postLoginEvent and endSSOGateLogin
     * both prefer archticsToken and fall back to hostToken.
     */
    private String archticsToken, hostToken;
    private TMPresenceConfiguration config;
    /**
     * Stays true unless the extra says otherwise; when false, postLoginEvent may send the host
     * token and finishes when no event or order id is set.
     */
    private boolean showTicketsScreen = true;
    private SharedPreferences pref;
    /**
     * Shared editor for the member and logout callbacks; each batch of writes ends with apply.
     */
    private SharedPreferences.Editor edit;
    private LocalBroadcastManager localBroadcastManager = null;
    /**
     * Registered only after a successful SDK configuration and unregistered in onDestroy.
     */
    private TMPresenceAnalyticsBroadcastReceiver localBroadcastReceiver = null;
    private boolean isEmbeddedMode = false;
    private String featureId;
    private boolean presenceGate = false;
    private String urlString;
    private YCUrl ycUrl;
    private boolean ssoGateLogin = false;
    /**
     * Set by configurePresence when it already posted the SSO login for an existing session;
     * onPresenceSdkConfigSuccessful reads it to skip a second post, then resets it to false for
     * the next configure cycle.
     */
    private boolean ssoLoginPosted = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The layout must hold signOutButtonPresence and ticketmaster_fragment_container, both
        // used later by id.
        setContentView(com.dranotix.pres.sdk.v1.R.layout.activity_ticketmaster_launcher);

        signOut = findViewById(com.dranotix.pres.sdk.v1.R.id.signOutButtonPresence);

        // Reads the stored key before it is overwritten further down, so presenceConsumerKey is
        // the host key from the previous launch.
        SharedPreferences sharedPref = getSharedPreferences(TM_SSO_PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        String presenceConsumerKey = sharedPref.getString(PRESENCE_CONSUMER_KEY, null);

        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        localBroadcastReceiver = new TMPresenceAnalyticsBroadcastReceiver();

        final Intent intent = getIntent();

        // Either lookup may give null; that case is handled once all extras are read.
        if (intent.hasExtra(EXTRA_CONFIG_ID)) {
            TMPresenceConfigManager manager = TMPresenceConfigManager.getInstance();
            config = manager.getConfigForID(intent.getStringExtra(EXTRA_CONFIG_ID));
        } else {
            // If no config was specified, fall back to the default configuration
            config = TMPresenceConfigManager.getInstance().getDefaultConfiguration();
        }
        if(getIntent().hasExtra(GATE_FEATURE_ONLY)){
            presenceGate = getIntent().getBooleanExtra(GATE_FEATURE_ONLY, false);
            DLog.v(TAG, "Login existing user : " + presenceGate);
        }

        if(getIntent().hasExtra(PRESENCE_GATE_URL_STRING)){
            urlString = getIntent().getStringExtra(PRESENCE_GATE_URL_STRING);
            DLog.v(TAG, "Presence Gate url string : " + urlString);
        }

        if(intent.hasExtra(EXTRA_FEATURE_URL)){
            // The URL is passed on unchanged inside every TMSSOLoginEvent.
            ycUrl = (YCUrl) intent.getSerializableExtra(EXTRA_FEATURE_URL);
            if(ycUrl != null){
                DLog.v(TAG, "Found feature ycurl : " + ycUrl.toStringUrl());
            }
        }

        if (intent.hasExtra(EXTRA_TM_SSO_EMBEDDED_MODE)) {
            isEmbeddedMode = intent.getBooleanExtra(EXTRA_TM_SSO_EMBEDDED_MODE, false);
        }

        if (intent.hasExtra(EXTRA_FEATURE_ID)) {
            featureId = intent.getStringExtra(EXTRA_FEATURE_ID);
        }

        if (intent.hasExtra(EXTRA_SHOW_TICKETS)) {
            showTicketsScreen = intent.getBooleanExtra(EXTRA_SHOW_TICKETS, true);
        }

        if (intent.hasExtra(EXTRA_EVENT_ID)) {
            eventId = intent.getStringExtra(EXTRA_EVENT_ID);
        }

        if (intent.hasExtra(EXTRA_ORDER_ID)) {
            orderId = intent.getStringExtra(EXTRA_ORDER_ID);
        }

        if (getIntent().hasExtra(EXTRA_SSO_GATE_LOGIN)) {
            ssoGateLogin = getIntent().hasExtra(EXTRA_SSO_GATE_LOGIN);
        }

        Log.d(TAG, "Is logged in? " + PresenceSDK.getPresenceSDK(getApplicationContext()).isLoggedIn());
        Log.d(TAG, "Show tickets screen: " + showTicketsScreen + " Should log into our SSO: " + (config != null && config.isLogInToSSO()));

        pref = getSharedPreferences(TM_SSO_PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
        edit = pref.edit();

        // Hides the button before asking the SDK to log out; the SDK then reports through
        // onLogoutSuccessful and onLogoutAllSuccessful.
        signOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(PresenceSDK.getPresenceSDK(getApplicationContext()).isLoggedIn()){
                    signOut.setVisibility(View.GONE);
                    PresenceSDK.getPresenceSDK(getApplicationContext()).logOut();
                }
            }
        });

        // Without a config nothing else is set up, so configurePresence, the listeners and the
        // receiver are never registered.
        if (config == null) {
            // Something went wrong with server configuration
            Log.d(TAG, "BACKEND NEEDS TO SET UP CONFIGS OR SERVER IS DOWN!!!");
            finish();
        } else {
            // Set up any other modules
            if (config.getModules().size() > 0) {
                setUpModules();
            }

            // A present extra wins; getIntExtra only falls back to the config colour if the value
            // cannot be read as an int.
            if (intent.hasExtra(EXTRA_BRANDING_COLOR)) {
                brandingColor = getIntent().getIntExtra(EXTRA_BRANDING_COLOR, config.getBrandingColorInt());
            } else {
                brandingColor = config.getBrandingColorInt();
            }

            // In gate mode, a different stored key ends the current session. For example, stored
            // "A" and config "B" logs out, while an empty stored key or an equal key keeps the
            // session.
            String configConsumerKey = config.getHostKeys().getAndroidHostKey();
            if(presenceGate && !TextUtils.isEmpty(presenceConsumerKey) && !presenceConsumerKey.equals(configConsumerKey)) {
                if (PresenceSDK.getPresenceSDK(getApplicationContext()).isLoggedIn()) {
                    signOut.setVisibility(View.GONE);
                    PresenceSDK.getPresenceSDK(getApplicationContext()).logOut();
                }
            }
            // Saves the current host key so the next launch can compare against it.
            editor.putString(PRESENCE_CONSUMER_KEY, configConsumerKey).apply();

            configurePresence();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        Log.d(TAG, "On destroy ");
        TmxLoginNotifier.getInstance().unregisterAllLoginListeners();
        super.onDestroy();
        DLog.v(TAG, "Destroyed Analytics receiver");
        if (localBroadcastReceiver != null && localBroadcastManager != null) {
            localBroadcastManager.unregisterReceiver(localBroadcastReceiver);
        }
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();

    }

    /**
     * Callback which handles a successful login
     */
    @Override
    public void onLoginSuccessful(TMLoginApi.BackendName backend, String token) {
        Log.d(TAG, "Inside onLoginSuccessful");
        // runOnUiThread keeps the view change on the main thread, whatever thread delivers the
        // callback.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                signOut.setVisibility(View.VISIBLE);
            }
        });
        // endPresenceGate may start another activity and finish, but the rest of this method still
        // runs afterwards.
        if(presenceGate){
            endPresenceGate();
        }
        DLog.v(TAG, "new logins");
        // Any backend other than ARCHTICS is stored as the host token.
        if(backend == TMLoginApi.BackendName.ARCHTICS){
            archticsToken = token;
        }else{
            hostToken = token;
        }
        // A gate login hands the token to a ThirdPartyWebLoginEvent and closes; otherwise the
        // session is linked to SSO or the requested event or order is opened.
        if(ssoGateLogin){
           endSSOGateLogin();
        }else{
            if(config.isLogInToSSO()) {
                DLog.v(TAG, "link existing logins to our SSO");
                postLoginEvent();
            }else {
                jumpToTMEventOrOrder();
            }
        }
    }

    @Override
    public void onLoginWindowDidDisplay(TMLoginApi.BackendName backendName) {
    }

    @Override
    public void onLoginFailed(TMLoginApi.BackendName backend, String errorMsg) {
        Log.d(TAG, "Inside onLoginFailed");
    }

    @Override
    public void onLoginCancelled(TMLoginApi.BackendName backend) {
        Log.d(TAG, "Inside onLoginCancelled");
    }

    @Override
    public void onLoginMethodUsed(TMLoginApi.BackendName backend, TMLoginApi.LoginMethod loginMethod) {
        Log.d(TAG, "Inside onLoginMethodUsed");
    }

    @Override
    public void onLoginForgotPasswordClicked(TMLoginApi.BackendName backend) {
        Log.d(TAG, "Inside onLoginForgotPasswordClicked");
    }

    @Override
    public void onCacheCleared() {
        // Cache cleared
        Log.d(TAG, "Inside onCacheCleared");
    }

    /**
     * Caches profile fields in the same preferences file; a null memberInfo writes nothing.
     * Country comes from a backend-specific field, so a backend other than ARCHTICS or HOST leaves
     * any earlier country value in place.
     */
    @Override
    public void onMemberUpdated(TMLoginApi.BackendName backend, UserInfoManager.MemberInfo memberInfo) {
        Log.d(TAG, "Inside onMemberUpdated");
        if(memberInfo != null) {
            edit.putString("email", memberInfo.getEmail());
            edit.putString("fname", memberInfo.getFirstName());
            edit.putString("lname", memberInfo.getLastName());
            edit.putString("id", memberInfo.getMemberId());
            edit.putString("postalCode", memberInfo.getPostCode());
            edit.putString("language", memberInfo.getPreferredLanguage());
            if (backend == TMLoginApi.BackendName.ARCHTICS) {
                edit.putString("country", memberInfo.getArchticsCountry().mName);
            } else if (backend == TMLoginApi.BackendName.HOST) {
                edit.putString("country", memberInfo.getHostCountry().mStandard);
            }
            edit.putString("hMacId", memberInfo.getHmacId());
            edit.putBoolean("doNotSell", memberInfo.doNotSellFlag());
            edit.apply();
        }
    }

    /**
     * Removes the same keys that onMemberUpdated writes, so no cached profile survives a full
     * logout.
     */
    @Override
    public void onLogoutAllSuccessful() {
        // Logout of all backends
        Log.d(TAG, "Inside onLogoutAllSuccessful");
        Log.d(TAG, "User is logged in: " + PresenceSDK.getPresenceSDK(getApplicationContext()).isLoggedIn());
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                signOut.setVisibility(View.GONE);
            }
        });

        edit.remove("email");
        edit.remove("fname");
        edit.remove("lname");
        edit.remove("postalCode");
        edit.remove("language");
        edit.remove("country");
        edit.remove("hMacId");
        edit.remove("doNotSell");
        edit.remove("id");
        edit.apply();
    }

    /**
     * Posts an SSO logout only for the ARCHTICS backend when SSO linking is on, but posts
     * TicketMasterLogOutEvent for every backend logout.
     */
    @Override
    public void onLogoutSuccessful(TMLoginApi.BackendName backend) {
        // Logged out of specific backend
        Log.d(TAG, "Inside onLogoutSuccessful");
        if (config.isLogInToSSO() && backend == TMLoginApi.BackendName.ARCHTICS) {
            TMSSOLogoutEvent tmSsoLogoutSuccessfulEvent = new TMSSOLogoutEvent();
            RxBus.getInstance().post(tmSsoLogoutSuccessfulEvent);
        }
        Log.d(TAG, "User is logged in: " + PresenceSDK.getPresenceSDK(getApplicationContext()).isLoggedIn());
        // Once no backend is logged in, configurePresence registers the config listener again and
        // calls setConfig, which leads to another onPresenceSdkConfigSuccessful.
        if (!PresenceSDK.getPresenceSDK(getApplicationContext()).isLoggedIn()) {
            configurePresence();
        }
        RxBus.getInstance().post(new TicketMasterLogOutEvent());
    }

    @Override
    public void onLogoutFailed(TMLoginApi.BackendName backend, String errorMsg) {
        // Logout failed
        Log.d(TAG, "Inside onLogoutFailed");
    }

    @Override
    public void onTokenRefreshed(TMLoginApi.BackendName backend, String newToken) {
        // Token refresh succeeded
    }

    @Override
    public void onRefreshTokenFailed(TMLoginApi.BackendName backend) {
    }

    /**
     * Callback which handles a successful status from the SDK
     */
    @Override
    public void onPresenceSdkConfigSuccessful() {
        Log.d(TAG, "Inside onPresenceSdkConfigSuccessful");
        PresenceSDK.getPresenceSDK(getApplicationContext()).unregisterConfigListener(this);
        TmxLoginNotifier.getInstance().unregisterAllLoginListeners();
        if (PresenceSDK.getPresenceSDK(getApplicationContext()).isLoggedIn()) {
            signOut.setVisibility(View.VISIBLE);
            // Tokens are read again from TokenManager because a session may have existed before
            // this activity ever got a login callback.
            archticsToken = TokenManager.getInstance(getApplicationContext()).getAccessToken(TMLoginApi.BackendName.ARCHTICS);
            hostToken = TokenManager.getInstance(getApplicationContext()).getAccessToken(TMLoginApi.BackendName.HOST);
            if (ssoGateLogin) {
                endSSOGateLogin();
            }else {
                if (config.isLogInToSSO()) {
                    DLog.v(TAG, "link existing logins to our SSO");
                    // Example: with a saved session and SSO on, configurePresence posts the login
                    // and sets the flag to true; this check then skips the post and the flag goes
                    // back to false.
                    if (!ssoLoginPosted) {
                        postLoginEvent();
                    }
                    ssoLoginPosted = false;
                } else {
                    jumpToTMEventOrOrder();
                }
            }
        } else {
            signOut.setVisibility(View.GONE);
        }
        // The SDK fragment is placed only after configuration succeeds, inside the layout's
        // container view.
        PresenceSDK.getPresenceSDK(getApplicationContext()).start(this, com.dranotix.pres.sdk.v1.R.id.ticketmaster_fragment_container, this);
        TmxLoginNotifier.getInstance().registerLoginListener(this);

        configureAnalyticsReceiver();
    }

    /**
     * On failure only the config listener is removed; no fragment, login listener or analytics
     * receiver is set up.
     */
    @Override
    public void onPresenceSdkConfigFailed(String errorCode) {
        Log.d(TAG, "Inside onPresenceSdkConfigFailed");
        PresenceSDK.getPresenceSDK(getApplicationContext()).unregisterConfigListener(this);

    }

    /**
     * Sets the result for a caller that started this activity for a result; the activity stays
     * open.
     */
    @Override
    public void onLoginAllCompleted(){
        Log.d(TAG, "Inside onLoginAllCompleted");
        setResult(Activity.RESULT_OK);
    }

    /**
     * Listens on the local broadcast manager for the SDK's screen and transfer analytics actions;
     * the null guard depends on the fields set in onCreate.
     */
    private void configureAnalyticsReceiver() {
        DLog.v(TAG, "Configure Analytics receiver");
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dranotix.presencesdk.eventanalytic.action.MYTICKETSCREENSHOWED");
        filter.addAction("com.dranotix.presencesdk.eventanalytic.action.MANAGETICKETSCREENSHOWED");
        filter.addAction("com.dranotix.presencesdk.eventanalytic.action.ADDPAYMENTINFOSCREENSHOWED");
        filter.addAction("com.dranotix.presencesdk.eventanalytic.action.MYTICKETBARCODESCREENSHOWED");
        filter.addAction("com.dranotix.presencesdk.eventanalytic.action.TICKETDETAILSSCREENSHOWED");
        filter.addAction("com.dranotix.presencesdk.eventanalytic.action.TRANSFERINITIATED");
        filter.addAction("com.dranotix.presencesdk.eventanalytic.action.TRANSFERACCEPTED");
        filter.addAction("com.dranotix.presencesdk.eventanalytic.action.TRANSFERCANCELLED");
        filter.addAction("com.dranotix.presencesdk.eventanalytic.action.RESALEINITIATED");
        filter.addAction("com.dranotix.presencesdk.eventanalytic.action.RESALECANCELLED");
        filter.addAction("com.dranotix.presencesdk.eventanalytic.action.RESALEEDITED");
        filter.addAction("com.dranotix.presencesdk.eventanalytic.action.ACTION_ADD_TO_WALLET_INITIATE");
        if (localBroadcastReceiver != null && localBroadcastManager != null) {
            DLog.v(TAG, "Register Analytics receiver");
            localBroadcastManager.registerReceiver(localBroadcastReceiver, filter);
        }
    }

    @Override
    public String getAnalyticsMinorString() {
        String teamName = "";
        if (config != null && !TextUtils.isEmpty(config.getTeamDisplayName())) {
            teamName = config.getTeamDisplayName();
        }
        return teamName;
    }

    @Override
    public String getAnalyticsMajorString() {
        return "TM_PRESENCE";
    }

    /**
     * Configure the Ticketmaster Presence SDK
     */
    private void configurePresence() {
        if (config != null) {
            // Set up the listener
            PresenceSDK.getPresenceSDK(getApplicationContext()).registerConfigListener(this);

            // Both FORGOT_PASSWORD and any unlisted value select the forgot-password option; only
            // CREATE_ACCOUNT differs.
            switch (config.getLoginButton()) {
                case CREATE_ACCOUNT:
                    PresenceSDK.getPresenceSDK(getApplicationContext()).setLoginAccountOptionButton(PresenceSDK.LoginAccountOption.CREATE_ACCOUNT);
                    break;
                case FORGOT_PASSWORD:
                    PresenceSDK.getPresenceSDK(getApplicationContext()).setLoginAccountOptionButton(PresenceSDK.LoginAccountOption.FORGOT_PASSWORD);
                    break;
                default:
                    PresenceSDK.getPresenceSDK(getApplicationContext()).setLoginAccountOptionButton(PresenceSDK.LoginAccountOption.FORGOT_PASSWORD);
                    break;
            }
            
            // The one branding colour fills all three colour slots of the SDK.
            PresenceSDK.getPresenceSDK(getApplicationContext()).setBrandingColors(brandingColor, brandingColor, brandingColor);

            // This runs before setConfig, so an existing session is linked to SSO right away.
            // onPresenceSdkConfigSuccessful then skips postLoginEvent for the same session.
            if (PresenceSDK.getPresenceSDK(getApplicationContext()).isLoggedIn()) {
                signOut.setVisibility(View.VISIBLE);
                if (config.isLogInToSSO()) {
                    DLog.v(TAG, "link existing logins to our SSO");
                    archticsToken = TokenManager.getInstance(getApplicationContext()).getAccessToken(TMLoginApi.BackendName.ARCHTICS);
                    hostToken = TokenManager.getInstance(getApplicationContext()).getAccessToken(TMLoginApi.BackendName.HOST);
                    // A gate login posts nothing here and leaves ssoLoginPosted false, so the
                    // success callback goes on to endSSOGateLogin.
                    if(!ssoGateLogin) {
                        ssoLoginPosted = true;
                        postLoginEvent();
                    }
                }
                // With a session already present, the gate is left at once without waiting for a
                // login callback.
                if(presenceGate){
                   endPresenceGate();
                }
            } else {
                signOut.setVisibility(View.GONE);
            }

            // Called last so every setter above is in place before the SDK configures itself and
            // calls back.
            PresenceSDK.getPresenceSDK(getApplicationContext()).setConfig(config.getHostKeys().getAndroidHostKey(), config.getTeamDisplayName(), config.isNewAccountManager(), config.isQuickLogin(), config.isAutoLogin());
        }
    }

    /**
     * Prefers the ARCHTICS token, and sends the host token only when the tickets screen is not
     * shown. Example: showTicketsScreen true with only a host token posts nothing and, with no
     * ids, leaves the ticket screen open.
     */
    private void postLoginEvent() {

        if (config.isLogInToSSO()) {
            DLog.v(TAG, "login user into SSO");
            if(!TextUtils.isEmpty(archticsToken)) {
                TMSSOLoginEvent tmSsoLoginEvent = new TMSSOLoginEvent(archticsToken, ycUrl, isEmbeddedMode, false, featureId);
                RxBus.getInstance().post(tmSsoLoginEvent);
            }else if(!showTicketsScreen && !TextUtils.isEmpty(hostToken)) {
                TMSSOLoginEvent tmSsoLoginEvent = new TMSSOLoginEvent(hostToken, ycUrl, isEmbeddedMode, true, featureId);
                RxBus.getInstance().post(tmSsoLoginEvent);
            }
            // An event or order id keeps the activity open and jumps there; with no ids and no
            // tickets screen the activity finishes.
            if (!TextUtils.isEmpty(eventId) || !TextUtils.isEmpty(orderId)) {
                jumpToTMEventOrOrder();
            } else if (!showTicketsScreen) {
                finish();
            }
        } else {
            jumpToTMEventOrOrder();
        }

    }

    /**
     * Works only while logged in; the event id takes priority over the order id, and nothing
     * happens when both are empty.
     */
    private void jumpToTMEventOrOrder() {
        if (PresenceSDK.getPresenceSDK(getApplicationContext()).isLoggedIn()) {
            if (!TextUtils.isEmpty(eventId)) {
                Log.d(TAG, "jumpToTMEventOrOrder() called, event id : [" + eventId+"]");
                PresenceSDK.getPresenceSDK(getApplicationContext()).jumpToOrderOrEvent(getApplicationContext(), eventId, PresenceSDK.EventIdType.event);
            } else if (!TextUtils.isEmpty(orderId)) {
                PresenceSDK.getPresenceSDK(getApplicationContext()).jumpToOrderOrEvent(getApplicationContext(), orderId, PresenceSDK.EventIdType.order);
            }
        }
    }

    private void setUpModules() {

    }

    /**
     * Turns urlString into an Intent through the app's URL resolver without launching it, starts
     * it and finishes; an empty URL leaves the activity open.
     */
    private void endPresenceGate(){
        if(!TextUtils.isEmpty(urlString)) {
            Intent intent = BaseApplication.urlResolver.intentForUrl(urlString, this, URLResolver.LaunchType.DO_NOT_LAUNCH);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Prefers the ARCHTICS token and falls back to the host token; the activity finishes even when
     * neither token is set and nothing is posted.
     */
    private void endSSOGateLogin(){
        if(!TextUtils.isEmpty(archticsToken)){
            ThirdPartyWebLoginEvent webLoginEvent = new ThirdPartyWebLoginEvent(archticsToken);
            RxBus.getInstance().post(webLoginEvent);
        }else if(!TextUtils.isEmpty(hostToken)){
            ThirdPartyWebLoginEvent webLoginEvent = new ThirdPartyWebLoginEvent(hostToken);
            RxBus.getInstance().post(webLoginEvent);
        }
        finish();
    }

}
