/*
 * Web view client that decides which navigations stay in the WebView and which go to other apps or
 * to the app's own yc link resolver. shouldOverrideUrlLoading sends phone, mail, intent-scheme,
 * Play Store, PDF and some social-app links outward first, then records the parsed URL in u. It
 * then checks for the JS alert action, and last of all calls handleStandardUrl, which reads u for
 * a target parameter. onPageFinished clears u, hides the host's spinner, reports a view action and
 * runs the configured page-load script. The setters must be called before loading for the callback
 * URL, title and script to take effect.
 */
package com.belravel.nba.mobile.accounts;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.NetworkUtilities;
import com.belravel.common.android.util.Popup;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.mobile.rewards.LegacyLoyaltyManager;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;

import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;

public class YinzWebViewClient extends WebViewClient {
    Activity activity;
    WebView webView;
    private String callbackUrl;
    /**
     * Script text run as a javascript: URL after every finished page load.
     */
    private String pageLoadJSCall;
    private String title;

    public YinzWebViewClient(Activity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    public void setCallbackUrl(String callbackUrl) {
        this.callbackUrl = callbackUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPageLoadJSCall(String pageLoadJSCall) {
        this.pageLoadJSCall = pageLoadJSCall;
    }

    /**
     * Parsed form of the URL being checked. It is written near the end of
     * shouldOverrideUrlLoading, read by handleStandardUrl, and reset in onPageFinished; it is null
     * when the URL did not parse.
     */
    protected URL u;

    /**
     * Reads title, message and js_callback from the query. For
     * ...JS_ALERT?title=Hi&message=Done&js_callback=done(), a popup shows "Hi"/"Done", and OK
     * loads javascript:done() in the WebView. It always returns true, so the alert URL itself is
     * never loaded.
     */
    protected boolean handleJavaScriptAlert(String url) {
        if (activity != null) {
            Uri alertUri = Uri.parse(url);
            final String title = alertUri.getQueryParameter("title");
            final String msg = alertUri.getQueryParameter("message");
            final String callback = alertUri.getQueryParameter("js_callback");

            DLog.v("Found parameters: " + title + " " + msg + " " + callback);

            Popup.actionPopup(activity, title, msg, new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl("javascript:" + callback);
                }
            }, "OK");
        }

        return true;
    }

    protected boolean handlePDFUrl(String url) {
        if (activity != null) {
            // Encodes the whole original URL as the url query value of a DOC_VIEWER yc link, so
            // the document opens in the app's viewer rather than in the WebView.
            YCUrl newUrl = new YCUrl("yc://feature/DOC_VIEWER/?url=" + Uri.encode(url));
            YCUrlResolver.get().resolveUrl(newUrl, activity);
        }
        return true;
    }

