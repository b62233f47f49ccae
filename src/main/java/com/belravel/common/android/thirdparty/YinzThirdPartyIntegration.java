/*
 * Default listener for integration events. It caches selected fields from each non-empty linked
 * profile map in protected fields that subclasses can read. Every other callback only logs. The
 * intent and push handlers return null and false, so the manager's first-match loops go on to the
 * next listener.
 */
package com.belravel.common.android.thirdparty;

import static com.belravel.common.android.thirdparty.YinzThirdPartyIntegrationManager.KEY_EMAIL;
import static com.belravel.common.android.thirdparty.YinzThirdPartyIntegrationManager.KEY_FIRST_NAME;
import static com.belravel.common.android.thirdparty.YinzThirdPartyIntegrationManager.KEY_LAST_NAME;
import static com.belravel.common.android.thirdparty.YinzThirdPartyIntegrationManager.KEY_PHONE;
import static com.belravel.common.android.thirdparty.YinzThirdPartyIntegrationManager.KEY_SEATGEEK_CRM_ID;
import static com.belravel.common.android.thirdparty.YinzThirdPartyIntegrationManager.KEY_TICKETING_ID;
import static com.belravel.common.android.thirdparty.YinzThirdPartyIntegrationManager.KEY_YINZ_ID;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.firebase.messaging.RemoteMessage;
import com.belravel.common.android.interfaces.YCThirdPartyIntegrationListener;
import com.belravel.common.android.util.DLog;

import java.util.HashMap;
import java.util.Set;

/**
 * Default {@link YCThirdPartyIntegrationListener} that keeps the values of the
 * linked third party profile and only logs the remaining callbacks.
 */
public class YinzThirdPartyIntegration implements YCThirdPartyIntegrationListener {

    protected static final String TAG = YinzThirdPartyIntegration.class.getSimpleName();

    /**
     * These fields start as empty strings and keep that value until a profile map supplies the
     * matching key.
     */
    protected String email = "";
    protected String firstName = "";
    protected String lastName = "";
    protected String sdkID = "";
    protected String yinzID = "";
    protected String phoneNumber = "";
    protected String sgCRMID = "";

    /**
     * Holds the most recent non-empty map passed to linkedProfileAvailable, as the same reference.
     * It is null until the first such map arrives.
     */
    protected HashMap<String, String> profileMap;

    @Override
    public void linkedProfileAvailable(boolean success, boolean isCached, String primarySegment, HashMap<String, String> profileValues) {
        DLog.v(TAG, "Success: " + success + "\nLinked: " + isCached + "\nSegment: " + primarySegment + "\nProfile Values: " + profileValues);

        // A null or empty map leaves profileMap and every cached field unchanged, so values from
        // an earlier profile remain in place.
        if (profileValues != null && !profileValues.isEmpty()) {
            profileMap = profileValues;
            // Each field is overwritten only when its key is present. For example, a map holding
            // only "email" updates email, while firstName and the others keep their previous
            // values.
            if (profileMap.containsKey(KEY_EMAIL)) {
                email = profileMap.get(KEY_EMAIL);
            }
            if (profileMap.containsKey(KEY_FIRST_NAME)) {
                firstName = profileMap.get(KEY_FIRST_NAME);
            }
            if (profileMap.containsKey(KEY_LAST_NAME)) {
                lastName = profileMap.get(KEY_LAST_NAME);
            }
            if (profileMap.containsKey(KEY_TICKETING_ID)) {
                // sdkID is read from the "id_global" entry (KEY_TICKETING_ID), not from a key with
                // a matching name.
                sdkID = profileMap.get(KEY_TICKETING_ID);
            }
            if (profileMap.containsKey(KEY_YINZ_ID)) {
                yinzID = profileMap.get(KEY_YINZ_ID);
            }
            if (profileMap.containsKey(KEY_PHONE)) {
                phoneNumber = profileMap.get(KEY_PHONE);
            }
            if (profileMap.containsKey(KEY_SEATGEEK_CRM_ID)) {
                sgCRMID = profileMap.get(KEY_SEATGEEK_CRM_ID);
            }
        }
    }

    @Override
    public void ycSSOLogout() {
        DLog.v(TAG, "Logging third parties out due to YC SSO logout");
    }

    @Override
    public Intent handleThirdPartyIntent(Context context, Uri intent) {
        DLog.v(TAG, "Handling third parties intents");
        // Returning null tells the manager's handleThirdPartyIntent loop that this listener does
        // not handle the Uri, so the loop moves on to the next listener.
        return null;
    }

    @Override
    public void setPushToken(String token) {
        DLog.v(TAG, "Setting third parties push token");
    }

    @Override
    public boolean handleThirdPartyPush(RemoteMessage remoteMessage) {
        DLog.v(TAG, "Handling third parties push");
        // Returning false lets the manager's isThirdPartyPush loop go on to ask later listeners.
        return false;
    }

    @Override
    public void setPushTags(Set<String> tags) {
        DLog.v(TAG, "Setting third party push tags");
    }

    @Override
    public void handleYCLoginIntent(Intent intent) {
        DLog.v(TAG, "YC Login intent requested, but no one is listening :'(");
    }
}
