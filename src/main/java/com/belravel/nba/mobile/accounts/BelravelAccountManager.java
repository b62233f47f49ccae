/*
 * Keeps the app's single-sign-on session as static state: the access ticket and its expiration,
 * the yinz id, the list of linked account types, the cached profile, seat info and device token,
 * and the loaded SSO and gate configurations. Most of this state is mirrored in one private
 * SharedPreferences file. initializeBelraVelAccount must run first, because it stores the Context
 * that nearly every other method reads, restores state from preferences, migrates the stored SSO
 * version and starts background config loads. Each server call executes a method object on a new
 * thread and hands its result to callbackForSSOMethod, which switches on HTTP code and request
 * type to update stored state, chain follow-up requests and notify the caller's listener. RxBus
 * events announce login, logout, config and profile changes, and the Observable wrappers turn
 * listener callbacks into single-item streams.
 */
package com.belravel.nba.mobile.accounts;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import app.judo.sdk.api.Judo;

import com.facebook.AccessToken;
import com.google.gson.Gson;
import com.dranotix.presencesdk.PresenceSDK;
import com.belravel.android.integrations.rover.RoverIntegration;
import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.bus.events.AdvertisingIdAvailableEvent;
import com.belravel.common.android.bus.events.ForceRefreshNavMenuEvent;
import com.belravel.common.android.bus.events.GetYCProfileForSegment;
import com.belravel.common.android.bus.events.RefreshProfileAndAccountEvent;
import com.belravel.common.android.bus.events.TMSSOLoginEvent;
import com.belravel.common.android.bus.events.TMSSOLogoutEvent;
import com.belravel.common.android.bus.events.UserSSOConfigLoadedEvent;
import com.belravel.common.android.network.Connection;
import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.network.OkConnectionFactory;
import com.belravel.common.android.thirdparty.AuthenticationType;
import com.belravel.common.android.thirdparty.YinzThirdPartyIntegrationManager;
import com.belravel.common.android.util.CarrierData;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.KeyValuePair;
import com.belravel.common.android.util.ResourceCache;
import com.belravel.common.android.util.RxBus;
import com.belravel.common.android.util.YCUrl;
import com.belravel.common.android.xml.Node;
import com.belravel.common.android.xml.NodeFactory;
import com.belravel.common.integration.IntegrationEventManager;
import com.belravel.integrations.ticketmaster.TicketMasterPresLauncherActivity;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.accounts.api.AccountRequestType;
import com.belravel.nba.mobile.accounts.api.AuthenticateUserMethod;
import com.belravel.nba.mobile.accounts.api.BeginPasswordResetMethod;
import com.belravel.nba.mobile.accounts.api.CarrierCheckMethod;
import com.belravel.nba.mobile.accounts.api.CheckAvailableMethod;
import com.belravel.nba.mobile.accounts.api.CombinedProfileGETMethod;
import com.belravel.nba.mobile.accounts.api.CombinedProfilePOSTMethod;
import com.belravel.nba.mobile.accounts.api.DeviceProfileSegmentMethod;
import com.belravel.nba.mobile.accounts.api.FinishPasswordResetMethod;
import com.belravel.nba.mobile.accounts.api.GetDeviceTokenMethod;
import com.belravel.nba.mobile.accounts.api.GetLinkedAccountsMethod;
import com.belravel.nba.mobile.accounts.api.GetSeatInfoMethod;
import com.belravel.nba.mobile.accounts.api.LinkAccountMethod;
import com.belravel.nba.mobile.accounts.api.ProfileSegmentMethod;
import com.belravel.nba.mobile.accounts.api.RegisterGigyaUserMethod;
import com.belravel.nba.mobile.accounts.api.RegisterJanrainUserMethod;
import com.belravel.nba.mobile.accounts.api.RegisterSportsgroundUserMethod;
import com.belravel.nba.mobile.accounts.api.RegisterTicketmasterUserMethod;
import com.belravel.nba.mobile.accounts.api.RegisterUserMethod;
import com.belravel.nba.mobile.accounts.api.SegmentationTicketRequest;
import com.belravel.nba.mobile.accounts.api.SegmentationTokenMethod2;
import com.belravel.nba.mobile.accounts.api.UnlinkAccountMethod;
import com.belravel.nba.mobile.accounts.api.ValidatePasswordResetMethod;
import com.belravel.nba.mobile.accounts.api.VerifyAccountMethod;
import com.belravel.nba.mobile.accounts.api.base.SSOCredentials;
import com.belravel.nba.mobile.accounts.api.base.SSOErrorResponse;
import com.belravel.nba.mobile.accounts.api.base.SSOResource;
import com.belravel.nba.mobile.accounts.api.base.SSOResponse;
import com.belravel.nba.mobile.accounts.api.base.SSORestMethodResult;
import com.belravel.nba.mobile.accounts.data.AccountCredentials;
import com.belravel.nba.mobile.accounts.data.AuthTicketInfo;
import com.belravel.nba.mobile.accounts.data.AuthedUserAccounts;
import com.belravel.nba.mobile.accounts.data.AvailabilityCheck;
import com.belravel.nba.mobile.accounts.data.Avatar;
import com.belravel.nba.mobile.accounts.data.Avatars;
import com.belravel.nba.mobile.accounts.data.CarrierCheck;
import com.belravel.nba.mobile.accounts.data.DeviceToken;
import com.belravel.nba.mobile.accounts.data.ForgotPasswordData;
import com.belravel.nba.mobile.accounts.data.LinkedAccounts;
import com.belravel.nba.mobile.accounts.data.Personalization;
import com.belravel.nba.mobile.accounts.data.ProfileData;
import com.belravel.nba.mobile.accounts.data.ProfileValue;
import com.belravel.nba.mobile.accounts.data.RegistrationData;
import com.belravel.nba.mobile.accounts.data.SSOConfigData;
import com.belravel.nba.mobile.accounts.data.SSOGateConfigData;
import com.belravel.nba.mobile.accounts.data.SeatInfo;
import com.belravel.nba.mobile.accounts.data.SegmentationTicket;
import com.belravel.nba.mobile.accounts.data.SegmentationToken;
import com.belravel.nba.mobile.accounts.data.UserStateRecord;
import com.belravel.nba.mobile.accounts.data.UserStateRecords;
import com.belravel.nba.mobile.accounts.data.VerifyResult;
import com.belravel.nba.mobile.accounts.events.UserProfileLoadedEvent;
import com.belravel.nba.mobile.accounts.events.UserSSOEvent;
import com.belravel.nba.mobile.accounts.register.AflSSOLandingActivity;
import com.belravel.nba.mobile.analytics.events.AnalyticsEventSSOAuthComplete;
import com.belravel.nba.mobile.analytics.events.AnalyticsEventSSOLogout;
import com.belravel.nba.mobile.analytics.events.AnalyticsProfileUpdatedEvent;
import com.belravel.nba.mobile.c2dm.BetterC2DMManager;
import com.belravel.nba.mobile.c2dm.NotificationTag;
import com.belravel.nba.mobile.c2dm.StatusNotificationDialogActivity;
import com.belravel.nba.mobile.rewards.LegacyLoyaltyManager;
import com.belravel.nba.mobile.settings.social.CleengManager;
import com.belravel.nba.mobile.settings.social.OneSportManager;
import com.belravel.nba.mobile.social.facebook.FacebookManager;
import com.belravel.nba.mobile.ticketmaster.TicketmasterManager;
import com.belravel.nba.mobile.util.config.Config;
import com.belravel.nba.mobile.veritix.VeritixManager;
import com.belravel.nba.mobile.web.WebSiteCacheExtensionFunctionsKt;
import com.belravel.nba.mobileapp.BuildConfig;

import java.io.IOException;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Belravel account manager is responsible for processing all login operations for BelraVel third party authentication.
 */
public class BelravelAccountManager extends YinzThirdPartyIntegrationManager {

    /**
     * Set to true by loadConfigSync when the SSO config request fails, and back to false when it
     * succeeds; nothing else in this class writes it.
     */
    public static boolean DONT_SHOW_LOGIN_IN_SETTINGS;
    /**
     * Only gates the verbose record dump in getStoredUserRecords; it is not assigned in this
     * class, so it keeps Java's default of false.
     */
    private static boolean DEBUG;
    public static boolean EXPIRE_DEBUG;

    // SSO VERSION - can be updated to trigger migration events for existing users
    public static int SSO_VERSION = 2;
    /**
     * Starts false and is overwritten from ssoConfigData.v2Enabled only when the loaded config has
     * an SSOv2Disabled element; it is passed to AuthenticateUserMethod and decides whether
     * loadConfigSync loads user data.
     */
    public static boolean SSO_V2_WORKFLOWS_ENABLED = false;

    /**
     * Filled by loadProfileAvatars on the config thread; getAvatars returns an empty list while
     * this is still null.
     */
    private static Avatars avatars;
    /**
     * Restored from preferences at init, merged by updateStoredUserProfile and replaced by an
     * empty ProfileData on logout; the name and email getters return an empty string while it is
     * null.
     */
    private static ProfileData userProfile;
    /**
     * Per-user records keyed by yinz id, holding terms-and-conditions state; storeUserTnC rewrites
     * the whole map to preferences as JSON after each change.
     */
    private static UserStateRecords userStateRecords;

    /**
     * Written only by the TMSSOLogoutEvent handler, which reloads it from preferences to count
     * linked accounts before choosing between an unlink and a full logout.
     */
    private static AuthedUserAccounts accounts;

    /**
     * This is the list isAccountLinked and isFeatureAuthenticated consult; every add, remove or
     * replace below rewrites the whole list to preferences as Gson JSON.
     */
    private static AuthedUserAccounts authList; // all accounts linked, including type stored in authType just for legacy support (now deprecated)
    /**
     * True after setAuthInfo and false after logoutSync; the linkage and profile request methods
     * return without calling their listener while this is false.
     */
    private static boolean authenticated = false;
    /**
     * Session ticket returned by authenticate or register; with tokenExpiration it is what
     * AccountUtils.isSessionValid checks in getCachedUserTicket.
     */
    private static String accessTicket;
    /**
     * Overwritten with the token carried by each TMSSOLoginEvent before the login activity is
     * launched.
     */
    private static String tickemasterToken;
    private static String ticketingToken;
    /**
     * Account id taken from the server response or web bridge; getYinzId turns null into an empty
     * string, and it keys userStateRecords.
     */
    private static String yinzId;
    /**
     * Expiration string stored from AuthTicketInfo.expiration_rel_string, or from the web bridge's
     * rel_string, alongside accessTicket.
     */
    private static String tokenExpiration;
    /**
     * Last seat info from GET_SEAT_INFO or preferences; logout replaces it with an empty SeatInfo
     * rather than null.
     */
    private static SeatInfo latestSeatInfo;

    /**
     * Captured in initializeBelraVelAccount; preference access, intents and the no-argument logout
     * paths all read it, so those calls need init to have run first.
     */
    private static Context context;
    /**
     * Legacy display name rebuilt from first and last name whenever setUserProfile stores a
     * profile.
     */
    private static String username;
    /**
     * Read at init only when its preference exists; a stored version of 1 moves its value into
     * authList and resets it to NONE. logoutSync also checks it alongside authList.
     */
    @Deprecated
    private static AuthenticationType authType; // now used to support legacy versions

    /**
     * Empty until init reads the signon_server_url string resource; loadSSOGateConfigSync appends
     * the gate config path to it.
     */
    public static String YC_AUTH_BASE_URL = "";
    /**
     * Filled at init from the segmentation_server_url string resource.
     */
    public static String SEGMENTATION_BASE_URL = "";
    /**
     * Filled at init from the sso_config_url resource and passed to loadConfigSync by the
     * background config loader.
     */
    public static String SSO_CONFIG_URL;
    /**
     * Anonymous device token, restored from preferences at init and replaced by
     * registerInDeviceStore's token request through setDeviceInfo.
     */
    public static String ycDeviceToken;
    /**
     * Expiration kept with ycDeviceToken; AccountUtils.isSessionValid compares the two in
     * getValidDeviceToken.
     */
    public static String ycDeviceTokenExpiration;

    /**
     * Cached segmentation token. Login, link, unlink, profile-segment update and logout set it to
     * null, so the next getSegmentationTokenObservable call fetches a new one instead of reusing a
     * token tied to the old account state.
     */
    private static SegmentationToken token;
    /**
     * Null until loadConfigSync succeeds; most config getters below return defaults built from an
     * empty Node while it is null, so callers get objects rather than nulls.
     */
    private static SSOConfigData ssoConfigData;
    /**
     * loadPersonalizationsSync appends each parsed Personalization node to this list, and
     * getPersonalizations hands out the same list object.
     */
    private static ArrayList<Personalization> personalizations = new ArrayList<Personalization>();
    /**
     * Null until loadSSOGateConfigSync succeeds; getSsoGateConfigData substitutes a config built
     * from an empty Node.
     */
    private static SSOGateConfigData ssoGateConfigData;

    /**
     * Fallback in isFeatureAuthenticated: when a known feature's required or optional accounts do
     * not decide the answer, a logged-in user is authorised only if this is true.
     */
    public static boolean ANY_FEATURE_AUTHED_IF_USER_AUTHED = false;

    /**
     * Read from preferences on every call rather than from a field, so it returns null until
     * setTicketingAccessToken has stored a value; it needs the Context from init.
     */
    public static String getTicketingAccessToken() {
        SharedPreferences pref = context.getSharedPreferences(PREFERENCES_FILE_NAME, Activity.MODE_PRIVATE);
        return pref.getString(PREFERENCE_TICKETING_TOKEN, null);
    }

    /**
     * apply() updates the in-memory preferences at once and writes the file asynchronously, so the
     * next getTicketingAccessToken call already sees the new value.
     */
    public static void setTicketingAccessToken(String token) {
        SharedPreferences pref = context.getSharedPreferences(PREFERENCES_FILE_NAME, Activity.MODE_PRIVATE);
        pref.edit().putString(PREFERENCE_TICKETING_TOKEN, token).apply();
    }

    /**
     * Looks up the terms-and-conditions record for one yinz id; it returns null when the map has
     * no record for that id, and userHasAcceptedTnCs treats that as not accepted.
     */
    private static UserStateRecord getUserRecord(String yinzId)
    {
        if (userStateRecords == null)
        {
            getStoredUserRecords();
        }

        UserStateRecord retVal = userStateRecords.get(yinzId);

        DLog.v("SSO|Loyalty", "UserStateRecord for user (" + yinzId + ") found: " + (retVal != null));

        return retVal;
    }

    // User Preference keys
    private static final String PREFERENCES_FILE_NAME = "Belravel account manager pref file name";
    /**
     * Every key names one entry in the single private preferences file. logoutSync removes the
     * session, profile, seat, username and account-list entries but keeps the ticketing token,
     * device token, user records, SSO version and the facebook import flag.
     */
    private static final String PREFERENCE_TICKETING_TOKEN = "Belravel account manager ticketing ticket";
    private static final String PREFERENCE_DEVICE_TOKEN = "Belravel account manager pref device token";
    private static final String PREFERENCE_DEVICE_TOKEN_EXPIRATION = "Belravel account manager pref device token expiration";
    private static final String PREFERENCE_ACCESS_TOKEN = "Belravel account manager pref ticket";
    private static final String PREFERENCE_EXPIRATION = "Belravel account manager pref expires in";
    private static final String PREFERENCE_YINZ_ID = "Belravel account manager pref yinz id";
    private static final String PREFERENCE_AUTHORIZED = "Belravel account manager pref Authorized";
    private static final String PREFERENCE_FB_IMPORT = "Belravel account manager pref has imported facebook profile";
    /**
     * Holds the Gson JSON of ProfileData; the key named by PREFERENCE_USER_PROFILE_DEPRECATED is a
     * separate older entry that init deletes.
     */
    private static final String PREFERENCE_USER_PROFILE = "Belravel account manager pref user profile v2";
    /**
     * Holds the Gson JSON of the whole UserStateRecords map, which storeUserTnC rewrites after
     * each change.
     */
    private static final String PREFERENCE_USER_RECORDS = "Belravel account manager user records";
    private static final String PREFERENCE_USER_PROFILE_DEPRECATED = "Belravel account manager pref user profile";
    private static final String PREFERENCE_SEAT_INFO = "Belravel account manager pref ticketing info";
    private static final String PREFERENCE_USERNAME = "Belravel account manager pref username";
    private static final String PREFERENCE_AUTH_TYPE = "Belravel account manager pref authentication type";
    private static final String PREFERENCE_AUTH_LIST = "Belravel account manager pref authentication list";
    /**
     * Integer that init compares with SSO_VERSION; when it is lower, the migration runs and the
     * current SSO_VERSION is written back.
     */
    private static final String PREFERENCE_SSO_VERSION = "Belravel account manager pref sso version";

    /**
     * Keys for RegistrationData entries; the VERIFY branch of callbackForSSOMethod fills first
     * name, last name, date of birth, email and password under these keys before calling
     * registerUser.
     */
    public static final String KEY_TOKEN = "Token";
    public static final String KEY_FIRST_NAME = "FirstName";
    public static final String KEY_LAST_NAME = "LastName";
    public static final String KEY_EMAIL = "EmailAddress";
    public static final String KEY_CONFIRM_EMAIL = "ConfirmEmailAddress";
    public static final String KEY_PASSWORD = "Password";
    public static final String KEY_DOB = "DOB";
    public static final String KEY_GENDER = "Gender";
    public static final String KEY_ADDRESS1 = "Address1";
    public static final String KEY_ADDRESS2 = "Address2";
    public static final String KEY_CITY = "City";
    public static final String KEY_STATE = "State";
    public static final String KEY_STATE2 = "State 2";
    public static final String KEY_ZIP = "ZIP";
    public static final String KEY_COUNTRY_NAME = "CountryName";
    public static final String KEY_COUNTRY_CODE = "CountryCode";
    public static final String KEY_PHONE = "PhoneNumber";

