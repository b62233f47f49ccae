/*
 * Shows SSO web pages with YCNativeWebInterface exposed to page scripts as
 * "YinzNativeApplication", and intercepts navigation. URLs containing "pay.app.goo" open in an
 * external ACTION_VIEW intent. URLs whose scheme contains "yc" go to YCUrlResolver, and the
 * activity closes when actionAfterSSO is "close". Other URLs fall through to the default handling.
 * Because deferLoad returns true, populateViews installs the client first and then calls load
 * itself.
 */
package com.belravel.nba.mobile.accounts;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belravel.common.android.activity.NavigationManager;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.mobile.rewards.LegacyLoyaltyManager;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;
import com.belravel.nba.mobile.web.WebActivity;

public class SSOWebActivity extends WebActivity {

    private YCNativeWebInterface ssoWebInterface;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    protected void onResume() {
        super.onResume();
    }

    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void populateViews() {

        super.populateViews();

        // super.populateViews runs first, and the webView it leaves is used here.
        ssoWebInterface = new YCNativeWebInterface(SSOWebActivity.this,webView);

        webView.addJavascriptInterface(ssoWebInterface,"YinzNativeApplication");

        webView.setWebViewClient(new WebViewClient() {

            // WebView calls this overload on newer Android versions and the String overload below
            // on older ones. Both apply the same rules, so any change must be made in both.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

                // A plain substring test, so "pay.app.goo" anywhere in the URL, including the
                // query, triggers the external intent.
                if (request.getUrl().toString().contains("pay.app.goo")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, request.getUrl());
                    startActivity(intent);
                    return true;
                }
                // Any scheme that merely contains "yc", such as "yc" or "ycx", is handed to the
                // resolver rather than loaded.
                if (request.getUrl().getScheme() != null && request.getUrl().getScheme().contains("yc")) {

                    YCUrlResolver.get().resolveUrl(request.getUrl().toString(), view.getContext());

                    // if action after sso is set to "close" -- finish the web activity
                    YCUrl ycUrl = new YCUrl(request.getUrl().toString());

                    String afterSSOAction = ycUrl.getQueryParameter("actionAfterSSO");

                    // Calling equalsIgnoreCase on the constant handles a missing parameter, and
                    // "CLOSE" also closes the activity.
                    if ("close".equalsIgnoreCase(afterSSOAction)) {
                        finish();
                    }

                    // Returning true stops the WebView from loading the custom-scheme URL itself.
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                Uri uri = Uri.parse(url);

                if (url.contains("pay.app.goo")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                    return true;
                }
                if (uri.getScheme() != null && uri.getScheme().contains("yc")) {

                    YCUrlResolver.get().resolveUrl(uri.toString(), view.getContext());

                    // if action after sso is set to "close" -- finish the web activity
                    YCUrl ycUrl = new YCUrl(uri.toString());

                    String afterSSOAction = ycUrl.getQueryParameter("actionAfterSSO");

                    if ("close".equalsIgnoreCase(afterSSOAction)) {
                        finish();
                    }

                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
        });

        // load runs only after the custom client is set, so the first page already goes through
        // these rules. The spinner is hidden as soon as load is called, not when the page finishes
        // loading.
        load();
        postHideSpinner();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected boolean deferLoad() {
        return true;
    }

    /**
     * A static helper that replaces the top activity with the landing page from
     * LegacyLoyaltyManager.
     */
    public static void launchLandingPage(Context context, String return_uri) {

        NavigationManager.replaceTopActivity(context, LegacyLoyaltyManager.initLandingPage(context, false), true);
    }
}