    /**
     * Returns true when the URL was handed off, and false so the WebView loads it. Yc links go to
     * the resolver, other non-http(s) schemes to ACTION_VIEW, and http(s) URLs leave only when u
     * carries target=_blank.
     */
    protected boolean handleStandardUrl(String url) {
        if (activity != null) {
            YCUrl urlPlusInfoRequest = new YCUrl(url);

            if (urlPlusInfoRequest.isYCLink()) {
                YCUrlResolver.get().resolveUrl(urlPlusInfoRequest, activity);
                return true;
            } else {
                if (!url.startsWith("http:") && !url.startsWith("https:")) {
                    Intent intentT = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    activity.startActivity(intentT);
                    return true;
                } else {
                    String target = NetworkUtilities.getQueryParameterValue(u, "target");
                    if ("_blank".equals(target)) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(intent);
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * A true return keeps the URL out of the WebView. Each early return below has already launched
     * or deliberately dropped the URL.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        DLog.v("AuthWebActivity callback shouldOverride for url: " + url);

        YCUrl ycUrl = new YCUrl(url);
        if (!ycUrl.isYCLink()) {
            if (activity != null) {

                if (url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    activity.startActivity(intent);
                    return true;
                } else if (url.startsWith("mailto:")) {
                    Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
                    activity.startActivity(intent);
                    return true;
                }


                if (url.startsWith("intent")) {
                    Intent intent = null;
                    try {
                        // Parsing can throw URISyntaxException. In that case the code logs to
                        // Crashlytics and falls through to the URL parsing and the later checks.
                        // Any URL whose text starts with "intent" comes down this path.
                        intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                        // BROWSABLE is required, and the explicit component and selector are
                        // cleared, so the parsed intent can only reach activities that accept
                        // browsable implicit intents.
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        intent.setSelector(null);

                        // Only Google Play services intents are started directly. Any other
                        // package opens its Play Store details page with launch=true, and the
                        // original URL is passed along as a parameter.
                        if ("com.google.android.gms".equals(intent.getPackage())) {
                            activity.startActivity(intent);
                        } else {
                            Uri playStoreUri = Uri.parse("https://play.google.com/store/apps/details")
                                    .buildUpon()
                                    .appendQueryParameter("id", intent.getPackage())
                                    .appendQueryParameter("launch", "true")
                                    .appendQueryParameter("pcampaignid", "fdl_short")
                                    .appendQueryParameter("url", url)
                                    .build();

                            activity.startActivity(new Intent(Intent.ACTION_VIEW, playStoreUri));
                        }

                        return true;
                    } catch (URISyntaxException e) {
                        FirebaseCrashlytics.getInstance().log("failed to launch:" + url);
                        FirebaseCrashlytics.getInstance().recordException(e);
                        e.printStackTrace();
                    }
                } else {
                    if (url.startsWith("https://play.google.com")) {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        return true;
                    }
                    // Matches ".pdf" anywhere in the URL, including the query string, and hands it
                    // to handlePDFUrl.
                    if (url.contains(".pdf")) {
                        return handlePDFUrl(url);
                    } else {

                        if (!url.startsWith("http") && !url.startsWith("https")) {
                            Uri uri = Uri.parse(url);
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            // For the listed app schemes the URL is always consumed, and it is
                            // opened only if some activity resolves it. Other non-http schemes
                            // fall through to the checks below.
                            switch (uri.getScheme()) {
                                case "snssdk1233":
                                case "snssdk1340":
                                case "twitter":
                                case "fb":
                                    if (intent.resolveActivity(activity.getPackageManager()) != null) {
                                        activity.startActivity(intent);
                                        return true;
                                    }
                                    return true;
                            }
                        }
                    }
                }

                try {
                    // A scheme that java.net.URL does not know throws here and leaves u null.
                    u = new URL(url);
                } catch (MalformedURLException e) {
                    u = null;
                    e.printStackTrace();
                }
            }
        }

        // Checked even for yc links, and before handleStandardUrl, so the alert action gets a
        // popup instead of being passed to the resolver.
        if (url.startsWith("yc://action/JS_ALERT")) {
            DLog.v("Found callback for popup");
            return handleJavaScriptAlert(url);
        }

        if (handleStandardUrl(url)) {
            return true;
        }

        return false;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        DLog.v("WebViewActivity callback onPageStarted for url: " + url);

        // Only compares authorities, meaning host and port, and logs a match; page loading goes on
        // either way.
        if (callbackUrl != null && callbackUrl.length() > 0) {
            URL cUrl = null;
            URL pUrl = null;
            try {
                URL parsedCallbackUrl = new URL(callbackUrl);
                pUrl = new URL(url);
                // cUrl is assigned only after both URLs parse, so a non-null cUrl guarantees pUrl
                // is non-null below.
                cUrl = parsedCallbackUrl;
            } catch (MalformedURLException e) {
                DLog.v("Problem creating callback URL");
                e.printStackTrace();
            }

            if (cUrl != null) {
                String callbackAuth = cUrl.getAuthority();
                String pageAuth = pUrl.getAuthority();
                DLog.v("Callback Url authority: " + callbackAuth);
                DLog.v("Page Url authority: " + pageAuth);
                if (callbackAuth.equals(pageAuth)) {
                    DLog.v("***Found callback and handling it");
                }
            }
        }

        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        DLog.v("WebViewActivity callback onPageFinished for url: " + url);

        // With no activity, none of the spinner, reporting, title or script steps run.
        if (activity != null) {
            if (activity instanceof YinzMenuActivity) {
                ((YinzMenuActivity) activity).postHideSpinner();

                LegacyLoyaltyManager.reportAction(activity, new LegacyLoyaltyManager.UserAction(LegacyLoyaltyManager.UserActionType.VIEW_ARTICLE, title, ((YinzMenuActivity)activity).getAnalyticsMinorString()));
            }

            // An explicit title from setTitle wins; without one, the activity title follows each
            // loaded page's own title.
            if (TextUtils.isEmpty(title)) {
                activity.setTitle(view.getTitle());
            }

            if (pageLoadJSCall != null) {
                webView.loadUrl("javascript:" + pageLoadJSCall);
            }
        }

        super.onPageFinished(view, url);

        // Cleared after each load so a later handleStandardUrl call cannot read a stale target.
        u = null;
    }

    /**
     * Only logs the error and changes nothing in how the page is shown.
     */
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        DLog.v("WebView Error: code: " + errorCode + " description: " + description + " failing url: " + failingUrl);
    }
}
