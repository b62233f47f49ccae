/*
 * Chooses between two URLs from the query. If the package named in packageName is installed, the
 * view intent opens the url parameter; otherwise it opens installUrl. Unlike ExternalAppResolver,
 * it shows no popups and returns a view intent in both cases.
 */
package com.belravel.nba.mobile.util.urlresolver.resolvers;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.YCUrl;

public class ExternalAppUrlResolver extends AbstractYcUrlResolver {

    @Override
    public String[] getFeatures() {
        return new String[]{"EXTERNAL_APP_URL"};
    }

    @Override
    public Intent resolve(YCUrl ycUrl, Context context) {
        final String appPackageName = ycUrl.getQueryParameter("packageName");
        final String appUrl = ycUrl.getQueryParameter("url");
        final String appInstallUrl = ycUrl.getQueryParameter("installUrl");

        Intent intent;

        try {
            // Presence is tested with getPackageInfo, and a NameNotFoundException switches to the
            // install link. For example, packageName=com.example.app missing from the device
            // yields ACTION_VIEW on installUrl.
            context.getPackageManager().getPackageInfo(appPackageName, PackageManager.GET_ACTIVITIES);
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(appUrl));
        } catch (PackageManager.NameNotFoundException e) {
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(appInstallUrl));
        }

        return intent;
    }
}
