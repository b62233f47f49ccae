/*
 * Turns web-type YCUrls into either an external view intent or a WebActivity intent, and reuses
 * the same extras to build a WebFragment. resolveFragment depends on resolve, so any extra added
 * there also reaches the fragment. When the parsed url is empty, resolve returns null and no
 * fragment is made. resolve reads the inherited url, title, feature and resource fields only after
 * parseYCUrl.
 */
package com.belravel.nba.mobile.util.urlresolver.resolvers;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.mobile.c2dm.BetterC2DMManager;
import com.belravel.nba.mobile.web.WebActivity;
import com.belravel.nba.mobile.web.WebFragment;

import java.util.HashMap;

public class WebFeatureResolver extends AbstractYcUrlResolver {
    @Override
    public String[] getFeatures() {
        return new String[] {"WEBSITE", "WEB", "WIDE_WEBSITE", "PASSBOOK_WEBSITE", "PARKING_PANDA"};
    }

    @Override
    public Fragment resolveFragment(YCUrl ycUrl, Context context) {
        Intent intent = resolve(ycUrl, context);
        if (intent == null) {
            return null;
        }
        WebFragment webFragment = new WebFragment();
        webFragment.setArguments(intent.getExtras());
        return webFragment;
    }

    @Override
    public Intent resolve(YCUrl ycUrl, Context context) {
        parseYCUrl(ycUrl);
        DLog.v("YCUrlResolver", "Found web url: " + url);
        Intent intent = null;
        // An empty url leaves intent null and skips every extra, the zoom and rotation ones
        // included.
        if (url.length() > 0) {
            // Any url containing "snapchat" anywhere goes to an external ACTION_VIEW intent
            // instead of WebActivity. It gets only the link label plus the zoom and rotation
            // extras below.
            if (url.contains("snapchat")) {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse((url)));
                intent.putExtra("Extra default button link label", "Open in Browser");
            } else {
                // A url containing ".pdf" anywhere, even in its query, gets the Google Docs viewer
                // prefix, and the url is appended without encoding. Urls already on
                // docs.google.com are left as they are, so they are never wrapped twice.
                if (url.contains(".pdf") && !url.startsWith("https://docs.google.com")) {
                    url = "https://docs.google.com/gview?embedded=true&url=" + url;
                }

                intent = new Intent(context, WebActivity.class);

                intent.putExtra("Web activity extra url", url);
                intent.putExtra("Web activity extra analytics major res", majorResource);
                intent.putExtra("Web activity extra title", title);
                intent.putExtra("Web activity extra analytics minor res", minorResource);
                // Only PARKING_PANDA sends a headers map. It holds one entry mapping the
                // hostHeaderName query value to the device id, or is empty when either of the two
                // is missing.
                if (feature.equals("PARKING_PANDA")) {
                    String pdId = BetterC2DMManager.getDeviceId();
                    HashMap<String, String> headers = new HashMap<>();
                    if (pdId != null && !TextUtils.isEmpty(ycUrl.getQueryParameter("hostHeaderName"))) {
                        headers.put(ycUrl.getQueryParameter("hostHeaderName"), pdId);
                    }
                    intent.putExtra("Web activity extra headers", headers);
                }
                intent.putExtra("Web Activity extra overview mode", true);
                intent.putExtra("Web Activity extra wide viewport", true);
                intent.putExtra("Web Activity extra enable camera capture", "true".equalsIgnoreCase(ycUrl.getQueryParameter("enable_camera_capture")));

                intent.putExtra("Extra default button link label", "View Website");
            }

            // For builtInZoom and blockRotation, Boolean.valueOf gives true only for "true" in any
            // letter case. Other non-empty text sets the extra to false, and an absent value
            // leaves it unset.
            String builtInZoom = ycUrl.getQueryParameter("builtInZoom");
            if (!TextUtils.isEmpty(builtInZoom)) {
                intent.putExtra("Web Activity extra enable built in zoom", Boolean.valueOf(builtInZoom));
            }

            String blockRotation = ycUrl.getQueryParameter("blockRotation");
            if (!TextUtils.isEmpty(blockRotation)) {
                intent.putExtra("Web Activity extra lock portrait", Boolean.valueOf(blockRotation));
            }
        }

        return intent;
    }
}
