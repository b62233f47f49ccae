/*
 * Acts as a pass-through activity that runs when a push or geofence notification is opened.
 * onCreate reads the action, tag, message, push id and geofence flag from the intent extras and
 * records opened, view and click analytics on the geofence or push track. It then opens either the
 * app's launch screen, when there is no action, or the action URL through YCUrlResolver. After
 * that it reports to Adobe when that is enabled, finishes, and posts a loyalty event. onClick
 * repeats the open sequence for the launch view and only finishes for the dismiss view.
 * onModeSwitched starts an activity for a non-empty resolved URL.
 */
package com.belravel.nba.mobile.c2dm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.belravel.common.android.analytics.AdobeManager;
import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.application.BaseApplication;
import com.belravel.common.android.mode.Mode;
import com.belravel.common.android.mode.ModeManager;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.RxBus;
import com.belravel.common.android.util.YCUrl;
import com.belravel.common.integration.util.URLResolver;
import com.belravel.loyalty.events.LoyaltyReportEvent;
import com.belravel.loyalty.model.achievement.RequirementAction;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.application.IntegrationInitializer;
import com.belravel.nba.mobile.util.config.Config;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;

public class StatusNotificationDialogActivity extends Activity implements View.OnClickListener, ModeManager.OnModeSwitchListener {

    /**
     * Keys for the extras the notification intent carries.
     */
    public static final String EXTRA_TITLE= "notification dialog extra title",
            EXTRA_ACTION = "notification dialog extra action",
            EXTRA_MESSAGE = "notification dialog extra message",
            EXTRA_PUSH_TAG = "notification dialog extra push tag",
            EXTRA_PUSH_ID = "notification dialog extra push id",
            EXTRA_FROM_GEOFENCE = "notification dialog extra from geofence";

    /**
     * getStringExtra returns null for an absent extra, so this default is overwritten with null in
     * that case, which is why the action is null-checked later.
     */
    private String action = "";
    private String tag = "";
    private String push_id;
    private boolean from_geofence = false;

    private TextView dismiss, launch;
    String message;

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // An analytics session is started only when none exists, so the events below have a
        // session to attach to.
        new IntegrationInitializer().init(this);
        if (!AnalyticsManager.hasCurrentSession())
            AnalyticsManager.startSession(this);

        Intent i = getIntent();
        getResources().getString(R.string.push_app_name);


        action = i.getStringExtra(EXTRA_ACTION);
        tag = i.getStringExtra(EXTRA_PUSH_TAG);
        message = i.getStringExtra(EXTRA_MESSAGE);
        push_id = i.getStringExtra(EXTRA_PUSH_ID);
        // Without the extra, from_geofence keeps its false default and the push analytics track is
        // used.
        if (i.hasExtra(EXTRA_FROM_GEOFENCE)) {
            from_geofence = i.getBooleanExtra(EXTRA_FROM_GEOFENCE, false);
        }

        BetterC2DMManager.NotificationUtils.getLines(message);

        setContentView(R.layout.status_notification_dialog_activity);

        // The geofence flag picks the analytics family here and again for the view and click
        // events and in onClick.
        if (from_geofence) {
            AnalyticsManager.registerGeofenceNotificationOpenedAppEvent(null, null, push_id, Config.APP_ID);
        } else {
            AnalyticsManager.registerPushOpenedAppEvent(null, null, push_id, Config.APP_ID);
        }

        // A null or empty action falls back to the launch intent of this app's own package.
        if (action == null || action.length() == 0) {
            Intent h = getPackageManager().getLaunchIntentForPackage(getPackageName());
            startActivity(h);
        } else {
            // The action string is wrapped as a YCUrl and routed through the shared resolver, with
            // this activity as the context.
            YCUrl url = new YCUrl(action);
            YCUrlResolver.get().resolveUrl(url, this);
        }

        // In onCreate, the view and click events are both registered whether or not there is an
        // action; onClick registers a click only when there is one.
        if (from_geofence) {
            AnalyticsManager.registerGeofenceNotificationViewEvent(null, null, push_id, Config.APP_ID);
            AnalyticsManager.registerGeofenceNotificationClickEvent(null, null, push_id, Config.APP_ID);
        } else {
            AnalyticsManager.registerPushViewEvent(null, null, push_id, Config.APP_ID);
            AnalyticsManager.registerPushClickEvent(null, null, push_id, Config.APP_ID);
        }

        if (AdobeManager.ADOBE_ENABLED) {
            DLog.v("Adobe", "Push notification tracking");

            // The tag and message come from the extras; the empty first argument and the "na"
            // value are passed as literals.
            AdobeManager.trackPushOpenedAppEvent("", tag, message, "na", push_id);
        }

        // finish only schedules the activity to close, so the loyalty event below is still posted.
        this.finish();

        // Reports the open-push-notification action on the bus named "LOYALTY_BUS".
        RxBus.getNamedInstance("LOYALTY_BUS")
                .post(new LoyaltyReportEvent(RequirementAction.ACTION_OPEN_PUSH_NOTIFICATION));
    }

    @Override
    public void onClick(View v) {
        // Dismissing only closes the activity and records no analytics.
        if (v.equals(dismiss)) {
            this.finish();
        } else if (v.equals(launch)) {

            if (from_geofence) {
                AnalyticsManager.registerGeofenceNotificationOpenedAppEvent(null, null, push_id, Config.APP_ID);
            } else {
                AnalyticsManager.registerPushOpenedAppEvent(null, null, push_id, Config.APP_ID);
            }

            if (action == null || action.length() == 0) {
                Intent i = getPackageManager().getLaunchIntentForPackage(getPackageName());
                startActivity(i);
            } else {
                // Here a click event is registered only when there is an action to resolve.
                if (from_geofence) {
                    AnalyticsManager.registerGeofenceNotificationClickEvent(null, null, push_id, Config.APP_ID);
                } else {
                    AnalyticsManager.registerPushClickEvent(null, null, push_id, Config.APP_ID);
                }
                YCUrl url = new YCUrl(action);
                YCUrlResolver.get().resolveUrl(url, this);
            }

            if (AdobeManager.ADOBE_ENABLED) {
                DLog.v("Adobe", "Push notification tracking");

                AdobeManager.trackPushOpenedAppEvent("", tag, message, "na", push_id);
            }

            this.finish();
        }
    }

    @Override
    public void onModeSwitched(Mode mode, String resolvedUrl) {
        // Only a non-empty resolved URL starts anything; the intent is built with DO_NOT_LAUNCH
        // and then started by this activity.
        if (!TextUtils.isEmpty(resolvedUrl))   startActivity(BaseApplication.urlResolver.intentForUrl(resolvedUrl, this, URLResolver.LaunchType.DO_NOT_LAUNCH));
    }
}