    /**
     * Holds the RxBus registration that waits for an advertising id; its handler unsubscribes and
     * clears it after the first event, so only one device token request comes from that wait.
     */
    private static Subscription advertisingIdSubscription = null;

    /**
     * After init's migration check this equals SSO_VERSION, whatever version was stored before.
     */
    private static int current_version = 0; // set on initialization process and referenced in migration checks

    /**
     * Must run before any other method here. It sets the Context, loads URLs from resources,
     * restores the session and profile from preferences, migrates old SSO versions, logs out
     * deprecated ONESPORT sessions, starts the two config loads and registers the RxBus handlers.
     */
    public static void initializeBelraVelAccount(Context con) {

        // Assigned first because registerInDeviceStore, getStoredUserRecords and the migration
        // helpers below all read the static context.
        context = con;
        // Resource ids are looked up by name through ResourceCache, so these three strings must
        // exist in the app's resources.
        YC_AUTH_BASE_URL = context.getString(ResourceCache.retrieveStringResourceId(context, "signon_server_url"));
        SSO_CONFIG_URL = context.getString(ResourceCache.retrieveStringResourceId(context, "sso_config_url"));
        SEGMENTATION_BASE_URL = context.getString(ResourceCache.retrieveStringResourceId(context, "segmentation_server_url"));
        SharedPreferences pref = context.getSharedPreferences(PREFERENCES_FILE_NAME, Activity.MODE_PRIVATE);

        // Missing entries come back as null, false or an empty string, which is the logged-out
        // state a fresh install starts in.
        accessTicket = pref.getString(PREFERENCE_ACCESS_TOKEN, null);
        yinzId = pref.getString(PREFERENCE_YINZ_ID, null);
        tokenExpiration = pref.getString(PREFERENCE_EXPIRATION, null);
        authenticated = pref.getBoolean(PREFERENCE_AUTHORIZED, false);
        username = pref.getString(PREFERENCE_USERNAME, "");
        ycDeviceToken = pref.getString(PREFERENCE_DEVICE_TOKEN, null);
        ycDeviceTokenExpiration = pref.getString(PREFERENCE_DEVICE_TOKEN_EXPIRATION, null);

        // Reports the restored login state through the inherited setLoginStatus before any network
        // work starts.
        setLoginStatus(authenticated);

        // clean up potential old class method preferences
        if (pref.contains(PREFERENCE_USER_PROFILE_DEPRECATED))
        {
            // commit() writes synchronously, so the deprecated profile entry is gone before the
            // current profile is read below.
            SharedPreferences.Editor edit = pref.edit();
            edit.remove(PREFERENCE_USER_PROFILE_DEPRECATED);
            edit.commit();
            DLog.v("Profile", "Found old profile and deleting");
        }

        // If preferences already hold a device token that AccountUtils.isTokenValid accepts, this
        // returns immediately; otherwise it asks for a new anonymous token now or once an
        // advertising id arrives.
        registerInDeviceStore();
        // The stored profile and seat info are loaded before migration because logoutSync, which
        // may run below, replaces both.
        userProfile = getStoredUserProfile(context);
        latestSeatInfo = getStoredSeatInfo(context);

        // apply migrations or load auth list
        // old auth type only stored for people who have previously logged in
        if (pref.contains(PREFERENCE_AUTH_TYPE))
        {
            // valueOf throws IllegalArgumentException if the stored name no longer matches an
            // AuthenticationType constant; NONE is only the default for a missing key.
            authType = AuthenticationType.valueOf(pref.getString(PREFERENCE_AUTH_TYPE, AuthenticationType.NONE.name()));
        }

        // Loading the list also strips ONESPORT and calls OneSportManager.logout on every init.
        authList = getStoredAuthedUserAccounts(context);
        // Keeps the loaded map; the assignment makes userStateRecords non-null for the T&C
        // lookups.
        userStateRecords = getStoredUserRecords();
        // A missing key reads as version 0, so a fresh install also takes the upgrade branch, but
        // only version 1 has a migration step.
        current_version = pref.getInt(PREFERENCE_SSO_VERSION, 0);
        DLog.v("YCAuth|Migration", "SSO Version: " + current_version);

        // migrate users whose stored version is older than SSO_VERSION
        if (current_version < SSO_VERSION)
        {
            DLog.v("YCAuth|Migration", "Found old SSO version, upgrading");

            // Example: stored version 1 with authType TICKETMASTER appends TICKETMASTER to
            // authList, resets authType to NONE and writes 2. A stored version 0 skips this block
            // and is just stamped with 2.
            if (current_version == 1)
            {
                // transfer existing linked account to new auth list
                if (authType != null && authType != AuthenticationType.NONE)
                {
                    // The account must be added before setAuthType runs, because the argument is
                    // read from authType, which setAuthType overwrites with NONE.
                    addAuthedUserAccount(context, authType);
                    setAuthType(context, AuthenticationType.NONE);
                }
            }

            // Writing the new version with commit() makes the migration run once; the next launch
            // finds the version up to date and takes the else branch.
            current_version = SSO_VERSION;

            SharedPreferences.Editor edit = pref.edit();
            edit.putInt(PREFERENCE_SSO_VERSION, SSO_VERSION);
            edit.commit();
        }
        else
        {
            DLog.v("YCAuth|Migration", "SSO version up to date");
        }


        // check for ONESPORT logged in users and clear all SSO accounts and data
        if (isAccountLinked(AuthenticationType.ONESPORT))
        {
            // authList lost ONESPORT when it was loaded above, so this branch is reached only when
            // the version-1 migration has just re-added ONESPORT from the legacy authType.
            DLog.v("SSO", "Logging user out because they have a deprecated ONESPORT login");
            logoutSync(context);
        }
        else
        {
            // Debug print of the restored ticket and expiration.
            AccountUtils.printAuthData("BelraVel Auth", accessTicket, tokenExpiration, false);
            if (authenticated)
            {
                AccountUtils.isSessionValid(accessTicket, tokenExpiration);
            }
        }


        // The static config fields survive a second init call, so each config file is fetched only
        // while its field is still null.
        if (ssoGateConfigData == null) {
            DLog.v("SSO|YCAuth", "Loading SSO Gate config file, updating user data");
            // The fetch runs on a new thread because loadSSOGateConfigSync makes a network
            // request.
            loadSSOGateConfig();
        }

        if (ssoConfigData == null) {
            DLog.v("SSO|YCAuth", "Loading SSO config file, updating user data");
            loadConfig();
        }

        // Profile and linkage refreshes triggered from elsewhere come through this event;
        // loadUserData(null) starts both requests without a listener, and each returns at once
        // while the user is logged out.
        RxBus.getInstance().register(RefreshProfileAndAccountEvent.class, new Action1<RefreshProfileAndAccountEvent>() {
            @Override
            public void call(RefreshProfileAndAccountEvent var) {
                loadUserData(null);
            }
        });

        // Registers the two handlers that link the host app's Ticketmaster presence login and
        // logout to the SSO session.
        setupTMTrueSSO();

        // Lets other components ask for one account type's profile segment; the answer reaches
        // them through notifyProfileListeners, not through the event.
        RxBus.getInstance().register(GetYCProfileForSegment.class, new Action1<GetYCProfileForSegment>() {
            @Override
            public void call(final GetYCProfileForSegment getYCProfileForSegment) {
                BelravelAccountManager.updateProfileListenerData(getYCProfileForSegment.getType(), getYCProfileForSegment.getLoggedIn());
            }
        });

    }

    /**
     * Registers a TMSSOLogoutEvent handler and a TMSSOLoginEvent handler on RxBus.
     */
    private static void setupTMTrueSSO() {
        RxBus.getInstance().register(TMSSOLogoutEvent.class, new Action1<TMSSOLogoutEvent>() {
            @Override
            public void call(final TMSSOLogoutEvent TMSSOLogoutEvent) {
                // Reads the linked list straight from preferences instead of using authList; that
                // read also strips ONESPORT and calls OneSportManager.logout.
                BelravelAccountManager.accounts = getStoredAuthedUserAccounts(context);
                // With two or more linked accounts only the Ticketmaster link is removed and the
                // SSO session stays; with exactly one the whole session is logged out; with none
                // nothing happens.
                if (accounts !=null && accounts.size() > 0) {
                    if (accounts.size() > 1) {
                        TicketmasterPresSSOLoginActivity.unlinkTMtoSSO();
                    } else {

                        logoutSync(context);
                    }
                }

            }
        });


        RxBus.getInstance().register(TMSSOLoginEvent.class, new Action1<TMSSOLoginEvent>() {
            @Override
            public void call(final TMSSOLoginEvent YCSSOLoginEvent) {
                // The event token is saved in tickemasterToken and, when not empty, forwarded to
                // the login activity as an extra.
                String token = YCSSOLoginEvent.getToken();
                BelravelAccountManager.tickemasterToken = token;
                YCUrl ycUrl = YCSSOLoginEvent.getYCUrl();
                Intent intent = new Intent(context, TicketmasterPresSSOLoginActivity.class);
                String featureId = YCSSOLoginEvent.getFeatureId();
                boolean embedMode= YCSSOLoginEvent.isEmbeddedMode();


                intent.putExtra("TM PRESENCE SSO feature embedded",
                        embedMode);

                SSOConfigData.Workflow workflowConfig = null;
                // With a feature id, the workflow is looked up under that feature using the type
                // named by the feature's landing promo; without one, or if that lookup gives null,
                // the top-level TICKETMASTER_PRESENCE workflow is used.
                if (!TextUtils.isEmpty(featureId)) {
                    workflowConfig = getFeatureWorkflowConfig(featureId, SSOConfigData.WorkflowType.fromString(getLandingPromoConfig(featureId).promoType.toString()));
                }
                if (workflowConfig == null) {
                    workflowConfig = getWorkflow(SSOConfigData.WorkflowType.TICKETMASTER_PRESENCE);
                }

                if (workflowConfig != null && workflowConfig.type != null) {

                    // Only the login step's extraData is copied; each key is forwarded only when
                    // the config defines it.
                    SSOConfigData.WorkflowStepConfig loginWorkflowConfig = workflowConfig.getStepConfig("login");
                    if (loginWorkflowConfig != null && loginWorkflowConfig.extraData != null) {
                        if (loginWorkflowConfig.extraData.containsKey("loggedInToHostErrorTitle")) {
                            intent.putExtra("TM PRESENCE SSO ERROR TITLE",
                                    (String) loginWorkflowConfig.extraData.get("loggedInToHostErrorTitle"));
                        }

                        if (loginWorkflowConfig.extraData.containsKey("loggedInToHostErrorMessage")) {
                            intent.putExtra("TM PRESENCE SSO ERROR MSG",
                                    (String) loginWorkflowConfig.extraData.get("loggedInToHostErrorMessage"));
                        }

                        if (loginWorkflowConfig.extraData.containsKey("loggedInToHostShowLogoutButton")) {
                            // The cast unboxes the value, so loggedInToHostShowLogoutButton must
                            // be stored as a Boolean in the config extraData or this throws.
                            intent.putExtra("TM PRESENCE SSO SHOW LOGOUT BUTTON",
                                    (boolean) loginWorkflowConfig.extraData.get("loggedInToHostShowLogoutButton"));
                        }
                    }
                }

                if (!TextUtils.isEmpty(token)) {
                    Log.d("checkLogout YCMgr", "Token received");
                    intent.putExtra("TM PRESENCE SSO TOKEN", token);
                }
                if (ycUrl != null) {
                    Log.d("checkLogout YCMgr", "YCUrl is: " +ycUrl.toStringUrl());
                    intent.putExtra("TM PRESENCE SSO Feature url", ycUrl);
                }
                // Intent.FLAG_ACTIVITY_NEW_TASK is required by Android when an activity is started
                // from a non-Activity Context such as the one stored at init.
                if (context != null) {
                    Log.d("checkLogout YCMgr", "launching activity");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }

            }


        });
    }
    /**
     * Load the SSO configuration, avatars and personalizations from the server
     */
    private static void loadConfig() {
        // The three loads run one after another on the same background thread, so the SSO config
        // is in place before avatars and personalizations are requested.
        new Thread() {
            public void run() {
                // Besides parsing the config, loadConfigSync may call loadUserData and posts
                // UserSSOConfigLoadedEvent when it finishes.
                loadConfigSync(SSO_CONFIG_URL);
                loadProfileAvatars();
                loadPersonalizationsSync();
            }
        }.start();
    }

    /**
     * Load the SSO gate config from the server
     */
    private static void loadSSOGateConfig() {
        new Thread() {
            public void run() {
                // Passes the auth base URL, to which loadSSOGateConfigSync appends the gate config
                // path from string resources.
                loadSSOGateConfigSync(YC_AUTH_BASE_URL);
            }
        }.start();
    }

    /**
     * Post to Profile and Accounts endpoints
     */
    private static void loadUserData(AccountRequestListener listener) {
        // Each call starts its own thread, so linkages and profile arrive independently; only the
        // profile request reports to the listener, and both return without a callback while logged
        // out.
        requestAuthedUserAccounts(null);
        getBasicUserProfile(listener);
    }

    /**
     * Same pair of requests, but the combined profile POST asks only for the named fields, as the
     * TICKETMASTER_ARCHTICS and SEATGEEK login paths do.
     */
    private static void loadUserData(AccountRequestListener listener, ArrayList<String> requestedFields) {
        requestAuthedUserAccounts(null);
        getBasicUserProfile(listener, requestedFields);
    }

    /**
     * Returns the cached token without checking expiry; it is null before the first fetch and
     * after any event that clears it.
     */
    public static SegmentationToken getSegmentationToken() {
        return token;
    }

    /**
     * Returns the in-memory device token; it may be null until init or a device token request has
     * set it.
     */
    public static String getDeviceToken() {
        return ycDeviceToken;
    }

    /**
     * Config.CANNED short-circuits to true; otherwise the current flag is pushed through
     * setLoginStatus again on every call before it is returned.
     */
    public static boolean isUserAuthenticated() {
        if (Config.CANNED) {
            return true;
        }
        setLoginStatus(authenticated);
        return authenticated;
    }

    /**
     * Never null after init, because both the stored-info loader and logoutSync substitute an
     * empty SeatInfo.
     */
    public static SeatInfo getSeatInfo() {
        return latestSeatInfo;
    }

    /**
     * The cached profile object itself; the caller gets the same instance that
     * updateStoredUserProfile merges into.
     */
    public static ProfileData getStoredUserProfile() {
        return userProfile;
    }

    /**
     * Flattens the profile to plain strings by taking each ProfileValue's value field; keys stay
     * unchanged.
     */
    public static HashMap<String, String> getStoredUserProfileStrings() {

        HashMap<String, String> map = new HashMap<>();
        for(Map.Entry<String, ProfileValue> entry : userProfile.entrySet()) map.put(entry.getKey(), entry.getValue().value);
        return map;

    }

    /**
     * Legacy name field, stored as first name plus a space plus last name by setUserProfile.
     */
    @Deprecated public static String getUserName() {
        return username;
    }

    public static String getBestDisplayName() {
        String fullName = getUserFullName();
        String email = getUserEmail();
        if (TextUtils.isEmpty(fullName)) {
            if (!TextUtils.isEmpty(email)) {
                fullName = email;
            } else {
                fullName = "";
            }
        }
        return fullName;
    }

    /**
     * Example: first "Ann" and last "Lee" gives "Ann Lee"; only last "Lee" gives " Lee" with a
     * leading space; neither gives an empty string.
     */
    public static String getUserFullName() {
        String val = "";
        if (userProfile == null) {
            return val;
        }

        String first = userProfile.getFirst();
        String last = userProfile.getLast();


        if (!TextUtils.isEmpty(first)) {
            val = val + first;
        }

        if (!TextUtils.isEmpty(last)) {
            val = val + " " + last;
        }

        return val;
    }

    /**
     * Only a null profile becomes an empty string; otherwise getFirst() is returned unchanged.
     */
    public static String getUserFirstName() {
        if (userProfile == null) {
            return "";
        }

        return userProfile.getFirst();
    }
    public static String getUserLastName() {
        if (userProfile == null) {
            return "";
        }
        return userProfile.getLast();
    }

    public static String getUserBirthday() {
        if (userProfile == null) {
            return "";
        }
        return userProfile.getDob();
    }

    /**
     * Shortens the last name to its upper-cased initial. Example: "Ann" and "lee" gives "Ann L.";
     * "Ann" and "" gives "Ann " with a trailing space; a null first name with "Lee" gives " L.".
     */
    public static String getCustomUserName() {
        String val = "";
        if (userProfile == null) {
            return val;
        }

        String first = userProfile.getFirst();
        String last = userProfile.getLast();


        if (first != null) val = val + first;

        // truncate last name
        if (last != null) {
            if (!last.isEmpty()) {
                val = val + " " + last.substring(0, 1).toUpperCase() + ".";
            }
            else {
                val = val + " " + last;
            }
        }


        return val;
    }

    /**
     * Returns an empty string when there is no profile or no email.
     */
    public static String getUserEmail() {
        String val = "";
        if (userProfile == null) {
            return val;
        }
        if (userProfile.getEmail() != null) {
            val = userProfile.getEmail();
        }
        return val;
    }

    /**
     * Same rule as getUserEmail: an empty string stands for both a missing profile and a missing
     * ticketing id.
     */
    public static String getTicketingID() {
        String val = "";
        if (userProfile == null) {
            return val;
        }
        if (userProfile.getTicketingID() != null) {
            val = userProfile.getTicketingID();
        }
        return val;
    }

    /**
     * Kept as an alias that returns exactly what getTicketingID returns.
     */
    @kotlin.Deprecated(message = "use get ticketing Id instead")
    public static String getTicketMasterAccountID() {
        return getTicketingID();
    }

    @Deprecated public static AuthenticationType getAuthType() {
        return authType;
    }

    /**
     * Returns the stored ticket without checking its expiration; getCachedUserTicket is the call
     * that validates it.
     */
    public static String getCachedAccessTicket() {
        return accessTicket;
    }

    public static String getAccessTicketExpiration() {
        return tokenExpiration;
    }

