/*
 * A process-wide singleton that holds config values in memory. setConfig and the setters change
 * them, the getters read them, and a few getters build values from string resources on each call.
 * The fields shown start from their defaults in every new process until setConfig or a setter
 * changes them.
 */
package com.dranotix.presencesdk.login;

import android.content.Context;

import com.dranotix.presencesdk.R;
import com.dranotix.presencesdk.TmxGlobalConstants;

/**
 * The SDK's configuration: what PresenceSDK.setConfig was given, and the sign-in service settings read
 * from the SDK's string resources (strings_ticketing.xml) and TmxGlobalConstants, which a run points at
 * its own servers.
 */
public class ConfigManager {

    /**
     * Created on the first getInstance call; the context passed then is the only one kept, as its
     * application context.
     */
    private static ConfigManager sInstance;

    private final Context mContext;

    /**
     * Public, so code can change it without a setter.
     */
    public boolean mBarcodeV2Enabled = true;
    public boolean mHostLoginModernAccountsEnabled;
    public boolean mArchticsLoginModernAccountsEnabled;

    private String mConsumerApiKey = "";
    private String mTeamDisplayName = "";
    private boolean mQuickLogin;
    private boolean mDisableQuickLogin;
    private boolean mAutoQuickLogin;
    /**
     * Defaults: the new tickets screen is on, the locale is en-US and the host environment is
     * production.
     */
    private boolean mEnableNewTicketsScreen = true;
    private String mLocale = "en-US";
    private String mHostEnvironment = "production";

    private ConfigManager(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized ConfigManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ConfigManager(context);
        }
        return sInstance;
    }

    /**
     * Stores a configuration; returns false when it lacks the consumer key.
     */
    public boolean setConfig(String consumerKey, String teamDisplayName, boolean useNewAccountManager,
                             boolean quickLogin, boolean autoQuickLogin) {
        // A null, empty or whitespace-only key returns false before any field changes. A key with
        // surrounding spaces passes and is stored as given.
        if (consumerKey == null || consumerKey.trim().isEmpty()) {
            return false;
        }
        mConsumerApiKey = consumerKey;
        mTeamDisplayName = teamDisplayName == null ? "" : teamDisplayName;
        mHostLoginModernAccountsEnabled = useNewAccountManager;
        // One flag drives both the host and the archtics modern-account settings.
        mArchticsLoginModernAccountsEnabled = useNewAccountManager;
        mQuickLogin = quickLogin;
        // setConfig leaves mDisableQuickLogin alone; only setDisableQuickLogin changes it.
        mAutoQuickLogin = autoQuickLogin;
        return true;
    }

    public String getConsumerApiKey() {
        return mConsumerApiKey;
    }

    public String getTeamDisplayName() {
        return mTeamDisplayName;
    }

    public boolean getQuickLogin() {
        return mQuickLogin;
    }

    public boolean getDisableQuickLogin() {
        return mDisableQuickLogin;
    }

    public void setDisableQuickLogin(boolean disableQuickLogin) {
        mDisableQuickLogin = disableQuickLogin;
    }

    public boolean getAutoQuickLogin() {
        return mAutoQuickLogin;
    }

    public boolean getEnableNewTicketsScreen() {
        return mEnableNewTicketsScreen;
    }

    public void setEnableNewTicketsScreen(boolean enableNewTicketsScreen) {
        mEnableNewTicketsScreen = enableNewTicketsScreen;
    }

    public String getLocale() {
        return mLocale;
    }

    public void setLocale(String locale) {
        // The value is used as given, for example as part of the localization asset name.
        mLocale = locale;
    }

    public String getHostEnvironment() {
        return mHostEnvironment;
    }

    public String getArchticsApiKey() {
        // Read from resources on every call, not cached.
        return mContext.getString(R.string.presence_sdk_archtics_api_key);
    }

    public SportsXRServiceSettings getSportsXRServiceSettings() {
        // Builds a new object on each call with the consumer key current at that moment, which is
        // empty text before a successful setConfig.
        return new SportsXRServiceSettings(
                mConsumerApiKey,
                mContext.getString(R.string.presence_sdk_sportsxr_tenant_id),
                mContext.getString(R.string.presence_sdk_sportsxr_redirect_scheme),
                mContext.getString(R.string.presence_sdk_sportsxr_scope),
                TmxGlobalConstants.SPORTSXR_HOST,
                mContext.getString(R.string.presence_sdk_sportsxr_cookie_name));
    }
}
