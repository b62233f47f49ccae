/*
 * Keeps one shared instance that holds the registered listeners and an authenticated flag. Static
 * methods pass profile, logout, push and intent events to every listener in the order they were
 * registered. The push and intent queries stop at the first listener that returns true or a
 * non-null Intent. Login-intent and profile requests are instead posted as events on RxBus. Most
 * static methods read INSTANCE directly, so init() or getInstance() must run first, or they throw
 * a NullPointerException.
 */
package com.belravel.common.android.thirdparty;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.firebase.messaging.RemoteMessage;
import com.belravel.common.android.bus.events.GetYCLoginIntent;
import com.belravel.common.android.bus.events.GetYCProfileForSegment;
import com.belravel.common.android.interfaces.YCThirdPartyIntegrationListener;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.RxBus;
import com.belravel.common.android.util.YCUrl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * Singleton that forwards third party profile, push, intent and logout events
 * to the registered {@link YCThirdPartyIntegrationListener} instances, and keeps
 * the current login status.
 */
public class YinzThirdPartyIntegrationManager {

    private static final String TAG = YinzThirdPartyIntegrationManager.class.getSimpleName();

    /**
     * Created lazily by getInstance(). The static dispatch methods dereference it without checking
     * for null.
     */
    private static YinzThirdPartyIntegrationManager INSTANCE;

    /**
     * Kept in registration order. An ArrayList allows duplicates, so a listener added twice
     * receives every event twice.
     */
    private List<YCThirdPartyIntegrationListener> listeners = new ArrayList<>();
    /**
     * Defaults to false. It changes only through setLoginStatus and ycSSOLogout.
     */
    private boolean authenticated;

    /**
     * Keys of the profile maps passed to linkedProfileAvailable. YinzThirdPartyIntegration reads
     * the email, name, phone, id_global, yinzid and seatgeek_crm_id entries.
     */
    public static final String KEY_EMAIL = "email";
    public static final String KEY_FIRST_NAME = "first_name";
    public static final String KEY_LAST_NAME = "last_name";
    public static final String KEY_NAME = "name";
    public static final String KEY_DOB = "birth_date";
    public static final String KEY_ADDRESS_STREET_1 = "address_street_1";
    public static final String KEY_ADDRESS_STREET_2 = "address_street_2";
    public static final String KEY_ADDRESS_CITY = "address_city";
    public static final String KEY_ADDRESS_DIVISION_1 = "profile_division_1";
    public static final String KEY_ADDRESS_POSTAL = "profile_postal";
    public static final String KEY_PROFILE_PIC = "profile_pic";
    public static final String KEY_PROFILE_IMAGE = "image_url";
    public static final String KEY_GENDER = "gender";
    public static final String KEY_PHONE = "phone";
    public static final String KEY_TICKETING_ID = "id_global";
    public static final String KEY_TM_ID_LINKS = "id_links";
    public static final String KEY_YINZ_ID = "yinzid";
    public static final String KEY_STH_PLAN_NAME = "sth_plan_name";
    /**
     * Holds the same string as KEY_STH_PLAN_NAME, so both constants refer to the same map entry.
     */
    public static final String KEY_STH_PLAN_NAME_LONG = "sth_plan_name";
    public static final String KEY_ABI_OPT_OUT = "abi_optout";
    public static final String KEY_TIMESTAMP_EXPIRATION = "timestamp_expiration";
    public static final String KEY_INVISION_TOKEN = "token_auth";
    public static final String KEY_SEGMENT = "segment";
    public static final String KEY_URBAN_AIRSHIP_CARD_URL = "wgu_card_android_url";
    public static final String KEY_URBAN_AIRSHIP_CARD_TIMESTAMP = "wgu_card_android_timestamp";
    public static final String KEY_FAVORITE_PLAYERS = "favorite_players";
    public static final String KEY_VIDEO_FILTER_PRESETS = "filter_presets";
    public static final String KEY_FACEBOOK_AGE_RANGE_MIN = "age_range_min";
    public static final String KEY_TERMS_CONDITIONS_LEGAL_VERSION = "legal_version";
    public static final String KEY_TERMS_CONDITIONS_LEGAL_TIMESTAMP = "legal_timestamp";
    public static final String KEY_SEATGEEK_CRM_ID = "seatgeek_crm_id";
    public static final String KEY_FF_LOGIN_TOKEN = "token_login_dcg";
    public static final String KEY_FF_HUB_URL = "url_login_dcg";
    public static final String USER_FAVORITE_PLAYERS_FIREBASE = "user_favorite_players_firebase";