    /**
     * Runs on the loader thread started by loadConfig. An unparsable body becomes an empty Node,
     * so ssoConfigData is still replaced, by a config with no features, promos or workflows.
     */
    private static void loadConfigSync(final String url) {
        Connection connection = ConnectionFactory.getConnectionNoParameters(url);
        if (connection.successfulResponse()) {
            DLog.v("SSO|YCAuth", "Successfully loaded SSO config");
            Node node = NodeFactory.nodeFromBytes(connection.data);
            if (node == null) {
                node = new Node();
            }

            ssoConfigData = new SSOConfigData(node);

            // check if SSO v2 disabled.
            Node configNode = node.getChildWithName("Config");
            // Without an SSOv2Disabled element under Config the v2 flag keeps its previous value;
            // with one it takes ssoConfigData.v2Enabled.
            if (configNode.hasChildWithName("SSOv2Disabled")) {
                SSO_V2_WORKFLOWS_ENABLED = ssoConfigData.v2Enabled;
            }
            DLog.v("SSO", "FOund SSO v2 ENABLED: " + SSO_V2_WORKFLOWS_ENABLED);
            // A successful load re-enables the login entry in settings even if an earlier attempt
            // had hidden it.
            DONT_SHOW_LOGIN_IN_SETTINGS = false;
        } else {
            DLog.v("SSO|YCAuth", "Failure loading SSO config file");
            DONT_SHOW_LOGIN_IN_SETTINGS = true;
        }

        // User data is loaded here only for an already logged-in user with v2 workflows enabled;
        // both requests run on their own threads.
        if (SSO_V2_WORKFLOWS_ENABLED) {
            if (authenticated) {
                DLog.v("SSO", "Loading user data");
                loadUserData(null);
            }
        }
        // Posted after both success and failure, so subscribers always hear that a load attempt
        // has ended.
        RxBus.getInstance().post(new UserSSOConfigLoadedEvent());
    }

    private static void loadSSOGateConfigSync(final String baseUrl) {
        // The gate config path is appended to the auth base URL, so YC_AUTH_BASE_URL must be set
        // first by initializeBelraVelAccount.
        final String url = baseUrl + context.getResources().getString(R.string.SSO_GATE_SETTINGS_CONFIG);
        Connection connection = ConnectionFactory.getConnection(url, ConnectionFactory.RequestMethod.GET, null, null, null, true, true, false);
        if (connection.successfulResponse()) {
            DLog.v("SSO|YCAuth", "Successfully loaded SSO Gate config");
            Node node = NodeFactory.nodeFromBytes(connection.data);

            if (node == null) {
                node = new Node();
            }

            ssoGateConfigData = new SSOGateConfigData(node);

            // WebView objects must be created on the main thread on Android, so the preload is
            // posted to the main looper instead of running on this loader thread.
            if (!TextUtils.isEmpty(ssoGateConfigData.getPreloadUrl())) {
                new Handler(context.getMainLooper()).post(() -> {
                    try {
                        preloadWebView = new WebView(context);
                        preloadWebView.getSettings().setSupportMultipleWindows(true);
                        preloadWebView.getSettings().setDomStorageEnabled(true);
                        preloadWebView.getSettings().setJavaScriptEnabled(true);
                        preloadWebView.setWebChromeClient(new YinzWebChromeClient(null,true,true));
                        preloadWebView.setWebViewClient(new YinzWebViewClient(null,preloadWebView));
                        preloadWebView.addJavascriptInterface(new YCNativeWebInterface(null,preloadWebView),"YinzNativeApplication");
                        preloadWebView.loadUrl(ssoGateConfigData.getPreloadUrl());
                        WebSiteCacheExtensionFunctionsKt.saveUrlDataToFile(ssoGateConfigData.getPreloadUrl(),context);
                        preloadWebView.destroy();
                    } catch (Exception e) {
                        // Any exception from the preload is caught and logged, so a preload
                        // failure does not affect the stored gate config.
                        DLog.v("SSO Gate", "Error preloading SSO Gate WebView: " + e);
                    }
                });
            }

        } else {
            DLog.v("SSO|YCAuth", "Failure loading SSO Gate config file");
        }
    }

    /**
     * Holds the preload WebView created by loadSSOGateConfigSync until clearPreloadWebview
     * destroys it and clears the field.
     */
    private static WebView preloadWebView;
    /**
     * Returns a new config built from an empty Node while nothing is loaded, so callers get an
     * object rather than null.
     */
    public static SSOGateConfigData getSsoGateConfigData() {
        return ssoGateConfigData != null ? ssoGateConfigData : new SSOGateConfigData(new Node());
    }

    /**
     * Safe to call repeatedly: after the first call the field is null and the check skips the
     * destroy.
     */
    public static void clearPreloadWebview() {
        if (preloadWebView != null) {
            preloadWebView.destroy();
            preloadWebView = null;
        }
    }

    /**
     * Builds the URL from config_base_url plus the personalizations path with ConnectionFactory's
     * default query parameters, fetches it with the cached OkHttp client and appends one
     * Personalization per matching child node.
     */
    private static void loadPersonalizationsSync() {
        String requestUrl = ConnectionFactory.addQueryParameters(context.getString(R.string.config_base_url) + context.getString(R.string.PERSONALIZATIONS_CONFIG), ConnectionFactory.DEFAULT_PARAMETERS);
        OkHttpClient client = OkConnectionFactory.getCachedClient();
        Request httpRequest = new Request.Builder().url(requestUrl).build();
        Response response = null;
        try {
            // execute() blocks until the response arrives, which is why this runs on the config
            // loader thread rather than the caller's.
            response = client.newCall(httpRequest).execute();

            // A non-successful response adds nothing, and an IOException is only printed, so the
            // list keeps whatever it already held.
            if (response.isSuccessful()) {
                byte[] bytes = response.body().bytes();
                Node nodeList = NodeFactory.nodeFromBytes(bytes);
                List<Node> ItemNodes = nodeList.getChildrenWithName("Personalization");

                for (Node node : ItemNodes) {
                    Personalization personalization = new Personalization(node);
                    personalizations.add(personalization);
                }
            }
        } catch (IOException e) {

            e.printStackTrace();

        }
    }

    public static ArrayList<Personalization> getPersonalizations() {
        return personalizations;
    }

    /**
     * Same URL scheme as personalizations, but the body is JSON that Gson reads straight into
     * Avatars.
     */
    private static void loadProfileAvatars() {
        String requestUrl = ConnectionFactory.addQueryParameters(context.getString(R.string.config_base_url) + context.getString(R.string.PROFILE_AVATARS), ConnectionFactory.DEFAULT_PARAMETERS);
        OkHttpClient client = OkConnectionFactory.getCachedClient();
        Gson gson = new Gson();
        Request request = new Request.Builder().url(requestUrl).build();
        Response response = null;
        try {
            response = client.newCall(request).execute();

            if (response.isSuccessful()) {
                Reader reader = response.body().charStream();
                // Replaces avatars only on a successful response; a failure leaves the earlier
                // value, or null, in place.
                avatars = gson.fromJson(reader, Avatars.class);
            }
        } catch (IOException e) {

            e.printStackTrace();

        }
    }

    /**
     * Returns an empty list rather than null while avatars have not loaded.
     */
    public static ArrayList<Avatar> getAvatars() {
        return avatars != null ? avatars.getAvatars() : new ArrayList<Avatar>();
    }

    /**
     * Returns a config built from an empty Node while nothing is loaded, so callers can read
     * fields without a null check.
     */
    public static SSOConfigData getSSOConfig() {
        return ssoConfigData != null ? ssoConfigData : new SSOConfigData(new Node());
    }

    /**
     * Falls back to an AuthAccount built from an empty Node only when no config is loaded;
     * otherwise the result of ssoConfigData.getAuthAccount is returned as is.
     */
    public static SSOConfigData.AuthAccount getAuthAccountConfig(AuthenticationType type) {

        if (ssoConfigData == null) {
            return new SSOConfigData.AuthAccount(new Node());
        }

        return ssoConfigData.getAuthAccount(type);

    }

    /**
     * The enum is turned into its config key with SSOFeatureType.toString before lookup; a missing
     * config or missing key yields a feature built from an empty Node.
     */
    public static SSOConfigData.SSOFeature getFeatureConfig(SSOConfigData.SSOFeatureType featureType) {

        String key = SSOConfigData.SSOFeatureType.toString(featureType);

        if (ssoConfigData == null || ssoConfigData.features.get(key) == null) {
            return new SSOConfigData.SSOFeature(new Node());
        }

        return ssoConfigData.features.get(key);
    }

    /**
     * Same key conversion and empty-Node fallback, but for the landing promo map.
     */
    public static SSOConfigData.PromoConfig getLandingPromoConfig(SSOConfigData.SSOFeatureType featureType) {
        String key = SSOConfigData.SSOFeatureType.toString(featureType);

        if (ssoConfigData == null || ssoConfigData.promos.get(key) == null) {
            return new SSOConfigData.PromoConfig(new Node());
        }

        return ssoConfigData.promos.get(key);
    }

    /**
     * The lookup runs at subscription time, not when the Observable is built, emits one
     * PromoConfig and completes; no scheduler is set, so it runs on the subscriber's thread.
     */
    public static Observable<SSOConfigData.PromoConfig> getPromoConfigObservable(final String featureId) {
        return Observable.create(new Observable.OnSubscribe<SSOConfigData.PromoConfig>() {
            @Override
            public void call(Subscriber<? super SSOConfigData.PromoConfig> subscriber) {
                subscriber.onNext(getLandingPromoConfig(featureId));
                subscriber.onCompleted();
            }
        });
    }

    /**
     * Emits null when the workflow is missing, since getWorkflow returns null in that case.
     */
    public static Observable<SSOConfigData.Workflow> getWorkflowObservable(final SSOConfigData.WorkflowType workflowType) {
        return Observable.fromCallable(new Callable<SSOConfigData.Workflow>() {
            @Override
            public SSOConfigData.Workflow call() throws Exception {
                return getWorkflow(workflowType);
            }
        });
    }

    /**
     * String-keyed overload; the feature id is used as the map key directly, without enum
     * conversion.
     */
    public static SSOConfigData.SSOFeature getFeatureConfig(String featureId) {
        if (ssoConfigData == null || ssoConfigData.features.get(featureId) == null) {
            return new SSOConfigData.SSOFeature(new Node());
        }

        return ssoConfigData.features.get(featureId);
    }

    /**
     * String-keyed overload used by the landing page and TM login code; a missing promo gives a
     * PromoConfig built from an empty Node.
     */
    public static SSOConfigData.PromoConfig getLandingPromoConfig(String featureId) {

        if (ssoConfigData == null || ssoConfigData.promos.get(featureId) == null) {
            return new SSOConfigData.PromoConfig(new Node());
        }

        return ssoConfigData.promos.get(featureId);
    }

    /**
     * Unlike the feature and promo getters, this returns null for a missing workflow, so callers
     * must check the result.
     */
    public static SSOConfigData.Workflow getWorkflow(SSOConfigData.WorkflowType workflowType) {
        String key = SSOConfigData.WorkflowType.toString(workflowType);

        if (ssoConfigData == null || ssoConfigData.workflows.get(key) == null) {
            return null;
        }

        return ssoConfigData.workflows.get(key);
    }

    /**
     * Example: feature "A" whose workflow map lacks the requested type returns the top-level
     * workflow of that type; a feature with no workflow map at all returns null instead of falling
     * back.
     */
    public static SSOConfigData.Workflow getFeatureWorkflowConfig(String featureKey, SSOConfigData.WorkflowType workflowType) {
        String workflowKey = SSOConfigData.WorkflowType.toString(workflowType);

        if (ssoConfigData == null || ssoConfigData.featureWorkflows.get(featureKey) == null) {
            return null;
        }

        // first try to get workflow from the given feature
        // if null, then try to get it from the master workflow list in the top level config
        if (ssoConfigData.featureWorkflows.get(featureKey) != null && ssoConfigData.featureWorkflows.get(featureKey).get(workflowKey)!=null) {
            return ssoConfigData.featureWorkflows.get(featureKey).get(workflowKey);
        }
        else {
            return ssoConfigData.workflows.get(workflowKey);
        }
    }

    /**
     * A feature counts as SSO-gated only if it is configured with at least one required or
     * optional account; an unknown key or unloaded config gives false.
     */
    public static boolean isSSOFeature(String key) {

        if (ssoConfigData == null) {
            DLog.v("SSO", "ssoConfigData is null");
            return false;
        }

        SSOConfigData.SSOFeature feature = ssoConfigData.features.get(key);
        if (feature != null && (feature.requiredAccounts.size() > 0 || feature.optionalAccounts.size() > 0)) {
            return true;
        }

        return false;
    }

    /**
     * Example: required [TICKETMASTER] with authList [FACEBOOK] gives false. Optional [FACEBOOK,
     * VERITIX] with [FACEBOOK] gives true. A feature listing neither falls through to
     * ANY_FEATURE_AUTHED_IF_USER_AUTHED combined with login state.
     */
    public static boolean isFeatureAuthenticated(String key) {

        if (ssoConfigData == null) {
            return false;
        }

        SSOConfigData.SSOFeature feature = ssoConfigData.features.get(key);
        DLog.v("SSO", "Checking if feature is authed.  FOund feature: " + (feature != null) + " for key: " + key);

        if (feature == null) return false;
        // required accounts have top priority - if user doesn't have all required linked,
        // to a feature then they are not authenticated to it
        if (feature.requiredAccounts.size() > 0) {
            for (SSOConfigData.AuthAccount acct : feature.requiredAccounts) {
                if (!authList.contains(acct.type)) {
                    return false;
                }
            }

            return true;
        }
        // may have multiple type choices, valudate that at least one is present
        else if (feature.optionalAccounts.size() > 0) {
            DLog.v("SSO", "Found multiple optional accounts");
            for (SSOConfigData.AuthAccount acct: feature.optionalAccounts) {
                if (authList.contains(acct.type)) {
                    DLog.v("SSO", "Found authed account for account type: " + acct.type);
                    return true;
                }
            }
        }
        // otherwise any logged in user may have auth to the feature
        return ANY_FEATURE_AUTHED_IF_USER_AUTHED && BelravelAccountManager.isUserAuthenticated();
    }

    /**
     * A null authList counts as not linked; otherwise the answer is a plain contains check, with
     * the whole list logged for debugging.
     */
    public static boolean isAccountLinked(AuthenticationType type) {
        boolean retVal;
        DLog.v("SSO", "Checking linked account status for: "+type);

        if (authList == null) {
            DLog.v("SSO", "SSO authList is null, returning false for linked account");
            return false;
        }

        retVal = authList.contains(type);

        // DEBUG - log account list
        for (AuthenticationType tempType : authList) {
            DLog.v("SSO", "SSO authList contents: "+tempType.name());
        }

        DLog.v("SSO", "Found SSO account [" + type.name() + "] linked: " + retVal);
        return retVal;
    }


    /**
     * Returns true when requiresTnCs says the app and feature need no terms; otherwise it checks
     * the current user's stored acceptance.
     */
    public static boolean userHasAcceptedTnCs(SSOConfigData.SSOFeatureType feature)
    {
        String appId = Config.APP_ID;

        if (!requiresTnCs(appId, feature))
        {
            return true;
        }

        // Every feature type currently takes the default branch, which checks acceptance for the
        // current yinz id.
        switch (feature)
        {
            default:
                return userHasAcceptedTnCs(getYinzId(), feature);
        }
    }

    /**
     * An empty or null yinz id, a missing user record or a missing entry for the feature all count
     * as not accepted.
     */
    private static boolean userHasAcceptedTnCs(String yinzId, SSOConfigData.SSOFeatureType feature)
    {
        DLog.v("SSO|Loyalty", "Checking loyalty T&C's for yinzId: " + yinzId);

        if (yinzId == null || yinzId.equals(""))
        {
            DLog.v("SSO|Loyalty", "yinz id is null or empty");
            return false;
        }
        else
        {
            UserStateRecord record = getUserRecord(yinzId);

            UserStateRecord.TermsState retVal;

            if (record != null)
            {
                DLog.v("SSO|Loyalty", "Found user record in tnc check");

                // termsAndConditionsMap is keyed by feature type, so each feature's acceptance is
                // stored separately for the same user.
                retVal = record.termsAndConditionsMap.get(feature);

                if (retVal != null)
                {
                    return retVal.hasAccepted;
                }
            }

            return false;
        }
    }

    private static boolean requiresTnCs(String appId, SSOConfigData.SSOFeatureType feature)
    {
        return false;
    }

    /**
     * Delegates with forceWebSSOVerification set to false.
     */
    public static void getCachedUserTicket(
            final AccountRequestListener listener,
            final boolean forceRefresh) {
        getCachedUserTicket(listener, forceRefresh, false);
    }


    /**
     * Answers synchronously on the caller's thread. A valid cached ticket is returned as
     * AuthTicketInfo; an invalid or expired one logs the user out and reports
     * CODE_YC_TICKET_EXPIRED with a session-expired message.
     */
    public static void getCachedUserTicket(
            final AccountRequestListener listener,
            final boolean forceRefresh,
            final boolean forceWebSSOVerification) {
        if (AccountUtils.isSessionValid(accessTicket, tokenExpiration)) {
            DLog.v("YCAuth", "Found valid YC ticket: \nExpiration: " + tokenExpiration);
            listener.onSuccess(AccountRequestType.AUTHENTICATE, new AuthTicketInfo(accessTicket, tokenExpiration, true, true, false));
        } else {
            DLog.v("SSO|YCAuth", "YC Ticket Not Valid, logging user out");
            // Logging out before the failure callback means the listener already sees a logged-out
            // manager when it handles the error.
            logoutSync(context);
            listener.onFailure(AccountRequestType.AUTHENTICATE,
                    AccountRequestListener.CODE_YC_TICKET_EXPIRED,
                    new SSOErrorResponse(new Node(), -1, "Session Expired", "Your account session has expired.  Please log in to continue using account-based features."));
        }
    }

