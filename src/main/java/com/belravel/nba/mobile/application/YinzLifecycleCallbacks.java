/*
 * Lets an Application receive the create, back-press, configuration-change and activity-result
 * calls of activities that forward them. Each call names the activity where that applies.
 */
package com.belravel.nba.mobile.application;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * Hooks an Application may implement to follow the main screens (home, team, schedule, game stats):
 * those activities hand their lifecycle calls on when the application context implements this.
 */
public interface YinzLifecycleCallbacks {

    void onCreate(Activity activity, Bundle savedInstanceState);

    /**
     * @return true when the back press was handled here, so the activity does not handle it itself.
     */
    boolean onBackPressed(Activity activity);

    /**
     * Unlike the other hooks, this one is not told which activity's configuration changed.
     */
    void onConfigurationChanged(Configuration newConfig);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
}