    // Segment values
    public static final String SEGMENT_DEFAULT               = "DEFAULT";
    /**
     * Segment names compared by isTicketingSegment. SEGMENT_TICKETMASTER_ARCTICS holds
     * "TICKETMASTER_ARCHTICS", the same text AuthenticationType produces for
     * TICKETMASTER_ARCHTICS.
     */
    public static final String SEGMENT_BELRAVEL               = "BELRAVEL";
    public static final String SEGMENT_AXS                   = "AXS";
    public static final String SEGMENT_FACEBOOK              = "FACEBOOK";
    public static final String SEGMENT_JANRAIN               = "JANRAIN";
    public static final String SEGMENT_INVISION              = "INVISION";
    public static final String SEGMENT_USER                  = "USER";
    public static final String SEGMENT_TICKETMASTER          = "TICKETMASTER";
    public static final String SEGMENT_TICKETMASTER_ARCTICS  = "TICKETMASTER_ARCHTICS";
    public static final String SEGMENT_GIGYA  = "GIGYA";
    public static final String SEGMENT_SEATGEEK  = "SEATGEEK";
    public static final String SEGMENT_PHX_SIXTHMAN = "SIXTHMAN-NBA_PHX";
    public static final String SEGMENT_AWSCOGNITO = "AWSCOGNITO";
    public static final String SEGMENT_FIVEHUNDREDFRIENDS = "FIVEHUNDREDFRIENDS";
    public static final String SEGMENT_COMBINED = "COMBINED";

    /**
     * Creates the instance if needed, then replaces its list with an empty one. Any listeners
     * added before this call are dropped, so call it before addListener.
     */
    public static void init() {
        INSTANCE = getInstance();
        INSTANCE.listeners = new ArrayList<>();
    }