    public static void getValidDeviceToken() {

        // If token expired - get token
        if (!AccountUtils.isSessionValid(ycDeviceToken, ycDeviceTokenExpiration)) {
            // An expired or missing device token leads to registerInDeviceStore, which requests a
            // new one when an advertising id is available.
            DLog.v("Device token expired");
            registerInDeviceStore();
        } else {
            DLog.v("Device token still valid");
            removeDeviceInfo(context);
        }
    }

    /**
     * Runs GetDeviceTokenMethod on a new thread; a 200 result reaches the listener through the
     * GET_YC_DEVICE_TOKEN branch of callbackForSSOMethod.
     */
    public static void getDeviceToken(final AuthenticationType type, final AccountRequestListener listener) {
        new Thread() {
            public void run() {
                GetDeviceTokenMethod sso_method = new GetDeviceTokenMethod();
                SSORestMethodResult<DeviceToken> result = sso_method.execute();

                // The raw cast matches callbackForSSOMethod's raw SSORestMethodResult parameter.
                callbackForSSOMethod(sso_method.getRequestType(), (SSORestMethodResult) result, listener, null);
            }
        }.start();
    }

    /**
     * Keeps a stored device token that is still valid; otherwise it requests a new anonymous
     * token, either at once or after RxBus reports an advertising id.
     */
    public static void registerInDeviceStore() {
        ycDeviceToken = getDeviceInfo(context);
        // getDeviceInfo returns an empty string for a missing or invalid token, so a non-empty
        // value here means no request is needed.
        if (!TextUtils.isEmpty(ycDeviceToken)) return;
        DLog.v("YCAuth|Device|SSO", "Fetch new token");

        // With an advertising id already known the request starts at once; otherwise the else
        // branch waits for AdvertisingIdAvailableEvent.
        if (AnalyticsManager.advertisingId != null) {
            DLog.v("YCAuth|Device|SSO", "Advertising id : on GetDeviceToken call : null ");
            getDeviceToken(AuthenticationType.ANONYMOUS, new AccountRequestListener() {
                @Override
                public void onSuccess(AccountRequestType type, Object info) {
                    DeviceToken deviceToken = (DeviceToken) info;
                    // On success the token goes into the field and, through setDeviceInfo, into
                    // preferences with its expiration.
                    ycDeviceToken = deviceToken.deviceToken;
                    setDeviceInfo(context, deviceToken);
                    DLog.v("YCAuth|Device|SSO", " on Success: on GetDeviceToken call:  " + ycDeviceToken);

                }

                @Override
                public void onFailure(AccountRequestType type, int httpResponseCode, SSOErrorResponse error) {
                    DLog.v("YCAuth|Device|SSO", "on Failure: on GetDeviceToken call : ErrorCode : " + error.errorCode + " Message: " + SSOErrorResponse.errorMessage);
                }
            });
        } else {

            // The registration is kept so the handler can remove itself after the first event.
            advertisingIdSubscription = RxBus.getInstance().register(AdvertisingIdAvailableEvent.class, new Action1<AdvertisingIdAvailableEvent>() {
                @Override
                public void call(final AdvertisingIdAvailableEvent advertisingIdAvailableEvent) {
                    DLog.v("YCAuth|Device|SSO", "Advertising id : on GetDeviceToken call : not null " + AnalyticsManager.advertisingId);
                    getDeviceToken(AuthenticationType.ANONYMOUS, new AccountRequestListener() {
                        @Override
                        public void onSuccess(AccountRequestType type, Object info) {
                            DeviceToken deviceToken = (DeviceToken) info;
                            ycDeviceToken = deviceToken.deviceToken;
                            setDeviceInfo(context, deviceToken);
                            DLog.v("YCAuth|Device|SSO", " on Success: on GetDeviceToken call:  " + ycDeviceToken);
                        }

                        @Override
                        public void onFailure(AccountRequestType type, int httpResponseCode, SSOErrorResponse error) {
                            DLog.v("YCAuth|Device|SSO", "on Failure: on GetDeviceToken call : ErrorCode : " + error.errorCode + " Message: " + SSOErrorResponse.errorMessage);
                        }
                    });
                    // Unsubscribing after the first event keeps later AdvertisingIdAvailableEvents
                    // from starting more device token requests.
                    if (advertisingIdSubscription!=null && !advertisingIdSubscription.isUnsubscribed()) {
                        advertisingIdSubscription.unsubscribe();
                        advertisingIdSubscription = null;
                    }
                }
            });
        }
    }

