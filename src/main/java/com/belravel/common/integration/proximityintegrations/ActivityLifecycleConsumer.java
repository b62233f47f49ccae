/*
 * Declares callbacks that mirror an Activity's lifecycle. Each callback also passes the activity
 * itself, so one consumer can follow several screens at once.
 */
package com.belravel.common.integration.proximityintegrations;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * An integration that follows the app's screens (ProximityIntegrationManager fans the activity
 * lifecycle out to it).
 */
public interface ActivityLifecycleConsumer {
    void onCreate(Bundle savedInstanceState, Activity activity);
    void onStart(Activity activity);
    void onResume(Activity activity);
    void onPause(Activity activity);
    void onStop(Activity activity);
    void onSaveInstanceState(Activity activity, Bundle savedState);
    void onDestroy(Activity activity);
    /**
     * requestCode, resultCode and data are the values the activity received for a result it asked
     * another screen for.
     */
    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
    void onNewIntent(Activity activity, Intent newIntent);
}