    /**
     * Gets an instance of YinzThirdPartyIntegrationManager
     *
     * @return the YinzThirdPartyIntegrationManager instance
     */
    public static YinzThirdPartyIntegrationManager getInstance() {
        DLog.v(TAG, "Getting " + "YinzSDKIntegrationManager" + " instance.");

        // The outer check avoids locking once the instance exists. The inner check stops two
        // threads that both passed the outer check from creating two instances.
        if (INSTANCE == null) {
            synchronized (YinzThirdPartyIntegrationManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new YinzThirdPartyIntegrationManager();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Adds a listener for receiving third party profile returns
     * and reacting accordingly.
     *
     * @param listener YCThirdPartyIntegrationListener managing the handling of third party intent url's
     */
    public void addListener(YCThirdPartyIntegrationListener listener) {
        // Adds to the shared INSTANCE's list whatever object this is called on, and throws if
        // INSTANCE has not been created yet.
        INSTANCE.listeners.add(listener);
    }

    /**
     * Get listeners in local instance.
     *
     * @return List of YCThirdPartyIntegrationListener.
     */
    public List<YCThirdPartyIntegrationListener> getListeners() {
        // Returns the live list rather than a copy, so changes made by callers directly affect
        // later dispatch.
        return INSTANCE.listeners;
    }

    public boolean isTicketingSegment(String segment) {
        // Calling toString on a String returns the same value, so a null segment throws a
        // NullPointerException here. The comparison is case-sensitive: "AXS" returns true, but
        // "axs" returns false.
        String lSegment = segment.toString();
        return lSegment.equals(SEGMENT_AXS)
                || lSegment.equals(SEGMENT_TICKETMASTER_ARCTICS)
                || lSegment.equals(SEGMENT_TICKETMASTER)
                || lSegment.equals(SEGMENT_SEATGEEK);
    }

    public static void notifyProfileListeners(boolean success, boolean cached, String sdkSegmentActivation, HashMap<String, String> thirdPartyProfileValues) {

        // The guard skips the loop for an empty list. The loop itself goes through getInstance(),
        // which logs on each call.
        List<YCThirdPartyIntegrationListener> listeners = INSTANCE.listeners;
        if (listeners != null && listeners.size() > 0) {
            for (YCThirdPartyIntegrationListener listener : getInstance().getListeners()) {
                // Every listener receives the same map instance. The default listener stores that
                // reference, so later changes to the map are visible through its profileMap.
                listener.linkedProfileAvailable(success, cached, sdkSegmentActivation, thirdPartyProfileValues);
            }
        }
    }

    public static void setLoginStatus(boolean status) {
        // Only sets the in-memory flag, which any getLoginStatus call then reads.
        INSTANCE.authenticated = status;
    }

    public static boolean getLoginStatus() {
        return INSTANCE.authenticated;
    }

    public static void requestYCLoginIntent(Context context, String segment, YCUrl facebookId, boolean clear, String loginUrl, boolean loginWebPage) {
        // Posts to RxBus without touching INSTANCE, so it works before init(). Listeners are not
        // called from here.
        RxBus.getInstance().post(new GetYCLoginIntent(context, segment ,facebookId, clear, loginUrl, loginWebPage));
    }

    public static void requestYCProfileForSegment(AuthenticationType activeSegment, boolean reloadProfile) {
        // Like requestYCLoginIntent, this only posts an event on RxBus and does not reach the
        // listeners.
        RxBus.getInstance().post(new GetYCProfileForSegment(activeSegment, reloadProfile));
    }

    public static void ycSSOLogout() {
        // The flag is cleared before listeners are notified, so a listener that calls
        // getLoginStatus inside its ycSSOLogout callback sees false.
        INSTANCE.authenticated = false;
        List<YCThirdPartyIntegrationListener> listeners = INSTANCE.listeners;
        if (listeners != null && listeners.size() > 0) {
            for (YCThirdPartyIntegrationListener listener : getInstance().getListeners()) {
                listener.ycSSOLogout();
            }
        }
    }

    public static boolean isThirdPartyPush(RemoteMessage remoteMessage) {
        List<YCThirdPartyIntegrationListener> listeners = INSTANCE.listeners;
        if (listeners != null && listeners.size() > 0) {
            for (YCThirdPartyIntegrationListener listener : getInstance().getListeners()) {
                // The first listener to return true ends the loop. For example, with two
                // listeners, if the first returns true the second is never asked.
                if (listener.handleThirdPartyPush(remoteMessage)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static void setPushToken(String token){
        List<YCThirdPartyIntegrationListener> listeners = INSTANCE.listeners;
        if(listeners != null && listeners.size() > 0){
            for(YCThirdPartyIntegrationListener listener : getInstance().getListeners()){
                listener.setPushToken(token);
            }
        }
    }

    public static void setPushTags(Set<String> tags){
        List<YCThirdPartyIntegrationListener> listeners = INSTANCE.listeners;
        if(listeners != null && listeners.size() > 0){
            for(YCThirdPartyIntegrationListener listener : getInstance().getListeners()){
                listener.setPushTags(tags);
            }
        }
    }

    public static Intent handleThirdPartyIntent(Context context, Uri uri) {
        List<YCThirdPartyIntegrationListener> listeners = INSTANCE.listeners;
        if(listeners != null && listeners.size() > 0){
            for(YCThirdPartyIntegrationListener listener : getInstance().getListeners()){
                // The matching listener is called a second time, and that second call's result is
                // returned. A handler must therefore give the same non-null answer on repeated
                // calls, and any side effects happen twice.
                if(listener.handleThirdPartyIntent(context, uri) != null)
                    return listener.handleThirdPartyIntent(context, uri);
            }
        }
        return null;
    }

    public static void handleYCLoginIntent(Intent intent) {
        List<YCThirdPartyIntegrationListener> listeners = INSTANCE.listeners;
        if(listeners != null && listeners.size() > 0){
            for(YCThirdPartyIntegrationListener listener : getInstance().getListeners()){
                // Unlike the push and intent queries, this does not stop early: every registered
                // listener receives the intent.
                listener.handleYCLoginIntent(intent);
            }
        }
    }
}
