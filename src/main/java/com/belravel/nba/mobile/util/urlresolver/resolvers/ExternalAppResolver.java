/*
 * Opens a third-party app named by the URL's packageName parameter, or helps the user obtain it.
 * resolve returns an intent only when the package is installed and either a deep link
 * (androidAppUrl, else appUrl) or a launch intent exists. Every other path calls
 * launchOrDownloadApp, which starts an activity or shows a popup itself, and resolve then returns
 * null. A download prompt is offered only for Play Store builds or when the URL's test parameter
 * equals "true", ignoring case; other builds get a message popup.
 */
package com.belravel.nba.mobile.util.urlresolver.resolvers;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.Popup;
import com.belravel.common.android.util.YCUrl;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.nba.bobcats.R;

public class ExternalAppResolver extends AbstractYcUrlResolver {

    /**
     * The package name is appended to this prefix to form the store page link; for example,
     * com.example.app gives a URL ending in details?id=com.example.app.
     */
    private static final String GOOGLE_PLAY_APP_URL = "https://play.google.com/store/apps/details?id=";

    public ExternalAppResolver() {
    }

    @Override
    public String[] getFeatures() {
        return new String[] { "EXTERNAL_APP" };
    }

    @Override
    public Intent resolve(YCUrl ycUrl, final Context context) {
        DLog.v("YCUrl", "Resolving external app");
        // parseYCUrl fills the inherited fields, but the query parameters below are read directly
        // from ycUrl.
        parseYCUrl(ycUrl);
        final String packageName = ycUrl.getQueryParameter("packageName");

        String androidUrl = ycUrl.getQueryParameter("androidAppUrl");

        if (TextUtils.isEmpty(androidUrl)) {
            androidUrl = ycUrl.getQueryParameter("appUrl");
        }

        if (isAppInstalled(context, packageName)) {
            Intent i;
            // With no deep link, the app's launcher intent is used instead.
            // getLaunchIntentForPackage returns null when the package has no launchable activity,
            // and that case falls through to launchOrDownloadApp.
            if (TextUtils.isEmpty(androidUrl)) {
                i = context.getPackageManager().getLaunchIntentForPackage(packageName);
                if (i == null) {
                    launchOrDownloadApp(context, ycUrl);
                    return null;
                }
            } else {
                i = new Intent(android.content.Intent.ACTION_VIEW);
                i.setData(Uri.parse(androidUrl));
            }
            // setFlags replaces any flags the intent already held with FLAG_ACTIVITY_NEW_TASK
            // alone.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            return i;
        } else {
            // The package is not installed, so the helper chooses between a download prompt and a
            // message. resolve returns null because any activity start happens inside the helper.
            launchOrDownloadApp(context, ycUrl);
            return null;
        }
    }

    /**
     * Checks to see if the app with the given package name is installed on the device
     * @param context Context from which the function is called
     * @param uri application package name formatted in the style of things like "com.package.name"
     * @return returns boolean value
     */
    private static boolean isAppInstalled(Context context, String uri) {
        PackageManager pm = context.getPackageManager();
        boolean installed;
        try {
            // Only whether this call throws matters; the returned PackageInfo is discarded.
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    /**
     * Opens the app url if the app can be launched, otherwise offers the download or shows a message
     */
    private void launchOrDownloadApp(Context context, YCUrl ycUrl) {
        Intent intent = null;
        // The package name is re-read from the URL rather than passed in, so an empty value here
        // ends the method with no popup and no activity start.
        String packageName = ycUrl.getQueryParameter("packageName");
        DLog.v("YCUrl", "Package name: " + packageName);

        // If no package name given then ignore; don't do anything
        if (TextUtils.isEmpty(packageName)) {
            return;
        }

        // A non-null launch intent only signals that the app can be launched. This intent is never
        // started; the app URL built below is.
        intent = context.getPackageManager().getLaunchIntentForPackage(packageName);

        String appName = ycUrl.getQueryParameter("appName");
        String message = ycUrl.getQueryParameter("message");
        // test=TRUE, True or true all enable the download prompt regardless of where the build
        // came from.
        boolean inTestMode = "TRUE".equalsIgnoreCase(ycUrl.getQueryParameter("test"));
        // The default text inserts the app name into external_app_not_installed. A non-empty
        // message parameter replaces it; for example, message=Get it now shows exactly that text.
        String background_message = context.getString(R.string.external_app_not_installed, appName);
        if (!TextUtils.isEmpty(message)) {
            background_message = message;
        }

        if (intent == null) {
            // install
            if ((BaseConfig.isFromPlayStore || inTestMode)) {
                promptDownload(context, packageName, appName, message);
            } else {
                if (context instanceof Activity) {
                    Popup.popup((Activity) context, appName, background_message);
                }
            }
        } else {
            try {
                // This uses the same androidAppUrl-then-appUrl preference as resolve.
                String androidUrl = ycUrl.getQueryParameter("androidAppUrl");
                String appUrl;
                if (TextUtils.isEmpty(androidUrl)) {
                    appUrl = ycUrl.getQueryParameter("appUrl");
                } else {
                    appUrl = androidUrl;
                }
                Intent i = new Intent(android.content.Intent.ACTION_VIEW);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.setData(Uri.parse(appUrl));
                // The intent is started directly here because this method hands nothing back to
                // resolve.
                context.startActivity(i);
            } catch (ActivityNotFoundException e) {
                // install
                if ((BaseConfig.isFromPlayStore || inTestMode)) {
                    promptDownload(context, packageName, appName, message);
                } else {
                    if (context instanceof Activity) {
                        Popup.popup((Activity) context, appName, background_message);
                    }
                }
            }
        }
    }

    /**
     * Show popup to download the app
     */
    private void promptDownload(final Context context, final String packageName, String appName, String message) {
        // This method receives the raw message parameter, not background_message, so its fallback
        // text comes from external_app_dowload_prompt_msg.
        if (TextUtils.isEmpty(message)) {
            message = context.getString(R.string.external_app_dowload_prompt_msg, appName);
        }
        String positiveLabel, negativeLabel;
        positiveLabel = context.getString(R.string.external_app_download_btn_label);
        negativeLabel = context.getString(R.string.external_app_cancel_btn_label);
        // The prompt is shown only for an Activity context. The positive action opens the store
        // page built from GOOGLE_PLAY_APP_URL, and the negative runnable is empty.
        if (context instanceof Activity) {
            Popup.actionPopup((Activity) context, appName, message, new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(GOOGLE_PLAY_APP_URL + packageName));
                    context.startActivity(intent);
                }
            }, positiveLabel, new Runnable() {
                @Override
                public void run() {

                }
            }, negativeLabel);
        }
    }
}
