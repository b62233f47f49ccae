/*
 * Handles C2DM broadcasts and dispatches them by intent action to registration handling or message
 * delivery, ignoring any other action. A registration result falls into one of three cases,
 * checked in order: error, unregistered, then new registration id. An error only logs and reports
 * failure to BetterC2DMManager. Unregistering clears the manager's static REGISTRATION_KEY and the
 * stored preference, and a new id sets both, each then calling onRegistrationComplete. Incoming
 * messages go straight to the manager.
 */
package com.belravel.nba.mobile.c2dm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.belravel.common.android.util.DLog;

public class C2DMReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        DLog.v("Calling onReceive in C2DM Receiver");
        // The constant goes first in each comparison, so a null action matches nothing instead of
        // throwing.
        if("com.google.android.c2dm.intent.REGISTRATION".equals(intent.getAction())){
            handleRegistration(context, intent);
        } else if("com.google.android.c2dm.intent.RECEIVE".equals(intent.getAction())){
            handleMessage(context, intent);
        }
    }

    private void handleRegistration(Context context, Intent intent) {
        String new_registration = intent.getStringExtra("registration_id");
        String error_extra = intent.getStringExtra("error");
        // The error extra is checked first, so an intent that carries both an error and a
        // registration id counts as a failure.
        if(error_extra != null) {
            Bundle extras = intent.getExtras();
            for(String key : extras.keySet()){
                // Dumps each extra's key, value and runtime class to the debug log.
                DLog.v("Key found: "+key+" value: "+extras.getSerializable(key)
                        + " class: " + extras.getSerializable(key).getClass());
            }
            DLog.v("registration failed");
            String failure = intent.getStringExtra("error");
            // The switch only logs known codes, and unknown codes pass through silently; every
            // error reaches onRegistrationError whatever its code.
            if (failure != null && !TextUtils.isEmpty(failure)) {
                // check for the error codes
                switch (failure) {
                    case "SERVICE_NOT_AVAILABLE":
                        DLog.v("SERVICE_NOT_AVAILABLE");
                        break;
                    case "PHONE_REGISTRATION_ERROR":
                        DLog.v("PHONE_REGISTRATION_ERROR");
                        break;
                    case "AUTHENTICATION_FAILED":
                        DLog.v("AUTHENTICATION_FAILED");
                        break;
                    case "INVALID_SENDER":
                        DLog.v("INVALID_SENDER");
                        break;
                    case "TOO_MANY_REGISTRATIONS":
                        DLog.v("TOO_MANY_REGISTRATIONS");
                        break;
                    case "ACCOUNT_MISSING":
                        DLog.v("ACCOUNT_MISSING");
                        break;
                }

            }

            // Registration failed
            BetterC2DMManager.onRegistrationError();

        } else if(intent.getStringExtra("unregistered") != null)  {
            Bundle extras = intent.getExtras();
            for(String key : extras.keySet()){
                DLog.v("Key found: "+key+" value: "+extras.getSerializable(key)
                        + " class: " + extras.getSerializable(key).getClass());
            }
            DLog.v("unregistered");

            //we've unregistered, so clear out our stored values
            BetterC2DMManager.REGISTRATION_KEY = null;
            // The preferences file name and key must match the ones used in the success branch, or
            // the stored key would be cleared from a different place.
            SharedPreferences prefs = context.getSharedPreferences("C2DM Preferences File Name", Context.MODE_PRIVATE);
            SharedPreferences.Editor e = prefs.edit();
            e.remove("Pref Registration Key");

            // apply writes the change to disk asynchronously, while the in-memory preferences
            // update at once.
            e.apply();

            // Passes false here and true after a new registration, so the manager can tell the two
            // outcomes apart.
            BetterC2DMManager.onRegistrationComplete(false);

        } else if(new_registration != null){
            DLog.v("Registration successful!");

            //update the stored key
            BetterC2DMManager.REGISTRATION_KEY = new_registration;
            // The new key is kept both in the static field and in private preferences, under the
            // same file and key that unregistering removes.
            SharedPreferences prefs = context.getSharedPreferences("C2DM Preferences File Name", Context.MODE_PRIVATE);
            SharedPreferences.Editor e = prefs.edit();
            e.putString("Pref Registration Key", new_registration);

            e.apply();

            BetterC2DMManager.onRegistrationComplete(true);

        }
    }

    private void handleMessage(Context context, Intent intent) {
        // Hands the context and the whole intent to the manager, which parses the message itself.
        BetterC2DMManager.handleIncomingMessage(context, intent);

    }
}