    /**
     * Emits null on success or the SSOErrorResponse on failure and then completes, so subscribers
     * read the error from onNext rather than onError. A 401 branch that received no error body
     * reports through onFailure as well.
     */
    public static Observable<SSOErrorResponse> getRegisterTicketmasterUserResponseObservable(final RegistrationData data) {
        return Observable.create(new Observable.OnSubscribe<SSOErrorResponse>() {
            @Override
            public void call(final Subscriber<? super SSOErrorResponse> subscriber) {
                registerTicketmasterUser(new AccountRequestListener() {
                    @Override
                    public void onSuccess(AccountRequestType type, Object info) {
                        subscriber.onNext(null);
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onFailure(AccountRequestType type, int httpResponseCode, SSOErrorResponse errorResponse) {
                        subscriber.onNext(errorResponse);
                        subscriber.onCompleted();
                    }
                }, data);
            }
        });
    }

    /**
     * Same contract as the Ticketmaster variant, but success also posts UserSSOEvent(true) after
     * the subscriber has completed.
     */
    public static Observable<SSOErrorResponse> getRegisterSportsgrpundUserResponseObservable(final RegistrationData data) {
        return Observable.create(new Observable.OnSubscribe<SSOErrorResponse>() {
            @Override
            public void call(final Subscriber<? super SSOErrorResponse> subscriber) {
                registerSportsgroundUser(new AccountRequestListener() {
                    @Override
                    public void onSuccess(AccountRequestType type, Object info) {
                        subscriber.onNext(null);
                        subscriber.onCompleted();
                        RxBus.getInstance().post(new UserSSOEvent(true));
                    }

                    @Override
                    public void onFailure(AccountRequestType type, int httpResponseCode, SSOErrorResponse errorResponse) {
                        subscriber.onNext(errorResponse);
                        subscriber.onCompleted();
                    }
                }, data);
            }
        });
    }

    /**
     * Runs the carrier check synchronously inside the callable, so the subscriber picks the
     * thread; a missing resource or failed check yields false.
     */
    public static Observable<Boolean> getCarrierCheckObservable() {
        return Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                SSORestMethodResult<CarrierCheck> result = new CarrierCheckMethod().execute();
                CarrierCheck carrierCheck = result.getResource();
                if (carrierCheck != null && carrierCheck.isCheckPassed()) {
                    return true;
                }
                return false;
            }
        });
    }
    /**
     * Fetches a new segmentation token even if the cached one is still fresh, on an io thread, and
     * posts ForceRefreshNavMenuEvent on the main thread for each emitted token; errors are
     * dropped.
     */
    public static void forceRefreshSegmentationToken() {
        getSegmentationTokenObservable(true).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<SegmentationToken>() {


            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(SegmentationToken segmentationToken) {
                RxBus.getInstance().post(new ForceRefreshNavMenuEvent());
                Log.d("YCAuth|Segmentation", "onNext() called with: segmentationToken = [" + segmentationToken.getToken() + "]");
            }
        });
    }
    /**
     * The non-forced variant reuses a cached token until its refresh interval has passed.
     */
    public static Observable<SegmentationToken> getSegmentationTokenObservable() {
        return getSegmentationTokenObservable(false);
    }
    /**
     * Example: issueTime 1,000,000 ms with refreshInterval 600,000 ms expires at 1,600,000; a call
     * at 1,200,000 reuses the token and one at 1,700,000 fetches again. Without loaded config or
     * an advertising id it returns the cached token unchanged.
     */
    public static Observable<SegmentationToken> getSegmentationTokenObservable(final boolean forceUpdate) {

        DLog.v("YCAuth|Segmentation", "device id is available, calling token");




        return Observable.fromCallable(new Callable<SegmentationToken>() {

            @Override
            public SegmentationToken call() throws Exception {

                if (ssoConfigData == null) {
                    DLog.v("SSO|YCAuth|Segmentation", "Loading SSO config file, updating user data");
                    return token;
                }

                if (TextUtils.isEmpty(AnalyticsManager.advertisingId)) {
                    return token;
                }

                // Puts the advertising id into ConnectionFactory.DEFAULT_HEADERS, a static map
                // shared by every user of that field, before any token request is built.
                ConnectionFactory.DEFAULT_HEADERS.put("X-BelraVel-DeviceId", AnalyticsManager.advertisingId);

                // When config has segmentation tokens disabled, the whole block is skipped and
                // null is emitted.
                if (ssoConfigData != null && ssoConfigData.segmentationTokenEnabled) {
                    String segmentationTicket;
                    if (token != null && !forceUpdate) {

                        DLog.v("YCAuth|Segmentation", "token not null" + token.toString());

                        long currentTime = System.currentTimeMillis();

                        // Both values are added and compared with System.currentTimeMillis, so
                        // issue time and refresh interval must both be in milliseconds.
                        long tokenExpiration = token.getRefreshInterval() + token.getIssueTime();

                        // If token has expired - retrieve a new one

                        if (currentTime < tokenExpiration) {
                            DLog.v("YCAuth|Segmentation", "using existing token" + token.toString());
                            return token;
                        }
                    }

                    // Logged-in users first fetch a segmentation ticket and exchange it for a
                    // token; if the ticket request gives no resource, an empty ticket is sent
                    // instead.
                    if (isUserAuthenticated()) {
                        // If User is logged in
                        SSORestMethodResult<SegmentationTicket> ticket = new SegmentationTicketRequest().execute();
                        if (ticket.getResource() != null) {
                            segmentationTicket = ticket.getResource().ticket;
                        } else {
                            segmentationTicket = "";
                        }

                        DLog.v("YCAuth|Segmentation", "got segmentation ticket");

                        // Retrieve new token
                        SegmentationTokenMethod2 tokenMethod = new SegmentationTokenMethod2(segmentationTicket);
                        SSORestMethodResult<SegmentationToken> tokenResult = tokenMethod.execute();
                        // The cache is replaced by whatever the request returned, including null
                        // on failure, so a failed fetch also clears the old token.
                        token = tokenResult.getResource();
                        return token;
                    } else {
                        // If User is not logged in
                        if (ssoConfigData.useSegmentationTokenWhenLoggedOut) {
                            // Retrieve new token
                            SegmentationTokenMethod2 tokenMethod = new SegmentationTokenMethod2("");
                            // Logged-out users get a token from an empty ticket, but only when
                            // config sets useSegmentationTokenWhenLoggedOut; otherwise they fall
                            // through to null.
                            SSORestMethodResult<SegmentationToken> tokenResult = tokenMethod.execute();
                            token = tokenResult.getResource();
                            return token;
                        }
                    }
                }

                return null;
            }
        });
    }

    /**
     * Wraps the cached token's string, or an empty string when none is cached; no request is made.
     */
    public static Observable<String> getCachedSegmentationTokenStringObservable() {
        return Observable.just(BelravelAccountManager.token != null ? BelravelAccountManager.token.getToken() : "");
    }

    /**
     * A null token from the fetch is replaced by the token string of a SegmentationToken built
     * from an empty Node, so subscribers get a string rather than null.
     */
    public static Observable<String> getSegmentationTokenStringObservable() {
        DLog.v("YCAuth|Segmentation", "device id null? " + AnalyticsManager.advertisingId);

        return getSegmentationTokenObservable().map(new Func1<SegmentationToken, String>() {

            @Override
            public String call(SegmentationToken segmentationToken) {
                String token = "";

                if (segmentationToken == null) {
                    token = new SegmentationToken(new Node()).getToken();
                    DLog.v("YCAuth|Segmentation", "seg token null");
                } else {
                    DLog.v("YCAuth|Segmentation", "seg token not null");
                    token = segmentationToken.getToken();
                }
                return token;
            }
        });
    }

    /**
     * Wraps getDeviceProfileSegment; success emits the ProfileData, or null when the response
     * carries none, then completes. The device segment methods do not check login state.
     */
    public static Observable<ProfileData> getDeviceProfileSegmentObservable(final String segment) {
        DLog.v("YCAuth|SSO|Device", "getDeviceProfileSegmentObservable");
        return Observable.create(new Observable.OnSubscribe<ProfileData>() {
            @Override
            public void call(Subscriber<? super ProfileData> subscriber) {
                getDeviceProfileSegment(segment, new AccountRequestListener() {
                    @Override
                    public void onSuccess(AccountRequestType type, Object info) {
                        if (info!=null) {
                            DLog.v("YCAuth|SSO|Device", "Success fetching device profile, not null data");
                            ProfileData profileData = (ProfileData) info;
                            subscriber.onNext(profileData);
                            subscriber.onCompleted();
                        } else {
                            DLog.v("YCAuth|SSO|Device", "Success fetching device profile, null data");
                            subscriber.onNext(null);
                            subscriber.onCompleted();
                        }
                    }
                    @Override
                    public void onFailure(AccountRequestType type, int httpResponseCode, SSOErrorResponse error) {
                        DLog.v("YCAuth|SSO|Device", "Failure fetching device profile: ErrorCode : " + error.errorCode + " Message: " + SSOErrorResponse.errorMessage);
                        // The message comes from the static SSOErrorResponse.errorMessage field
                        // rather than from the error argument.
                        subscriber.onError(new Throwable(SSOErrorResponse.errorMessage));
                        subscriber.onCompleted();
                    }
                });
            }
        });
    }

    /**
     * updateOnlyModified is handed to toKeyValuePairs to choose which profile entries are sent.
     */
    public static Observable<ProfileData> updateDeviceProfileSegmentObservable(final String segment, final ProfileData profileData, final boolean updateOnlyModified) {
        DLog.v("YCAuth|SSO|Device", "updateDeviceProfileSegmentObservable");
        return Observable.create(new Observable.OnSubscribe<ProfileData>() {
            @Override
            public void call(Subscriber<? super ProfileData> subscriber) {
                updateDeviceProfileSegment(segment, profileData.toKeyValuePairs(updateOnlyModified), new AccountRequestListener() {
                    @Override
                    public void onSuccess(AccountRequestType type, Object info) {
                        if (info!=null) {
                            DLog.v("YCAuth|SSO|Device", "Success updating device profile, not null data");
                            ProfileData profileData = (ProfileData) info;
                            subscriber.onNext(profileData);
                            subscriber.onCompleted();
                        } else {
                            DLog.v("YCAuth|SSO|Device", "Success updating device profile, null data");
                            subscriber.onNext(null);
                            subscriber.onCompleted();
                        }
                    }
                    @Override
                    public void onFailure(AccountRequestType type, int httpResponseCode, SSOErrorResponse error) {
                        DLog.v("YCAuth|SSO|Device", "Failure updating device profile: ErrorCode : " + error.errorCode + " Message: " + SSOErrorResponse.errorMessage);
                        subscriber.onError(new Throwable(SSOErrorResponse.errorMessage));
                        subscriber.onCompleted();
                    }
                });
            }
        });
    }

    /**
     * While logged out, getProfileSegment returns without calling its listener, so this Observable
     * then emits nothing and does not complete.
     */
    public static Observable<ProfileData> getProfileSegmentObservable(final String segment) {
        DLog.v("YCAuth|SSO", "getProfileSegmentObservable");
        return Observable.create(new Observable.OnSubscribe<ProfileData>() {
            @Override
            public void call(Subscriber<? super ProfileData> subscriber) {
                getProfileSegment(segment, new AccountRequestListener() {
                    @Override
                    public void onSuccess(AccountRequestType type, Object info) {
                        if (info!=null) {
                            DLog.v("YCAuth|SSO", "Success fetching user profile, not null data");
                            ProfileData profileData = (ProfileData) info;
                            subscriber.onNext(profileData);
                            subscriber.onCompleted();
                        } else {
                            DLog.v("YCAuth|SSO", "Success fetching user profile, null data");
                            subscriber.onNext(null);
                            subscriber.onCompleted();
                        }
                    }
                    @Override
                    public void onFailure(AccountRequestType type, int httpResponseCode, SSOErrorResponse error) {
                        DLog.v("YCAuth|SSO", "Failure fetching user profile: ErrorCode : " + error.errorCode + " Message: " + SSOErrorResponse.errorMessage);
                        subscriber.onError(new Throwable(SSOErrorResponse.errorMessage));
                        subscriber.onCompleted();
                    }
                });
            }
        });
    }

    /**
     * Same logged-out rule as the fetch; on success, the UPDATE_PROFILE_SEGMENT branch also calls
     * the listener a second time through loadUserData, so an item may be emitted after completion.
     */
    public static Observable<ProfileData> updateProfileSegmentObservable(final String segment, final ProfileData profileData, final boolean updateOnlyModified) {
        DLog.v("YCAuth|SSO", "updateProfileSegmentObservable");
        return Observable.create(new Observable.OnSubscribe<ProfileData>() {
            @Override
            public void call(Subscriber<? super ProfileData> subscriber) {
                updateProfileSegment(segment, profileData.toKeyValuePairs(updateOnlyModified), new AccountRequestListener() {
                    @Override
                    public void onSuccess(AccountRequestType type, Object info) {
                        if (info!=null) {
                            DLog.v("YCAuth|SSO", "Success updating user profile, not null data");
                            ProfileData profileData = (ProfileData) info;
                            subscriber.onNext(profileData);
                            subscriber.onCompleted();
                        } else {
                            DLog.v("YCAuth|SSO", "Success updating user profile, null data");
                            subscriber.onNext(null);
                            subscriber.onCompleted();
                        }
                    }
                    @Override
                    public void onFailure(AccountRequestType type, int httpResponseCode, SSOErrorResponse error) {
                        DLog.v("YCAuth|SSO", "Failure updating user profile: ErrorCode : " + error.errorCode + " Message: " + SSOErrorResponse.errorMessage);
                        subscriber.onError(new Throwable(SSOErrorResponse.errorMessage));
                        subscriber.onCompleted();
                    }
                });
            }
        });
    }

    /**
     * A null type returns without starting a request or calling the listener.
     */
    public static void registerGigyaUser(final AuthenticationType type, final AccountRequestListener listener, final RegistrationData data) {
        if (type == null) {
            return;
        }
        new Thread() {
            public void run() {
                RegisterGigyaUserMethod sso_method = new RegisterGigyaUserMethod(data);
                SSORestMethodResult<AuthTicketInfo> result = sso_method.execute();

                // The registration data goes in as payload because the REGISTER success branch
                // casts it to SSOCredentials to read the account type.
                callbackForSSOMethod(sso_method.getRequestType(), result, listener, data);
            }
        }.start();
    }

    /**
     * Same contract as registerGigyaUser, but the account type is also handed to
     * RegisterUserMethod; the VERIFY branch calls this to create accounts from verified
     * third-party logins.
     */
    public static void registerUser(final AuthenticationType type, final AccountRequestListener listener, final RegistrationData data) {
        if (type == null) {
            return;
        }
        new Thread() {
            public void run() {
                RegisterUserMethod sso_method = new RegisterUserMethod(type, data);
                SSORestMethodResult<AuthTicketInfo> result = sso_method.execute();

                callbackForSSOMethod(sso_method.getRequestType(), result, listener, data);
            }
        }.start();
    }

    /**
     * No type check here; the request runs at once on a new thread and the data is the payload for
     * the callback.
     */
    public static void registerTicketmasterUser(final AccountRequestListener listener, final RegistrationData data) {

        new Thread() {
            public void run() {
                RegisterTicketmasterUserMethod sso_method = new RegisterTicketmasterUserMethod(data);
                SSORestMethodResult<AuthTicketInfo> result = sso_method.execute();

                callbackForSSOMethod(sso_method.getRequestType(), result, listener, data);
            }
        }.start();
    }

    /**
     * Passes Config.APP_ID to the request, unlike the other registration variants.
     */
    public static void registerSportsgroundUser(final AccountRequestListener listener, final RegistrationData data) {
        new Thread() {
            public void run() {
                final RegisterSportsgroundUserMethod sso_method = new RegisterSportsgroundUserMethod(Config.APP_ID, data);
                final SSORestMethodResult<AuthTicketInfo> result = sso_method.execute();
                callbackForSSOMethod(sso_method.getRequestType(), result, listener, data);
            }
        }.start();
    }

    /**
     * Same pattern: execute on a new thread and route the result through callbackForSSOMethod with
     * the data as payload.
     */
    public static void registerJanrainUser(final AccountRequestListener listener, final RegistrationData data) {
        new Thread() {
            public void run() {
                final RegisterJanrainUserMethod sso_method = new RegisterJanrainUserMethod(data);
                final SSORestMethodResult<AuthTicketInfo> result = sso_method.execute();
                callbackForSSOMethod(sso_method.getRequestType(), result, listener, data);
            }
        }.start();
    }

    /**
     * A null type returns silently. For FACEBOOK the passed credentials are replaced by the
     * current Facebook access token, so a Facebook login must be active or getCurrentAccessToken
     * returns null.
     */
    public static void authenticateUser(final AuthenticationType type, final AccountRequestListener listener, SSOCredentials credentials) {
        if (type == null) {
            return;
        }
        SSOConfigData.Workflow workflow = null;

        // Only FACEBOOK, INVISION and TICKETMASTER pick a configured workflow; every other type
        // sends a null workflow.
        switch(type) {
            case FACEBOOK:
                credentials = new AccountCredentials(AuthenticationType.FACEBOOK, AccessToken.getCurrentAccessToken().getToken());
                workflow = getWorkflow(SSOConfigData.WorkflowType.FACEBOOK);
                break;
            case INVISION:
                workflow = getWorkflow(SSOConfigData.WorkflowType.INVISION);
                break;
            case TICKETMASTER:
                workflow = getWorkflow(SSOConfigData.WorkflowType.TICKETMASTER);
                break;
            default:
        }

        // Final copies are needed because the anonymous Thread subclass can only capture
        // effectively final locals, and credentials is reassigned above.
        final SSOConfigData.Workflow finalWorkflow = workflow;
        final SSOCredentials finalCredentials = credentials;

        new Thread() {
            public void run() {
                AuthenticateUserMethod sso_method = new AuthenticateUserMethod(Config.APP_ID, SSO_V2_WORKFLOWS_ENABLED, type, finalWorkflow, finalCredentials);
                SSORestMethodResult<AuthTicketInfo> result = sso_method.execute();

                // The credentials become the payload that the AUTHENTICATE branch reads for the
                // account type and, on a 403, for the verify retry.
                callbackForSSOMethod(sso_method.getRequestType(), result, listener, finalCredentials);
            }
        }.start();
    }

    /**
     * A 200 response with isVerified true triggers registerUser for ONESPORT and CLEENG in
     * callbackForSSOMethod; an unverified result reports failure.
     */
    public static void verifyUserAccount(final AuthenticationType type, final SSOCredentials credentials, final AccountRequestListener listener) {
        new Thread() {
            public void run() {
                VerifyAccountMethod sso_method = new VerifyAccountMethod(Config.APP_ID, type, credentials);
                SSORestMethodResult<VerifyResult> result = sso_method.execute();

                callbackForSSOMethod(sso_method.getRequestType(), result, listener, credentials);
            }
        }.start();
    }

    /**
     * Plain callers never mark the request as a web SSO login.
     */
    public static void requestAuthedUserAccounts(final AccountRequestListener listener) {
        requestAuthedUserAccounts(listener, false);
    }

    /**
     * Returns without a callback while logged out; webSSOLogin travels as the payload so the
     * linkage branch can tell a web bridge login from other refreshes.
     */
    public static void requestAuthedUserAccounts(final AccountRequestListener listener, Boolean webSSOLogin) {
        if (BelravelAccountManager.authenticated == false) return;
        DLog.v("SSO", "Requesting account linkages***");
        new Thread() {
            public void run() {
                GetLinkedAccountsMethod sso_method = new GetLinkedAccountsMethod();
                SSORestMethodResult<LinkedAccounts> result = sso_method.execute();

                callbackForSSOMethod(sso_method.getRequestType(), result, listener, webSSOLogin);
            }
        }.start();
    }

    /**
     * Not gated on login state; a 200 stores the seat info through setLatestSeatInfo before the
     * listener hears of it.
     */
    public static void requestSeatInfo(final AccountRequestListener listener) {
        DLog.v("SSO", "Updating current seat info***");
        new Thread() {
            public void run() {
                GetSeatInfoMethod sso_method = new GetSeatInfoMethod(Config.APP_ID);
                SSORestMethodResult<SeatInfo> result = sso_method.execute();

                callbackForSSOMethod(sso_method.getRequestType(), result, listener, null);
            }
        }.start();
    }

    /**
     * The credentials are the payload the LINK_ACCOUNT branch reads for account type and, for
     * TICKETMASTER, the legacy login fields.
     */
    public static void linkAccount(final AccountRequestListener listener, final AccountCredentials credentials) {
        DLog.v("SSO", "Link API called for type: " + (credentials != null ? credentials.accountType : "who knows, credentials are null"));
        new Thread() {
            public void run() {
                LinkAccountMethod sso_method = new LinkAccountMethod(credentials);
                SSORestMethodResult<SSOResource> result = sso_method.execute();

                callbackForSSOMethod(sso_method.getRequestType(), result, listener, credentials);
            }
        }.start();
    }

    /**
     * The type is the payload: UNLINK_ACCOUNT removes it from authList on success, and the 403
     * branch reads it as the account type.
     */
    public static void unlinkAccount(final AccountRequestListener listener, final AuthenticationType type) {
        DLog.v("SSO", "Unlink API called for type: " + type);
        new Thread() {
            public void run() {
                UnlinkAccountMethod sso_method = new UnlinkAccountMethod(type);
                SSORestMethodResult<SSOResource> result = sso_method.execute();

                callbackForSSOMethod(sso_method.getRequestType(), result, listener, type);
            }
        }.start();
    }

    /**
     * Only the identity goes to the server; the type is the payload, read as the account type if
     * the response is a 403.
     */
    public static void checkIdentityAvailability(final AuthenticationType type, final AccountRequestListener listener, final String identity) {
        DLog.v("SSO|RestMethod", "Checking availability for id: " + identity);
        new Thread() {
            public void run() {
                CheckAvailableMethod sso_method = new CheckAvailableMethod(identity);
                SSORestMethodResult<AvailabilityCheck> result = sso_method.execute();

                callbackForSSOMethod(sso_method.getRequestType(), result, listener, type);
            }
        }.start();
    }

    /**
     * Returns without a callback while logged out, so callers waiting on the listener hear
     * nothing.
     */
    public static void getProfileSegment(final String segment, final AccountRequestListener listener) {

        if (!BelravelAccountManager.authenticated) {
            return;
        }

        new Thread() {
            public void run() {
                ProfileSegmentMethod sso_method = new ProfileSegmentMethod(segment);
                SSORestMethodResult<ProfileData> result = sso_method.execute();

                callbackForSSOMethod(sso_method.getRequestType(), result, listener, null);
            }
        }.start();
    }

    /**
     * Callers passing an ArrayList reach the ArrayList overload further down, which builds the
     * request without the third argument; only a List-typed argument lands here.
     */
    public static void updateProfileSegment(final String segment, final List<KeyValuePair> data, final AccountRequestListener listener) {
        if (!BelravelAccountManager.authenticated) {
            return;
        }

        new Thread() {
            public void run() {
                ProfileSegmentMethod sso_method = new ProfileSegmentMethod(segment, data, true);
                SSORestMethodResult<ProfileData> result = sso_method.execute();

                callbackForSSOMethod(sso_method.getRequestType(), result, listener, null);
            }
        }.start();
    }

    /**
     * Sends the current carrier string to the USER segment on a new thread without checking login
     * state; the result is not routed to any callback.
     */
    public static void updateProfileCarrierString() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<KeyValuePair> keyValues = new ArrayList<KeyValuePair>();
                keyValues.add(new KeyValuePair("carrier", CarrierData.getCarrierString()));
                ProfileSegmentMethod sso_method = new ProfileSegmentMethod("USER", keyValues, true);
                sso_method.execute();
            }
        });
        thread.start();
    }

    /**
     * Java picks this overload for ArrayList arguments because it is more specific than the List
     * one.
     */
    public static void updateProfileSegment(final String segment, final ArrayList<KeyValuePair> data, final AccountRequestListener listener) {
        if (!authenticated) {
            return;
        }

        new Thread() {
            public void run() {
                ProfileSegmentMethod sso_method = new ProfileSegmentMethod(segment, data);
                SSORestMethodResult<ProfileData> result = sso_method.execute();

                callbackForSSOMethod(sso_method.getRequestType(), result, listener, null);
            }
        }.start();
    }

    /**
     * Device segments are requested regardless of login state.
     */
    public static void getDeviceProfileSegment(final String segment, final AccountRequestListener listener) {
        new Thread() {
            public void run() {
                DeviceProfileSegmentMethod sso_method = new DeviceProfileSegmentMethod(segment);
                SSORestMethodResult<ProfileData> result = sso_method.execute();

                callbackForSSOMethod(sso_method.getRequestType(), result, listener, null);
            }
        }.start();
    }

    public static void updateDeviceProfileSegment(final String segment, final ArrayList<KeyValuePair> data, final AccountRequestListener listener) {
        new Thread() {
            public void run() {
                DeviceProfileSegmentMethod sso_method = new DeviceProfileSegmentMethod(segment, data);
                SSORestMethodResult<ProfileData> result = sso_method.execute();

                callbackForSSOMethod(sso_method.getRequestType(), result, listener, null);
            }
        }.start();
    }

    /**
     * Logged-out callers get no request and no callback; logged-in callers get the full combined
     * profile.
     */
    public static void getBasicUserProfile(final AccountRequestListener listener) {

        if (!BelravelAccountManager.authenticated) {
            return;
        }

        getCombinedUserProfile(listener, null);
    }

    /**
     * requestedFields limits which fields the combined profile POST asks for.
     */
    public static void getBasicUserProfile(final AccountRequestListener listener, ArrayList<String> requestedFields) {

        if (!BelravelAccountManager.authenticated) {
            return;
        }

        getCombinedUserProfile(listener, requestedFields);
    }

    /**
     * The auth check repeats here so the private path is guarded even if another caller is added.
     */
    private static void getCombinedUserProfile(final AccountRequestListener listener, ArrayList<String> requested_fields) {
        if (!BelravelAccountManager.authenticated) return;
        new Thread() {
            public void run() {
                CombinedProfilePOSTMethod sso_method = new CombinedProfilePOSTMethod(requested_fields);
                SSORestMethodResult<ProfileData> result = sso_method.execute();

                callbackForSSOMethod(sso_method.getRequestType(), result, listener, null);
            }
        }.start();
    }

    private static void fetchCombinedProfileSegment(final AccountRequestListener listener, final String segment) {

        if (!BelravelAccountManager.authenticated) {
            return;
        }

        new Thread() {
            public void run() {
                CombinedProfileGETMethod sso_method = new CombinedProfileGETMethod(segment);
                SSORestMethodResult<ProfileData> result = sso_method.execute();

                callbackForSSOMethod(sso_method.getRequestType(), result, listener, null);
            }
        }.start();

    }

    /**
     * First of three password reset steps, followed by validatePasswordReset and
     * finishPasswordReset; each success reaches the listener with null data.
     */
    public static void beginPasswordReset(final AccountRequestListener listener, final ForgotPasswordData data) {
        new Thread() {
            public void run() {
                BeginPasswordResetMethod sso_method = new BeginPasswordResetMethod(data);
                SSORestMethodResult<SSOResource> result = sso_method.execute();

                callbackForSSOMethod(sso_method.getRequestType(), (SSORestMethodResult) result, listener, null);
            }
        }.start();
    }

    /**
     * Same pattern as the begin step; the 200 branch reports PW_RESET_VALIDATE success with no
     * data.
     */
    public static void validatePasswordReset(final AccountRequestListener listener, final ForgotPasswordData data) {
        new Thread() {
            public void run() {
                ValidatePasswordResetMethod sso_method = new ValidatePasswordResetMethod(data);
                SSORestMethodResult<SSOResource> result = sso_method.execute();

                callbackForSSOMethod(sso_method.getRequestType(), (SSORestMethodResult) result, listener, null);
            }
        }.start();
    }

    /**
     * Final step; nothing is stored locally on success, the listener just receives null.
     */
    public static void finishPasswordReset(final AccountRequestListener listener, final ForgotPasswordData data) {
        new Thread() {
            public void run() {
                FinishPasswordResetMethod sso_method = new FinishPasswordResetMethod(data);
                SSORestMethodResult<SSOResource> result = sso_method.execute();

                callbackForSSOMethod(sso_method.getRequestType(), (SSORestMethodResult) result, listener, null);
            }
        }.start();
    }

    /**
     * Accepts a ticket produced by the web login page; an empty ticket or expiration only logs and
     * changes nothing.
     */
    public static void setYCAccountFromWebBridge(String ticket, String rel_string, String yinzId, boolean isNewAccount) {
        if (!TextUtils.isEmpty(ticket) && !TextUtils.isEmpty(rel_string)) {
            DLog.v("SSO|WEB|YCAuth", "Found valid YC ticket: \nExpiration: " + rel_string);

            // A repeated bridge call with the ticket already held returns early, so the login side
            // effects below run once per new ticket.
            if (ticket.equals(accessTicket)) {
                return;
            }

            // rel_string is stored as the ticket expiration, the same field the native login path
            // fills.
            AuthTicketInfo info = new AuthTicketInfo(ticket, rel_string, true, true, isNewAccount);
            RxBus.getInstance().post(new AnalyticsEventSSOAuthComplete(true, AuthenticationType.BELRAVEL, info.accountCreated));
            setAuthInfo(context, info);

            // The yinz id is stored only when the bridge supplied a non-empty one; otherwise the
            // previous id stays.
            if (yinzId != null && yinzId.length() > 0) {
                setYinzId(context, yinzId);
                AnalyticsManager.setYinzId(context, yinzId, info.ticket);
            }

            // this is called to ensure legacy auth type is cleared, add the account linkage to the tracked list, and load the linkages in case other linked accounts
            // user has also linked other accounts in their SSO account settings (including API based accounts)
            setAuthType(context, AuthenticationType.NONE);
            addAuthedUserAccount(context, authType);
            // Passing true lets handleSSOGateLinkUnlink notify the first linked account even when
            // the linked list size has not changed.
            requestAuthedUserAccounts(null, true);
            if (BetterC2DMManager.isRegistered()) setupPushforSSO();
            // Clears the cached segmentation token so the next request fetches one for the new
            // session.
            if (token != null) token = null;

            // load user profile and state data
            BelravelAccountManager.loadUserData(null);
            RxBus.getInstance().post(new UserSSOEvent(true));
        } else {
            DLog.v("SSO|WEB|YCAuth", "YC Ticket Not Valid");
        }
    }

    /**
     * Central result handler, run on the worker thread of each request, so listener callbacks
     * arrive off the main thread. The payload is typed per request: credentials, registration
     * data, an AuthenticationType, a Boolean flag or null.
     */
    private static void callbackForSSOMethod(AccountRequestType requestType,
                                             SSORestMethodResult ssoMethodResult,
                                             AccountRequestListener listener,
                                             Object payload) {
        // this may be a valid response, or it may be an error message returned from our server
        SSOResponse ssoResponse = ssoMethodResult.getSSOResponse();
        Node responseNode = ssoResponse.getResponseNode();
        SSOErrorResponse ssoErrorResponse = ssoResponse instanceof SSOErrorResponse ? (SSOErrorResponse) ssoResponse : null;
        // The HTTP code picks the branch: 200 handles each request type, 401 ends the session, 403
        // has request-specific handling, and any other code is a generic failure.
        int httpResponseCode = ssoResponse.getHttpResponseCode();

        switch (httpResponseCode) {
            case HttpURLConnection.HTTP_OK: // 200
            {
                switch (requestType) {
                    case REGISTER:
                    case AUTHENTICATE: {
                        // For REGISTER and AUTHENTICATE the payload must be an SSOCredentials, or
                        // this cast throws before anything is stored.
                        AuthenticationType type = ((SSOCredentials) payload).getAuthenticationType();

                        DLog.v("YCAuth", "Successfully retrieved YC Ticket, storing and returning to caller. For auth type: " + type);
                        DLog.v("YCAuth", "Yinz id: : " + responseNode.getTextForChild("YinzId"));

                        AuthTicketInfo ticketData = (AuthTicketInfo) ssoMethodResult.getResource();
                        RxBus.getInstance().post(new AnalyticsEventSSOAuthComplete(true, AuthenticationType.BELRAVEL, ticketData.accountCreated));
                        // setAuthInfo must come before requestAuthedUserAccounts below, which
                        // returns immediately while authenticated is still false.
                        setAuthInfo(context, ticketData);

                        String yid = responseNode.getTextForChild("YinzId");
                        setYinzId(context, yid);
                        AnalyticsManager.setYinzId(context, yid, ticketData.ticket);

                        // this is called to ensure legacy auth type is cleared, add the account linkage to the tracked list, and load the linkages in case other linked accounts
                        // user has also linked other accounts in their SSO account settings (including API based accounts)
                        setAuthType(context, AuthenticationType.NONE);
                        // The login account type is added locally at once; the full list from the
                        // server replaces it when the linkage request completes.
                        addAuthedUserAccount(context, type);
                        requestAuthedUserAccounts(null);
                        if (BetterC2DMManager.isRegistered()) setupPushforSSO();

                        // For TICKETMASTER the payload must be AccountCredentials, because the
                        // account id and pass are copied into TicketmasterManager's own storage
                        // along with the new ticket.
                        if (type == AuthenticationType.TICKETMASTER) {
                            // LEGACY - STORE ACCOUNT DATA IN THEIR LEGACY STORAGE FOR USEABILITY WITHOUT RETOOLING TM
                            AccountCredentials ccredentials = (AccountCredentials) payload;
                            TicketmasterManager.setUserName(context, ccredentials.accountId);
                            TicketmasterManager.setPin(ccredentials.accountPass);
                            TicketmasterManager.setAuthInfo(context, ticketData.ticket, ticketData.expiration_abs_string);
                        }

                        if (type == AuthenticationType.VERITIX) {
                            AccountCredentials ccredentials = (AccountCredentials) payload;
                        }

                        if (type == AuthenticationType.ONESPORT) {
                            if (payload instanceof AccountCredentials) {
                                AccountCredentials credentials = (AccountCredentials) payload;

                            } else {
                                RegistrationData credentials = (RegistrationData) payload;
                            }
                        }

                        if (type == AuthenticationType.CLEENG) {
                            if (payload instanceof AccountCredentials) {
                                AccountCredentials credentials = (AccountCredentials) payload;

                            } else {
                                RegistrationData credentials = (RegistrationData) payload;
                            }
                        }

                        if (type == AuthenticationType.FIVE_HUNDRED_FRIENDS) {
                            if (payload instanceof AccountCredentials) {
                                AccountCredentials credentials = (AccountCredentials) payload;

                            }
                        }

                        // The listener receives the ticket here and may be called again with the
                        // combined profile, because it is also passed to loadUserData below.
                        if (listener != null) {
                            listener.onSuccess(requestType, ticketData);
                        }

                        if (token != null) token = null;
                        // TICKETMASTER_ARCHTICS and SEATGEEK logins request only id_global, plus
                        // seatgeek_crm_id for SEATGEEK; every other type loads the full profile.
                        if (type == AuthenticationType.TICKETMASTER_ARCHTICS || type == AuthenticationType.SEATGEEK)
                        {
                            try {
                                ArrayList<String> requestedFields = new ArrayList<>();
                                requestedFields.add("id_global");
                                if (type == AuthenticationType.SEATGEEK) requestedFields.add("seatgeek_crm_id");
                                BelravelAccountManager.loadUserData(listener,requestedFields);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                        else BelravelAccountManager.loadUserData(listener);

                        // Notifies profile listeners of the newly logged-in type by fetching its
                        // profile segment.
                        BelravelAccountManager.updateProfileListenerData(type, true);
                        RxBus.getInstance().post(new UserSSOEvent(true));
                        break;
                    }
                    // A 200 with isAvailable false still becomes a failure, and a null listener
                    // gets nothing either way.
                    case AVAILABLE: {
                        DLog.v("YCAuth", "200 Response from available check, now checking response");
                        AvailabilityCheck check = (AvailabilityCheck) ssoMethodResult.getResource();

                        // expected flow - HTTP 200 is only received when the email is available
                        if (check.isAvailable() && listener != null) {
                            listener.onSuccess(requestType, null);
                        } else {
                            // edge case if we get a 200 with an unavailable response - kick out error
                            if (listener != null) {
                                listener.onFailure(requestType, httpResponseCode, new SSOErrorResponse(responseNode, httpResponseCode, "Account Exists", "An account already exists under this identity.  Please log in with your existing account, or provide a different username."));
                            }
                        }
                        break;
                    }
                    // Only verified ONESPORT and CLEENG accounts are registered from the returned
                    // profile; a verified account of any other type ends here without a listener
                    // callback.
                    case VERIFY: {
                        AuthenticationType accountType = ((SSOCredentials) payload).getAuthenticationType();
                        VerifyResult verifyResult = (VerifyResult) ssoMethodResult.getResource();

                        if (verifyResult.isVerified()) {
                            if (accountType == AuthenticationType.ONESPORT) {


                                // If verification status was true we have the minimum data needed to register a profile

                                RegistrationData newProfileData = new RegistrationData(accountType);

                                // parse fields needed for registration from verify
                                Node profile = responseNode.getChildWithName("Profile");
                                // Each Entry carries Key and Value children; only first_name,
                                // last_name and birth_date are copied into the registration data.
                                List<Node> entryNodes = profile.getChildrenWithName("Entry");

                                for (Node entryNode : entryNodes) {
                                    String key = entryNode.getTextForChild("Key");
                                    String value = entryNode.getTextForChild("Value");

                                    if (key.equals("first_name")) {
                                        newProfileData.put(KEY_FIRST_NAME, value);
                                    } else if (key.equals("last_name")) {
                                        newProfileData.put(KEY_LAST_NAME, value);
                                    } else if (key.equals("birth_date")) {
                                        newProfileData.put(KEY_DOB, value);
                                    }
                                }

                                // The email and password for the new account come from the
                                // credentials that were verified.
                                AccountCredentials credentials = (AccountCredentials) payload;
                                newProfileData.put(KEY_EMAIL, credentials.accountId);
                                newProfileData.put(KEY_PASSWORD, credentials.accountPass);

                                // register as a new SSO user.  Will verify and return error if verification fails
                                // CALLBACK WILL COME FROM REGISTER METHOD
                                registerUser(accountType, listener, newProfileData);
                            } else if (accountType == AuthenticationType.CLEENG) {
                                // Same field mapping as the ONESPORT branch, then registration of
                                // a new CLEENG-typed user.
                                RegistrationData newProfileData = new RegistrationData(accountType);

                                // parse fields needed for registration from verify
                                Node profile = responseNode.getChildWithName("Profile");
                                List<Node> entryNodes = profile.getChildrenWithName("Entry");

                                for (Node entryNode : entryNodes) {
                                    String key = entryNode.getTextForChild("Key");
                                    String value = entryNode.getTextForChild("Value");

                                    if (key.equals("first_name")) {
                                        newProfileData.put(KEY_FIRST_NAME, value);
                                    } else if (key.equals("last_name")) {
                                        newProfileData.put(KEY_LAST_NAME, value);
                                    } else if (key.equals("birth_date")) {
                                        newProfileData.put(KEY_DOB, value);
                                    }
                                }

                                AccountCredentials credentials = (AccountCredentials) payload;
                                newProfileData.put(KEY_EMAIL, credentials.accountId);
                                newProfileData.put(KEY_PASSWORD, credentials.accountPass);

                                // register as a new SSO user.  Will verify and return error if verification fails
                                // CALLBACK WILL COME FROM REGISTER METHOD
                                registerUser(accountType, listener, newProfileData);
                            }
                        } else {
                            // An unverified result is reported with the server's response node and
                            // the 200 code.
                            if (listener != null) {
                                listener.onFailure(requestType, httpResponseCode, new SSOErrorResponse(responseNode, httpResponseCode));
                            }
                        }

                        break;
                    }
                    // An empty or missing linkage list leaves authList and preferences unchanged;
                    // only a non-empty list replaces them.
                    case GET_ACCOUNT_LINKAGES:
                        LinkedAccounts linkedAccounts = (LinkedAccounts) ssoMethodResult.getResource();
                        boolean webSSOLogin = payload instanceof Boolean && (Boolean) payload;

                        if (linkedAccounts != null && linkedAccounts.size() > 0) {
                            // Must run before setAuthedUserAccounts, because it compares the old
                            // authList with the new list to find linked and unlinked types.
                            handleSSOGateLinkUnlink(linkedAccounts, webSSOLogin);

                            // as this is a background call, load into stored list directly to avoid need to callback
                            setAuthedUserAccounts(context, linkedAccounts);
                        }

                        if (listener != null) {
                            listener.onSuccess(requestType, null);
                        }


                        break;

                    // The linked type is added locally at once and then confirmed by refetching
                    // the full list; the legacy TICKETMASTER and VERITIX storage receives the
                    // current session ticket.
                    case LINK_ACCOUNT: {
                        AccountCredentials credentials = (AccountCredentials) payload;

                        DLog.v("YCAuth", "Successfully linked account, returning to caller, storing auth type: " + credentials.accountType);
                        addAuthedUserAccount(context, credentials.accountType);
                        requestAuthedUserAccounts(null);

                        if (credentials.accountType == AuthenticationType.TICKETMASTER) {
                            // LEGACY - STORE ACCOUNT DATA IN THEIR LEGACY STORAGE FOR USEABILITY WITHOUT RETOOLING TM
                            TicketmasterManager.setUserName(context, credentials.accountId);
                            TicketmasterManager.setPin(credentials.accountPass);
                            TicketmasterManager.setAuthInfo(context, accessTicket, tokenExpiration);
                        }
                        else if (credentials.accountType == AuthenticationType.VERITIX) {
                            Log.v("YCAuth", "In block for Veritix");
                            // LEGACY - STORE ACCOUNT DATA IN THEIR LEGACY STORAGE FOR USEABILITY WITHOUT RETOOLING Veritix
                            VeritixManager.setAuthInfo(context, accessTicket, tokenExpiration);
                        }

                        if (token != null) token = null;

                        if (listener != null) {
                            listener.onSuccess(requestType, null);
                        }
                        break;
                    }
                    // Only the local list is edited; no linkage refetch follows an unlink.
                    case UNLINK_ACCOUNT: {
                        AuthenticationType type = (AuthenticationType) payload;
                        DLog.v("YCAuth", "Successfully unlinked account, returning to caller, removing auth type: " + type);
                        removeAuthedUserAccount(context, type);

                        if (token != null) token = null;

                        if (listener != null) {
                            listener.onSuccess(requestType, null);
                        }
                        break;
                    }
                    // The fetched segment goes to the listener only; it is not merged into the
                    // cached profile.
                    case GET_PROFILE_SEGMENT: {
                        DLog.v("YCAuth|Profile", "Successfully retrieved profile, returning to caller");

                        ProfileData userProfileObject = (ProfileData) ssoMethodResult.getResource();
                        if (listener != null) {
                            listener.onSuccess(requestType, userProfileObject);
                        }
                        break;
                    }
                    // The listener gets the updated segment, then loadUserData(listener) refetches
                    // the combined profile and calls the same listener again.
                    case UPDATE_PROFILE_SEGMENT: {
                        DLog.v("YCAuth|Profile", "Successfully UPDATED profile segment, returning to caller");

                        ProfileData updateSegementResponse = (ProfileData) ssoMethodResult.getResource();
                        if (token != null) token = null;
                        if (listener != null) {
                            listener.onSuccess(requestType, updateSegementResponse);
                        }
                        BelravelAccountManager.loadUserData(listener);
                        break;
                    }
                    // The combined profile is merged into the stored profile, and the yinz id,
                    // analytics, profile-loaded event and the Rover and Judo identities are all
                    // updated from it.
                    case GET_COMBINED_PROFILE: {
                        DLog.v("YCAuth|Profile", "Successfully retrieved profile, returning to caller");

                        ProfileData userProfileObject = (ProfileData) ssoMethodResult.getResource();
                        RxBus.getInstance().post(new AnalyticsProfileUpdatedEvent(userProfileObject));

                        updateStoredUserProfile(context, userProfileObject);

                        String yId = userProfileObject.getYinzId();
                        // An empty yinz id in the profile leaves the stored one unchanged.
                        if (yId != null && yId.length() > 0) {
                            setYinzId(context, yId);
                            AnalyticsManager.setYinzId(context, yId, accessTicket);
                        }

                        if (listener != null) {
                            listener.onSuccess(requestType, userProfileObject);
                        }
                        RxBus.getInstance().post(new UserProfileLoadedEvent());
                        if (BuildConfig.ROVER_ENABLED) {
                            RoverIntegration.INSTANCE.setUserCredentials(userProfileObject.getYinzId(),userProfileObject.getEmail());
                            if (!TextUtils.isEmpty(userProfileObject.getTicketMasterAccountID()))
                                RoverIntegration.INSTANCE.setTMCredentials(userProfileObject.getTicketMasterAccountID(),userProfileObject.getEmail(),userProfileObject.getFirst());
                        }
                        // The identify call keys on the Ticketmaster account id when present and
                        // falls back to the yinz id. Example: tmID "123" gives "123"; an empty
                        // tmID gives the yinz id.
                        String attr_acp = !TextUtils.isEmpty(userProfileObject.getTicketMasterAccountID()) ? userProfileObject.getTicketMasterAccountID() : userProfileObject.getYinzId() ;
                        HashMap<String,String > customAttr = new HashMap<>();
                        customAttr.put("yinzID",userProfileObject.getYinzId());
                        customAttr.put("email",userProfileObject.getEmail());
                        customAttr.put("tmID",userProfileObject.getTicketMasterAccountID());
                        customAttr.put("firstName",userProfileObject.getFirst());
                        Judo.INSTANCE.identify(attr_acp,customAttr);

                        break;
                    }
                    // Seat info is persisted before the listener is called, so listeners reading
                    // getSeatInfo see the new value.
                    case GET_SEAT_INFO: {
                        SeatInfo seatInfo = (SeatInfo) ssoMethodResult.getResource();

                        setLatestSeatInfo(context, seatInfo);

                        if (listener != null) {
                            listener.onSuccess(requestType, seatInfo);
                        }
                        break;
                    }

                    // Success carries no data; the later reset steps are the caller's job.
                    case PW_RESET_BEGIN: {
                        DLog.v("YCAuth", "Successful Reset BEGIN, returning to caller");

                        if (listener != null) {
                            listener.onSuccess(requestType, null);
                        }

                        break;
                    }

                    case PW_RESET_VALIDATE: {
                        DLog.v("YCAuth", "Successful Reset VALIDATE, returning to caller");

                        if (listener != null) {
                            listener.onSuccess(requestType, null);
                        }

                        break;
                    }

                    case PW_RESET_END: {
                        DLog.v("YCAuth", "Successful Reset END, returning to caller");

                        if (listener != null) {
                            listener.onSuccess(requestType, null);
                        }

                        break;
                    }
                    // The token goes to the listener; registerInDeviceStore's listener is what
                    // stores it with setDeviceInfo.
                    case GET_YC_DEVICE_TOKEN: {

                        DLog.v("YCAuth", "Successful, returning to caller");

                        DeviceToken deviceToken = (DeviceToken) ssoMethodResult.getResource();
                        if (listener != null) {
                            listener.onSuccess(requestType, deviceToken);
                        }

                        break;
                    }

                }

            }
            break;
            // Any request that gets a 401 ends the whole session: a failed auth analytics event is
            // posted, the user is logged out, the listener is told, and a dialog prompts a new
            // login.
            case 401: { // UNAUTHORIZED
                // the response may contain error data that we want to show to the user, or it may be a general 401

                DLog.v("YCAuth", "Received 401 from server for request type: " + requestType.name());
                RxBus.getInstance().post(new AnalyticsEventSSOAuthComplete(false, AuthenticationType.BELRAVEL, false));
                logoutSync(context);

                String errorTitle;
                String errorMessage;

                // server sent a response describing error
                if (ssoErrorResponse != null) {
                    // Title and message are read from the static SSOErrorResponse fields, not from
                    // this response object.
                    errorTitle = SSOErrorResponse.errorTitle;
                    errorMessage = SSOErrorResponse.errorMessage;

                    if (listener != null) {
                        listener.onFailure(requestType, httpResponseCode, ssoErrorResponse);
                    }
                } else {
                    errorTitle = "Session Expired";
                    errorMessage = "Your account session has expired.  Please log in to continue using account-based features.";

                    if (listener != null) {
                        // Without a parsed error body, the listener receives
                        // CODE_YC_TICKET_EXPIRED instead of the HTTP code.
                        listener.onFailure(requestType, AccountRequestListener.CODE_YC_TICKET_EXPIRED, new SSOErrorResponse(ssoResponse.getResponseNode(), httpResponseCode, "Session Expired", "Your account session has expired.  Please log in to continue using account-based features."));
                    }
                }

                // The two-argument prompt opens the status dialog with the SSO landing action
                // typed REFRESH_TICKET.
                promptUserLogin(errorTitle, errorMessage);

                break;
            }
            case 403: {
                DLog.v("YCAuth", "Received 403 from server.  Request type is " + requestType);

                AuthenticationType accountType = null;
                SSOCredentials credentials = null;

                // if request was to validate a third party account, will return type and creds
                if (payload instanceof SSOCredentials) {
                    // Authentication and verify requests carry credentials, which give both the
                    // type and what the verify retry needs.
                    credentials = (SSOCredentials) payload;
                    accountType = credentials.getAuthenticationType();
                }

                // if request to link existing third party account, will return type
                if (payload instanceof AuthenticationType) {
                    // Unlink and availability requests carry a bare AuthenticationType.
                    accountType = (AuthenticationType) payload;
                }

                // break out by request type
                switch (requestType) {

                    // Returns early without reaching the default block; with no error body, the
                    // listener is not called at all.
                    case REGISTER:
                        // will receive errors resolvable by user, return error to caller
                        if (listener != null && ssoErrorResponse != null) {
                            listener.onFailure(requestType, httpResponseCode, ssoErrorResponse);
                        }
                        RxBus.getInstance().post(new UserSSOEvent(false));
                        return;
                    // After this break the default block below also runs, so the listener gets a
                    // failure even when a ONESPORT or CLEENG verify retry has been started and may
                    // later report success.
                    case AUTHENTICATE: {
                        RxBus.getInstance().post(new AnalyticsEventSSOAuthComplete(true, AuthenticationType.BELRAVEL, false));
                        DLog.v("YCAuth", "Received 403 from server from Authentication.  Usually means no YC account exists.");

                        if (accountType == AuthenticationType.ONESPORT && credentials != null) {
                            verifyUserAccount(AuthenticationType.ONESPORT, credentials, listener);
                        } else if (accountType == AuthenticationType.CLEENG && credentials != null) {
                            verifyUserAccount(AuthenticationType.CLEENG, credentials, listener);
                        }
                        RxBus.getInstance().post(new UserSSOEvent(false));
                        break;
                    }
                    // Returns right away, so link failures skip the default block's duplicate
                    // callback.
                    case LINK_ACCOUNT:
                        DLog.v("YCAuth", "Received 403 from server in Link Additional Account.  Usually means nvalid ticket plan or duplicate link request.");

                        if (ssoErrorResponse != null) {

                            if (listener != null) {
                                listener.onFailure(requestType, httpResponseCode, ssoErrorResponse);
                            }
                        } else {
                            DLog.v("YCAuth", "Connection data null in /link 403 block, returning generic hardcoded message");

                            if (listener != null) {
                                listener.onFailure(requestType, httpResponseCode, new SSOErrorResponse(responseNode, httpResponseCode, "Error", "There was a problem with this request.  Please try again later."));
                            }
                        }
                        return;
                    default:
                        break;
                }

                // Reached by AUTHENTICATE and by request types with no 403 case.
                DLog.v("YCAuth", "Received 403 from server, default block");

                if (ssoErrorResponse != null) {
                    if (listener != null) {
                        listener.onFailure(requestType, httpResponseCode, ssoErrorResponse);
                    }
                } else {
                    DLog.v("YCAuth", "Connection data null in /link 403 block, returning generic hardcoded message");

                    if (listener != null) {
                        listener.onFailure(requestType, httpResponseCode, new SSOErrorResponse(responseNode, httpResponseCode, "Error", "There was a problem with this request.  Please try again later."));
                    }
                }
                break;
            }
            // Any other HTTP code, server errors included, is reported to the listener; nothing
            // stored is changed.
            default:
                DLog.v("YCAuth", "Failed to retrieve YC Ticket in request(), returning to caller");

                // the response should have a parsable message, otherwise a general error may be shown
                if (ssoErrorResponse != null) {
                    if (listener != null) {
                        listener.onFailure(requestType, httpResponseCode, ssoErrorResponse);
                    }
                } else {
                    DLog.v("YCAuth", "Connection data null, returning generic hardcoded message");

                    if (listener != null) {
                        listener.onFailure(requestType, httpResponseCode, new SSOErrorResponse(responseNode, httpResponseCode, "Error", "There was a problem with this request.  Please try again later."));
                    }
                }
                break;
        }
    }

    /**
     * Compares list sizes to find changes. Example: authList [FACEBOOK, TICKETMASTER] and server
     * list [FACEBOOK] sends TICKETMASTER as logged out. Equal sizes with different members trigger
     * nothing unless webSSOLogin is set.
     */
    private static void handleSSOGateLinkUnlink(LinkedAccounts linkedAccounts, boolean webSSOLogin) {

        if (BelravelAccountManager.authList != null && BelravelAccountManager.authList.size() != linkedAccounts.size()) {

            // check if unlink occurred
            if (BelravelAccountManager.authList.size() > linkedAccounts.size()) {

                // check for unlinked account
                for (AuthenticationType auth : BelravelAccountManager.authList) {
                    if (linkedAccounts.contains(auth)==false) {
                        updateProfileListenerData(auth, false);
                    }
                }


            } else { // link occurred
                for (AuthenticationType auth : linkedAccounts) {
                    if (BelravelAccountManager.authList.contains(auth)==false) {
                        updateProfileListenerData(auth, true);
                    }
                }
            }
        } else if (webSSOLogin) {
            // notify the first linked account's profile data
            updateProfileListenerData(linkedAccounts.get(0), true);
        }
    }

    /**
     * Fetches and publishes the profile segment of every type in authList again.
     */
    public static void forceRefreshProfileData() {

        for (AuthenticationType auth : authList) {
            updateProfileListenerData(auth, true);
        }

    }

    /**
     * Logged-in types fetch their segment on an io thread and publish it on the main thread; an
     * error publishes an empty map flagged as failed, and a null profile publishes nothing.
     * Logged-out types publish an empty map at once.
     */
    private static void updateProfileListenerData(final AuthenticationType type, final boolean loggedIn) {

        if (loggedIn) {

            final String segment = ProfileData.getSegmentFromAuthType(type);
            getProfileSegmentObservable(segment).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<ProfileData>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    Log.e("YCAuth|Seg|Profile", e.toString());
                    YinzThirdPartyIntegrationManager.notifyProfileListeners(false, true, segment, new HashMap<String, String>());
                }

                @Override
                public void onNext(ProfileData profileData) {
                    if (profileData != null) {
                        Log.d("YCAuth|Seg|Profile", "Success getting profile");
                        HashMap<String,String> profileMap = new HashMap<String, String>();
                        for (Map.Entry<String, ProfileValue> entry : profileData.entrySet()) profileMap.put(entry.getKey(), entry.getValue().value);
                        YinzThirdPartyIntegrationManager.notifyProfileListeners(true, true, segment, profileMap);
                    }
                }
            });



        } else {

            YinzThirdPartyIntegrationManager.notifyProfileListeners(true, false, ProfileData.getSegmentFromAuthType(type), new HashMap<String, String>());

        }


    }

    /**
     * Call "logout" to wipe current user credentials from the application
     */
    public static void logoutSync(Context context) {
        // With a null context nothing is cleared and no integration is logged out, but the Rover
        // and Judo resets at the end still run.
        if (context != null) {
            DLog.v("YCAuth|SSO", "*****LOGGING OUT******** of YC Manager, setting auth type to NONE");
            accessTicket = null;
            tokenExpiration = null;
            authenticated = false;
            username ="" ;
            yinzId = null;
            token = null;


            // Empty objects rather than null keep the profile and seat getters from failing after
            // logout.
            userProfile = new ProfileData();
            latestSeatInfo = new SeatInfo();
            SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_FILE_NAME, Activity.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            // Only session entries are removed; the device token, user T&C records and SSO version
            // survive a logout.
            editor.remove(PREFERENCE_ACCESS_TOKEN);
            editor.remove(PREFERENCE_YINZ_ID);
            editor.remove(PREFERENCE_EXPIRATION);
            editor.remove(PREFERENCE_AUTHORIZED);
            editor.remove(PREFERENCE_USERNAME);
            editor.remove(PREFERENCE_USER_PROFILE);
            editor.remove(PREFERENCE_SEAT_INFO);
            editor.remove(PREFERENCE_AUTH_LIST);
            editor.remove(PREFERENCE_AUTH_TYPE);
            // apply() writes asynchronously, but the in-memory fields are already cleared.
            editor.apply();

            AnalyticsManager.clearYinzId(context);

            // The legacy loyalty session is cleared only when that feature is enabled.
            if (LegacyLoyaltyManager.YC_LOYALTY_ENABLED)
            {
                LegacyLoyaltyManager.logoutSync(context);
            }


            DLog.v("SSO", "Logging user out.  Auth list is null: " + (authList == null));
            if (authList != null) {
                for (AuthenticationType type : authList) {
                    DLog.v("SSO", "Auth list entry: " + type);
                }
            }

            // These checks read authList and authType before they are reset at the end of this
            // block, so the reset must stay last.
            if (isAccountLinked(AuthenticationType.FACEBOOK) || authType == AuthenticationType.FACEBOOK) {
                DLog.v("SSO|Facebook", "Logging out facebook from sso logout");
                FacebookManager.logoutLocal(context);
            }
            else {
                DLog.v("SSO|Facebook", "NOT Logging out facebook from sso logout");
            }

            if (isAccountLinked(AuthenticationType.TICKETMASTER) || authType == AuthenticationType.TICKETMASTER) {
                DLog.v("SSO|Ticketmaster", "Logging out Ticketmaster from sso logout");
                TicketmasterManager.logout(context);
            }
            else {
                DLog.v("SSO|Ticketmaster", "NOT Logging out ticketmaster from sso logout");
            }

            // TICKETMASTER_ARCHTICS and TICKETMASTER_HOST both log out through the same
            // PresenceSDK instance.
            if (isAccountLinked(AuthenticationType.TICKETMASTER_ARCHTICS) || authType == AuthenticationType.TICKETMASTER_ARCHTICS) {
                DLog.v("SSO|Ticketmaster|Arctics", "Logging out Ticketmaster arctics from sso logout");
                final PresenceSDK presenceSdk = PresenceSDK.getPresenceSDK(context);
                presenceSdk.logOut();
            }
            else {
                DLog.v("SSO|Ticketmaster|Arctics", "NOT Logging out ticketmaster archtics from sso logout");
            }

            if (isAccountLinked(AuthenticationType.TICKETMASTER_HOST) || authType == AuthenticationType.TICKETMASTER_HOST) {
                DLog.v("SSO|Ticketmaster|Arctics", "Logging out Ticketmaster host from sso logout");
                final PresenceSDK presenceSdk = PresenceSDK.getPresenceSDK(context);
                // unauthorize Ticketmaster user from device.
                presenceSdk.logOut();
            }
            else {
                DLog.v("SSO|Ticketmaster|Arctics", "NOT Logging out ticketmaster host from sso logout");
            }

            if (isAccountLinked(AuthenticationType.VERITIX) || authType == AuthenticationType.VERITIX) {
                DLog.v("SSO|Ticketmaster", "Logging out Ticketmaster from sso logout");
                VeritixManager.logout(context);
                // Besides the local logout, a VERITIX user fires an integration action event.
                IntegrationEventManager.performActionEvent("sso login event action type", "linked-veritix");

            }
            else {
                DLog.v("SSO|Veritix", "NOT Logging out veritix from sso logout");
            }

            // ONESPORT and CLEENG read authList directly, so a null list is handled by the null
            // check here rather than by isAccountLinked.
            if ((authList != null && authList.contains(AuthenticationType.ONESPORT)) || authType == AuthenticationType.ONESPORT) {
                DLog.v("SSO|OneSport", "Logging out OneSport from sso logout");
                OneSportManager.logout(context);
            }
            else {
                DLog.v("SSO|OneSport", "NOT Logging out OneSport from sso logout");
            }

            if ((authList != null && authList.contains(AuthenticationType.CLEENG)) || authType == AuthenticationType.CLEENG) {
                DLog.v("SSO|Cleeng", "Logging out Cleeng from sso logout");
                CleengManager.logout(context);
            }
            else {
                DLog.v("SSO|Cleeng", "NOT Logging out Cleeng from sso logout");
            }

            // Re-registers push; because authenticated is already false, the success callback
            // turns the SSO tags off.
            if (BetterC2DMManager.isRegistered()) setupPushforSSO();

            // clear auth list and type, these are the old manager items
            authList = new AuthedUserAccounts();
            authType = AuthenticationType.NONE;

            // Logout and analytics events go out after local state is cleared, so subscribers see
            // the logged-out state; the inherited ycSSOLogout and setLoginStatus follow.
            RxBus.getInstance().post(new UserSSOEvent(false));
            RxBus.getInstance().post(new AnalyticsEventSSOLogout());
            ycSSOLogout();
            setLoginStatus(false);
        }

        // Build flag: the Rover identities set on profile load are cleared only in builds where
        // Rover is enabled.
        if (BuildConfig.ROVER_ENABLED){
            RoverIntegration.INSTANCE.clearUserCredentials();
            RoverIntegration.INSTANCE.clearTMCredentials();
        }

        Judo.INSTANCE.reset();
    }

    private static void promptUserLogin(String title, String message, String type) {

        Intent i = new Intent(context, StatusNotificationDialogActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.putExtra("notification dialog extra message", message);
        i.putExtra("notification dialog extra action", "yc://feature/SSO_LANDING?type=" + type);
        context.startActivity(i);
    }

    /**
     * When set, every initLandingPage call delegates to it and the promo-type switch is skipped.
     */
    private static CustomLandingPage customLandingPageHandler = null;
    public static void customizeLandingPage(CustomLandingPage customLandingPage) {
        customLandingPageHandler = customLandingPage;
    }

    /**
     * Optionally starts the landing intent with the caller's context; no task flag is added, so a
     * non-Activity context would need one.
     */
    public static Intent initLandingPage(Context context, SSOConfigData.SSOFeatureType type, YCUrl ycUrl, boolean embedded, boolean showActivity) {

        Intent landingIntent = initLandingPage(context, type.toString(), ycUrl, embedded);

        if (showActivity) {
            context.startActivity(landingIntent);
        }

        return landingIntent;
    }

    public static Intent initLandingPage(Context context, SSOConfigData.SSOFeatureType type, YCUrl ycUrl, boolean embedded) {
        return initLandingPage(context, type.toString(), ycUrl, embedded);
    }

    /**
     * Chooses the landing activity from the feature's landing promo type; a promo type without a
     * case leaves the result null.
     */
    public static Intent initLandingPage(Context context, String featureTypeKey, YCUrl ycUrl, boolean embedded) {

        if (customLandingPageHandler != null) {
            return customLandingPageHandler.init(context, featureTypeKey, ycUrl, embedded);
        }

        SSOConfigData.PromoConfig promoConfig = getLandingPromoConfig(featureTypeKey);

        Intent i = null;

        switch (promoConfig.promoType) {
            case AFL:
                i = new Intent(context, AflSSOLandingActivity.class);
                i.putExtra("AflSSOLandingActivity Extra Feature Id", featureTypeKey);
                if (ycUrl != null) i.putExtra("AflSSOLandingActivity Extra YC Url",  ycUrl.toStringUrl());
                break;
            case BUTTONS:
            case DEFAULT:
                i = new Intent(context, SSOLandingActivity.class);
                i.putExtra("sso feature id", featureTypeKey);
                i.putExtra("sso feature embedded", embedded);
                if (ycUrl != null) {
                    i.putExtra("sso feature ycurl", ycUrl.toStringUrl());
                }
                break;
            case WEB:
                i = new Intent(context, AuthWebActivity.class);
                i.putExtra("web sso feature id", featureTypeKey);
                i.putExtra("web sso feature embedded mode", embedded);
                if (ycUrl != null) {
                    i.putExtra("web sso feature ycurl", ycUrl.toStringUrl());
                }
                break;

            // Presence landing extras come from the feature's login workflow step, else from the
            // top-level workflow's login step, else from the promo's own extraData.
            case TICKETMASTER_PRESENCE:
                SSOConfigData.Workflow workflowConfig = getFeatureWorkflowConfig(featureTypeKey, SSOConfigData.WorkflowType.fromString(promoConfig.promoType.toString()));
                SSOConfigData.Workflow LandingPageTmWorkflow = getWorkflow(SSOConfigData.WorkflowType.fromString(promoConfig.promoType.toString()));

                if (BelravelAccountManager.isUserAuthenticated()
                        && ((getSSOConfig().accounts == null) || (isAccountLinked(AuthenticationType.TICKETMASTER_ARCHTICS)))
                        && getSSOConfig().accounts != null) {
                    if (isAccountLinked(AuthenticationType.TICKETMASTER_HOST)) {
                    }
                }

                i = new Intent(context, TicketMasterPresLauncherActivity.class);
                i.putExtra("TM SSO feature embedded",
                        embedded);
                String showTickets = "";
                String id = "";
                String color = "";
                if (workflowConfig != null && workflowConfig.getStepConfig("login") != null) {
                    showTickets = workflowConfig.getStepConfig("login").extraData.containsKey("showTicketsScreen") ? workflowConfig.getStepConfig("login").extraData.get("showTicketsScreen").toString() : "";
                    id = workflowConfig.getStepConfig("login").extraData.containsKey("id") ? workflowConfig.getStepConfig("login").extraData.get("id").toString() : "";
                    color = workflowConfig.getStepConfig("login").extraData.containsKey("brandingColor") ? workflowConfig.getStepConfig("login").extraData.get("brandingColor").toString() : "";
                }
                else if (LandingPageTmWorkflow!=null && LandingPageTmWorkflow.getStepConfig("login") != null){
                     showTickets = LandingPageTmWorkflow.getStepConfig("login").extraData.containsKey("showTicketsScreen") ? LandingPageTmWorkflow.getStepConfig("login").extraData.get("showTicketsScreen").toString() : "";
                     id = LandingPageTmWorkflow.getStepConfig("login").extraData.containsKey("id") ? LandingPageTmWorkflow.getStepConfig("login").extraData.get("id").toString() : "";
                    color = LandingPageTmWorkflow.getStepConfig("login").extraData.containsKey("brandingColor") ? LandingPageTmWorkflow.getStepConfig("login").extraData.get("brandingColor").toString() : "";
                }else if (promoConfig!=null){
                    showTickets = promoConfig.extraData.containsKey("showTicketsScreen") ? promoConfig.extraData.get("showTicketsScreen").toString() : "";
                    id = promoConfig.extraData.containsKey("id") ? promoConfig.extraData.get("id").toString() : "";
                    color = promoConfig.extraData.containsKey("brandingColor") ? promoConfig.extraData.get("brandingColor").toString() : "";
                }

                if (!TextUtils.isEmpty(showTickets)) {
                    // Only the exact string "true" turns the tickets screen on; any other
                    // non-empty value sends false.
                    i.putExtra("TM PRESENCE show tickets", showTickets.equals("true"));
                }
                if (!TextUtils.isEmpty(id)) {
                    i.putExtra("TM PRESENCE config id", id);
                }
                if (!TextUtils.isEmpty(color)) {
                    // Color.parseColor throws IllegalArgumentException for strings it cannot
                    // parse, such as a color without its leading hash sign.
                    i.putExtra("TM PRESENCE BRANDING COLOR", Color.parseColor(color));

                }
                i.putExtra("TM sso feature id",featureTypeKey);

                if (ycUrl != null) {
                    // This case puts the YCUrl object itself, while the other cases put
                    // ycUrl.toStringUrl() strings.
                    i.putExtra("TM PRESENCE Feature url", ycUrl);
                }
                break;
        }


        return i;
    }

    /**
     * Defaults embedded to false.
     */
    public static Intent initLandingPage(Context context, String featureTypeKey, YCUrl ycUrl) {
        return initLandingPage(context, featureTypeKey, ycUrl, false);
    }

    /**
     * Starts the status dialog as a new task from the stored context; the action URL reopens SSO
     * landing with type REFRESH_TICKET.
     */
    public static void promptUserLogin(String title, String message) {

        Intent i = new Intent(context, StatusNotificationDialogActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.putExtra("notification dialog extra title", title);
        i.putExtra("notification dialog extra message", message);
        i.putExtra("notification dialog extra action", "yc://feature/SSO_LANDING?type=REFRESH_TICKET");
        context.startActivity(i);
    }

    /**
     * On successful push registration, the SSO tags are switched on or off to match the current
     * login state.
     */
    private static void setupPushforSSO() {
        BetterC2DMManager.optIn(true, new BetterC2DMManager.RegistrationListener() {
            @Override
            public void onRegistrationSuccess(BetterC2DMManager.C2DMCode code) {
                DLog.v("SSO|C2DM", "Successfully re-registered user for push");
                if (BelravelAccountManager.isUserAuthenticated()) enableSSOTags();
                else disableSSOTags();
            }

            @Override
            public void onRegistrationError(BetterC2DMManager.C2DMCode code) {
                DLog.v("SSO|C2DM", "Failed to re-register user for push");
            }

            @Override
            public void onSettingsUpdateSuccess() {}

            @Override
            public void onSettingsUpdateError() {}
        });
    }

    /**
     * The loop breaks at the first of the two tags it finds, so only one is switched. Example:
     * tags [SSO_EXCLUSIVES, PENS_POINTS] enables only SSO_EXCLUSIVES.
     */
    private static void enableSSOTags() {
        for (NotificationTag tag : BetterC2DMManager.getTagData()) {
            if (tag.tag_id.equals("PENS_POINTS")) {
                BetterC2DMManager.updateSetting("PENS_POINTS", true, null);
                break;
            }
            else if (tag.tag_id.equals("SSO_EXCLUSIVES")) {
                BetterC2DMManager.updateSetting("SSO_EXCLUSIVES", true, null);
                break;
            }
        }
    }

    /**
     * Mirrors enableSSOTags: only the first matching tag in the list is switched off.
     */
    private static void disableSSOTags() {
        for (NotificationTag tag : BetterC2DMManager.getTagData()) {
            if (tag.tag_id.equals("PENS_POINTS")) {
                BetterC2DMManager.updateSetting("PENS_POINTS", false, null);
                break;
            }
            else if (tag.tag_id.equals("SSO_EXCLUSIVES")) {
                BetterC2DMManager.updateSetting("SSO_EXCLUSIVES", false, null);
                break;
            }
        }
    }

    /**
     * Stores the latest authentication ticket and its expiration and marks the user as authenticated
     */
    public static void setAuthInfo(Context con, AuthTicketInfo data) {

        DLog.v("YCAuth", "Setting new YC token: ");

        // Logging only: a ticket shorter than five characters makes substring throw, and the catch
        // keeps that from stopping the store below. A null old ticket logs the last five
        // characters of "empty value", which are "value".
        try {
            DLog.v("YCAuth", "---------Token Refresh------------");
            String oldTicket = accessTicket != null ? accessTicket : "empty value";
            DLog.v("YCAuth", "Old YC token: " + oldTicket.substring(oldTicket.length()-5));
            DLog.v("YCAuth", "New YC token: " + data.ticket.substring(data.ticket.length()-5));
            DLog.v("YCAuth", "----------------------------------");
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }

        // The relative expiration string is what isSessionValid later checks, not the absolute
        // one.
        accessTicket = data.ticket;
        tokenExpiration = data.expiration_rel_string;

        // authenticated flips here, which unblocks the linkage and profile requests that follow a
        // login.
        authenticated = true;
        setLoginStatus(true);

        SharedPreferences preferences = con.getSharedPreferences(PREFERENCES_FILE_NAME, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(PREFERENCE_ACCESS_TOKEN, accessTicket);
        editor.putString(PREFERENCE_EXPIRATION, tokenExpiration);
        editor.putBoolean(PREFERENCE_AUTHORIZED, authenticated);
        editor.apply();
    }

    /**
     * Stores the token and its expiration both in memory and in preferences.
     */
    public static void setDeviceInfo(Context con, DeviceToken data) {

        DLog.v("YCAuth|Device|SSO", "Setting new device token: ");

        ycDeviceToken = data.deviceToken;
        ycDeviceTokenExpiration = data.expireTime;

        SharedPreferences preferences = con.getSharedPreferences(PREFERENCES_FILE_NAME, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(PREFERENCE_DEVICE_TOKEN, ycDeviceToken);
        editor.putString(PREFERENCE_DEVICE_TOKEN_EXPIRATION, ycDeviceTokenExpiration);
        editor.apply();
    }

    /**
     * Returns the stored token only if AccountUtils.isTokenValid accepts it with its expiration;
     * otherwise an empty string, which makes registerInDeviceStore request a new one.
     */
    public static String getDeviceInfo(Context con) {
        DLog.v("YCAuth|Device|SSO", "Get existing device token");
        SharedPreferences preferences = con.getSharedPreferences(PREFERENCES_FILE_NAME, Activity.MODE_PRIVATE);
        String token = preferences.getString(PREFERENCE_DEVICE_TOKEN, "");
        String date = preferences.getString(PREFERENCE_DEVICE_TOKEN_EXPIRATION, "");

        if (AccountUtils.isTokenValid(token, date)) {
            return token;
        } else {
            return "";
        }
    }

    public static void removeDeviceInfo(Context con) {
        DLog.v("YCAuth", "Remove device token: expired");

        SharedPreferences preferences = con.getSharedPreferences(PREFERENCES_FILE_NAME, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(PREFERENCE_DEVICE_TOKEN);
        editor.remove(PREFERENCE_DEVICE_TOKEN_EXPIRATION);
    }

    /**
     * The id is held in memory and persisted; a null id is stored as null.
     */
    public static void setYinzId(Context con, String id) {
        DLog.v("YCAuth", "Setting yinz ID: " + id);
        yinzId = id;

        SharedPreferences preferences = con.getSharedPreferences(PREFERENCES_FILE_NAME, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(PREFERENCE_YINZ_ID, yinzId);
        editor.apply();
    }

    /**
     * Never returns null, so it can be used directly as the user record key.
     */
    public static String getYinzId() {
        return yinzId != null ? yinzId : "";
    }

    /**
     * Merges into the existing profile, so fields missing from a partial response, such as the
     * requested-fields fetch, keep their earlier values.
     */
    public static void updateStoredUserProfile(Context con, ProfileData updatedProfile) {

        userProfile.merge(updatedProfile);
        // A non-empty Ticketmaster account id is also copied into TicketmasterManager's stored
        // user name.
        if (!TextUtils.isEmpty(userProfile.getTicketMasterAccountID())) {
            DLog.v("SSO", "Ticketmaster Arctics account ID: " + userProfile.getTicketMasterAccountID());
            TicketmasterManager.setUserName(con, userProfile.getTicketMasterAccountID());
        }

        setUserProfile(con, userProfile);
    }

    /**
     * Stores the whole profile as Gson JSON and rebuilds the legacy username from first name plus
     * a space plus last name.
     */
    private static void setUserProfile(Context con, ProfileData profileData) {
        SharedPreferences preferences = con.getSharedPreferences(PREFERENCES_FILE_NAME, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();

        Gson gson = new Gson();
        String updatedJSON = gson.toJson(profileData);
        DLog.v("YCAuth|SSO|Profile", "Storing updated user profile data: " + updatedJSON);
        editor.putString(PREFERENCE_USER_PROFILE, updatedJSON);
        editor.apply();
        setUserName(con, profileData.getFirst() + " " + profileData.getLast());
    }

    /**
     * Gson returns null for the empty-string default, so a fresh install gets an empty
     * ProfileData.
     */
    private static ProfileData getStoredUserProfile(Context con) {
        SharedPreferences pref = con.getSharedPreferences(PREFERENCES_FILE_NAME, Activity.MODE_PRIVATE);
        Gson gson = new Gson();

        String storedJSON = pref.getString(PREFERENCE_USER_PROFILE, "");
        ProfileData profileData = gson.fromJson(storedJSON, ProfileData.class);

        if (profileData == null) {
            DLog.v("SSO|YCAuth|Profile", "Stored Profile data null");
            profileData = new ProfileData();
        }

        DLog.v("SSO|YCAuth|Profile", "Found Stored Profile data: " + storedJSON);

        return profileData;
    }

    /**
     * Creates a record for the current yinz id when none exists, updates the feature's acceptance,
     * then rewrites the whole map to preferences.
     */
    public static void storeUserTnC(SSOConfigData.SSOFeatureType featureType, boolean acceptedTnCs, boolean isInvision)
    {
        // update in memory object
        UserStateRecord record = getUserRecord(getYinzId());

        if (record == null)
        {
            record = new UserStateRecord();
        }

        record.updateTnCs(featureType, acceptedTnCs, isInvision);
        userStateRecords.put(getYinzId(), record);

        // update and save indexed user record data
        SharedPreferences pref = context.getSharedPreferences(PREFERENCES_FILE_NAME, Activity.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        Gson gson = new Gson();
        String output = gson.toJson(userStateRecords);

        edit.putString(PREFERENCE_USER_RECORDS, output);
        edit.apply();
    }

    /**
     * Also called with server results, so the same instance that listeners get is the one
     * serialised.
     */
    public static void setLatestSeatInfo(Context con, SeatInfo seatData) {
        latestSeatInfo = seatData;

        SharedPreferences preferences = con.getSharedPreferences(PREFERENCES_FILE_NAME, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();

        Gson gson = new Gson();
        String updatedSeatInfo = gson.toJson(latestSeatInfo);
        DLog.v("YCAuth|SSO", "Setting seat info: " + updatedSeatInfo);
        editor.putString(PREFERENCE_SEAT_INFO, updatedSeatInfo);
        editor.apply();
    }

    /**
     * An empty stored string makes Gson return null, which becomes an empty SeatInfo.
     */
    private static SeatInfo getStoredSeatInfo(Context con) {
        SharedPreferences pref = con.getSharedPreferences(PREFERENCES_FILE_NAME, Activity.MODE_PRIVATE);
        Gson gson = new Gson();

        String storedSeatInfo = pref.getString(PREFERENCE_SEAT_INFO, "");
        SeatInfo seatInfo = gson.fromJson(storedSeatInfo, SeatInfo.class);

        if (seatInfo == null) {
            DLog.v("SSO|YCAuth", "Stored Seat Info data null");
            seatInfo = new SeatInfo();
        }

        DLog.v("SSO|YCAuth", "Stored Seat info data: " + storedSeatInfo);

        return seatInfo;
    }

    /**
     * Appends to the in-memory list and persists the whole list as JSON.
     */
    public static void addAuthedUserAccount(Context context, AuthenticationType type) {

        authList.add(type);
        SharedPreferences pref = context.getSharedPreferences(PREFERENCES_FILE_NAME, Activity.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        Gson gson = new Gson();
        String output = gson.toJson(authList);
        DLog.v("SSO|YCAuth","adding authed account to list:" + type.name() + "  Storing Authed Account list: " + output );

        edit.putString(PREFERENCE_AUTH_LIST, output);
        edit.apply();
    }

    /**
     * Appends each type in order, then persists once.
     */
    public static void addAuthedUserAccounts(Context context, ArrayList<AuthenticationType> accounts) {
        for (AuthenticationType accountType: accounts) {
            authList.add(accountType);
        }
        SharedPreferences pref = context.getSharedPreferences(PREFERENCES_FILE_NAME, Activity.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        Gson gson = new Gson();
        String output = gson.toJson(authList);
        DLog.v("SSO|YCAuth","adding authed accounts to list. Storing Authed Account list: " + output );

        edit.putString(PREFERENCE_AUTH_LIST, output);
        edit.apply();
    }

    /**
     * Replaces authList with a new list copied from the argument, so later changes to the caller's
     * list do not reach it.
     */
    public static void setAuthedUserAccounts(Context context, ArrayList<AuthenticationType> accounts) {

        BelravelAccountManager.authList = new AuthedUserAccounts();
        for (AuthenticationType account : accounts) {
            authList.add(account);
        }

        SharedPreferences pref = context.getSharedPreferences(PREFERENCES_FILE_NAME, Activity.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        Gson gson = new Gson();
        String output = gson.toJson(authList);
        DLog.v("SSO|YCAuth","setting authed account list. Storing: " + output );

        edit.putString(PREFERENCE_AUTH_LIST, output);
        edit.apply();
    }

    /**
     * Rewrites the stored list after removing the type from memory.
     */
    public static void removeAuthedUserAccount(Context context, AuthenticationType type) {

        authList.remove(type);
        SharedPreferences pref = context.getSharedPreferences(PREFERENCES_FILE_NAME, Activity.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        Gson gson = new Gson();
        String output = gson.toJson(authList);
        DLog.v("SSO|YCAuth","adding authed account to list:" + type.name() + "  Storing Authed Account list: " + output );

        edit.putString(PREFERENCE_AUTH_LIST, output);
        edit.apply();
    }

    /**
     * An empty or missing entry gives an empty list; ONESPORT is removed from every list read here
     * and OneSportManager.logout runs each time.
     */
    public static AuthedUserAccounts getStoredAuthedUserAccounts(Context context) {
        SharedPreferences pref = context.getSharedPreferences(PREFERENCES_FILE_NAME, Activity.MODE_PRIVATE);
        Gson gson = new Gson();

        String storedAuthedUserAccounts = pref.getString(PREFERENCE_AUTH_LIST, "");
        AuthedUserAccounts authedList = gson.fromJson(storedAuthedUserAccounts, AuthedUserAccounts.class);

        if (authedList == null) {
            DLog.v("SSO|YCAuth", "Enrolled User List null");
            authedList = new AuthedUserAccounts();
        }

        // always remove OneSport after deprecation from config and integration
        authedList.remove(AuthenticationType.ONESPORT);
        com.belravel.nba.mobile.settings.social.OneSportManager.logout(context);


        DLog.v("SSO|YCAuth", "Stored Authed Account list: " + storedAuthedUserAccounts);

        return authedList;
    }

    /**
     * Persists the legacy display name; setUserProfile is the caller here.
     */
    @Deprecated public static void setUserName(Context con, String name) {
        username = name;

        SharedPreferences preferences = con.getSharedPreferences(PREFERENCES_FILE_NAME, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(PREFERENCE_USERNAME, username);
        editor.apply();
    }

    /**
     * Init migration, the login branches and the web bridge use this to reset the legacy type to
     * NONE.
     */
    @Deprecated public static void setAuthType(Context con, AuthenticationType type) {
        authType = type;

        SharedPreferences preferences = con.getSharedPreferences(PREFERENCES_FILE_NAME, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(PREFERENCE_AUTH_TYPE, authType.name());
        editor.apply();
    }

    /**
     * Returns an empty map when nothing is stored, since Gson yields null for the empty default.
     */
    private static UserStateRecords getStoredUserRecords()
    {
        SharedPreferences pref = context.getSharedPreferences(PREFERENCES_FILE_NAME, Activity.MODE_PRIVATE);
        Gson gson = new Gson();

        String output = pref.getString(PREFERENCE_USER_RECORDS, "");
        if (DEBUG) DLog.v("SSO|Loyalty", "TnCs retreived from storage: " + output);
        UserStateRecords records = gson.fromJson(output, UserStateRecords.class);

        if (records == null)
        {
            DLog.v("SSO|Loyalty", "TnC Records null, creating new map");
            records = new UserStateRecords();
        }

        return records;
    }

    /**
     * Callers of the threaded request methods receive these callbacks on the worker thread.
     * CODE_YC_TICKET_EXPIRED replaces the HTTP code when a session ends without an error body.
     */
    public interface AccountRequestListener {
        void onSuccess(AccountRequestType requestType, Object data);
        void onFailure(AccountRequestType requestType, int code, SSOErrorResponse errorResponse);

        static final int CODE_YC_TICKET_EXPIRED = 904;
        static final int CODE_NO_AMEX_AUTH = 901;
    }

    /**
     * Installed through customizeLandingPage to build the landing intent in place of the
     * promo-type switch.
     */
    public interface CustomLandingPage {
        Intent init(Context context, String featureId, YCUrl ycUrl, boolean embedded);
    }

    /**
     * Runtime exception that carries a title alongside its message, read through getTitle.
     */
    public static class ObservableAuthException extends RuntimeException {

        private String title;

        public ObservableAuthException(String title, String message) {
            super(message);
            this.title = title;
        }

        public String getTitle() {
            return title;
        }
    }

}
