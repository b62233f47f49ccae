/*
 * Handles push registration requests on the IntentService worker thread, so the blocking instance
 * ID calls stay off the main thread. A register request fetches a token for the project id string
 * resource, stores it in shared preferences and in BetterC2DMManager.REGISTRATION_KEY, then
 * reports success. An unregister request deletes the instance ID and reports completion with
 * false. An IOException on either path is reported through BetterC2DMManager.onRegistrationError.
 */
package com.belravel.nba.mobile.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;
import com.belravel.common.android.util.DLog;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.c2dm.BetterC2DMManager;

import java.io.IOException;

@Deprecated
public class RegistrationIntentService extends IntentService {
    private static final String TAG = "RegIntentService";

    /**
     * Both extras are boolean flags: the key's presence picks the branch, and the value must be
     * true for any work to happen.
     */
    public static final String EXTRA_UNREGISTER = "RegIntentService Unregister";
    public static final String EXTRA_REGISTER = "RegIntentService Register";

    public RegistrationIntentService() {
        super(TAG);
        DLog.v("PUSH", "RegistrationIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        DLog.v("PUSH", "RegistrationIntentService onHandleIntent");

        // Unregister is checked first, so an intent carrying both extras only unregisters.
        if (intent.hasExtra(EXTRA_UNREGISTER)) {
            if (intent.getBooleanExtra(EXTRA_UNREGISTER, false)) {
                DLog.v("PUSH", "RegistrationIntentService UNREGISTER");
                GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(getBaseContext());
                try {
                    // Deleting the instance ID blocks and may throw IOException, which leads to
                    // the error callback instead of completion.
                    InstanceID.getInstance(this).deleteInstanceID();
                    BetterC2DMManager.onRegistrationComplete(false);
                } catch (IOException e) {
                    DLog.v("PUSH", "UNregistration error");
                    e.printStackTrace();
                    BetterC2DMManager.onRegistrationError();
                }
            }
        } else if (intent.hasExtra(EXTRA_REGISTER)) {
            if (intent.getBooleanExtra(EXTRA_REGISTER, false)) {
                try {
                    InstanceID instanceID = InstanceID.getInstance(this);
                    // getToken blocks on the network and can throw IOException, which skips
                    // storing anything.
                    String token = instanceID.getToken(getString(R.string.google_api_project_id),
                            GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);
                    DLog.v("PUSH", "GCM Registration Token: " + token);

                    // save the registration token.
                    SharedPreferences prefs = getSharedPreferences("C2DM Preferences File Name", Context.MODE_PRIVATE);
                    SharedPreferences.Editor prefsEd = prefs.edit();
                    prefsEd.putString("Pref Registration Key", token);
                    // commit writes synchronously, so the token is on disk before the static key
                    // is set and completion is announced.
                    prefsEd.commit();
                    BetterC2DMManager.REGISTRATION_KEY = token;
                    BetterC2DMManager.onRegistrationComplete(true);
                } catch (IOException e) {
                    DLog.v("PUSH", e.toString());
                    BetterC2DMManager.onRegistrationError();
                }
            }
        }
    }
}
