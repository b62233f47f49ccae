/*
 * Entry point for Firebase Cloud Messaging callbacks, routing messages to either a third-party
 * integration or the app's own push handling. The token callback persists the token and then
 * completes registration, so these two steps run in that order.
 */
package com.belravel.nba.mobile.c2dm;

import android.content.Context;
import android.content.SharedPreferences;

import com.belravel.common.android.thirdparty.YinzThirdPartyIntegrationManager;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

/**
 * Receives push messages and token changes from Firebase Cloud Messaging: a message an integration
 * claims (isThirdPartyPush) goes to that integration, any other message's payload map goes to
 * BetterC2DMManager.adaptedHandleIncomingMessage; a new token is stored
 * under PREF_REGISTRATION_KEY and registration completes with the user's opt-in choice.
 */
public class YCFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // A message that isThirdPartyPush claims is not passed on, so no message reaches both
        // handlers.
        if (!YinzThirdPartyIntegrationManager.isThirdPartyPush(remoteMessage)) {
            BetterC2DMManager.adaptedHandleIncomingMessage(getApplicationContext(), remoteMessage.getData());
        }
    }

    @Override
    public void onNewToken(String token) {
        // Uses the same preferences file and key that BetterC2DMManager names, so its code can
        // find the token there.
        SharedPreferences prefs = getApplicationContext().getSharedPreferences(BetterC2DMManager.PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
        // apply writes to disk in the background, but the in-memory preferences hold the new token
        // before onRegistrationComplete is called.
        prefs.edit().putString(BetterC2DMManager.PREF_REGISTRATION_KEY, token).apply();
        BetterC2DMManager.onRegistrationComplete(BetterC2DMManager.HAS_OPTED_IN);
    }
}
