/*
 * Hosts a WebView inside a fragment that loads a page described by its launch arguments and routes
 * links from that page back into the app. onCreate reads the arguments, appends any map parameters
 * to the URL and prepares cookie syncing. onViewCreated configures the WebView and attaches the
 * chrome client, the link client and a JavaScript bridge, then calls load, either directly or
 * after the Adobe Identity call has added visitor info to the URL. load chooses between a POST, an
 * SSO request carrying a ticket header, and a plain GET. The chrome client and onActivityResult
 * share the capture callbacks and currentPictureUrl to return a camera photo to a page's file
 * input, while YinzWebViewClient decides which navigations leave the WebView.
 */
package com.belravel.nba.mobile.web;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.CookieSyncManager;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.adobe.marketing.mobile.AdobeCallbackWithError;
import com.adobe.marketing.mobile.AdobeError;
import com.adobe.marketing.mobile.Identity;
import com.belravel.common.android.analytics.AdobeManager;
import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.location.GeoFencedVenueActivity;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.NetworkUtilities;
import com.belravel.common.android.util.Popup;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.accounts.YCNativeWebInterface;
import com.belravel.nba.mobile.accounts.BelravelAccountManager;
import com.belravel.nba.mobile.rewards.LegacyLoyaltyManager;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class WebFragment extends Fragment {

    protected String url, analyticsMajorRes, analyticsMinorRes, title, pageLoadJSCall;
    /**
     * Extra query parameters from the arguments, keyed by parameter name; onCreate folds them into
     * url, and each value either names a special ParamType or is used literally.
     */
    protected HashMap<String, String> map;
    /**
     * Request headers sent with a plain GET in load; an empty map makes load use the header-less
     * loadUrl.
     */
    private HashMap<String, String> headers;

    /**
     * Request code for the camera intent; onActivityResult ignores results carrying any other
     * code.
     */
    private static final int PICURE_CAPTURE_REQUEST = 99;

    protected boolean isPost;
    protected byte[] postData;
    protected boolean useCache = true;
    protected String callback_url;

    protected WebView webView;
    protected WebSettings.ZoomDensity default_zoom = null;
    protected boolean wide_viewport, overview_mode, enable_geo, popup, enable_storage,
            enable_camera_capture, lock_portrait;
    protected boolean isSSO;

    /**
     * Pending upload callbacks from the file-chooser hooks; at most one is answered per capture,
     * and each is cleared afterwards so a page is never answered twice.
     */
    protected ValueCallback<Uri[]> cameraCaptureCallback = null;
    protected ValueCallback<Uri> oldApiCameraCaptureCallback = null;
    /**
     * Where the camera was told to write the photo; set when the capture starts and handed to the
     * waiting callback in onActivityResult.
     */
    protected Uri currentPictureUrl = null;

    protected boolean sendTicketLoggedOut = false;

    private YCNativeWebInterface webInterface;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // getArguments must be non-null here, because every read below dereferences extras.
        Bundle extras = getArguments();
        url = extras.getString("Web activity extra url");
        title = extras.getString("Web activity extra title");
        isPost = extras.getBoolean("Web activity http post", false);
        postData = (byte[]) extras.getSerializable("Web activity http post data");
        analyticsMajorRes = extras.getString("Web activity extra analytics major res");
        analyticsMinorRes = extras.getString("Web activity extra analytics minor res");

        if (extras.containsKey("Web activity extra headers")) {
            headers = (HashMap<String, String>) extras.getSerializable("Web activity extra headers");
        }
        else {
            headers = new HashMap<String, String>();
        }
        isSSO=extras.getBoolean("Web activity extra is sso", false);

        if(analyticsMajorRes != null) {
            DLog.v("AnalyticsMajorRes: " + analyticsMajorRes);
        }

        if (extras.containsKey("Web Activity extra default zoom")) {
            // Enum valueOf throws IllegalArgumentException for any string that is not an exact
            // ZoomDensity constant name.
            default_zoom = WebSettings.ZoomDensity.valueOf(extras.getString("Web Activity extra default zoom"));
        }

        wide_viewport = extras.getBoolean("Web Activity extra wide viewport", false);
        overview_mode = extras.getBoolean("Web Activity extra overview mode", false);
        enable_geo = extras.getBoolean("Web Activity extra enable geolocation", false);
        enable_storage = extras.getBoolean("Web Activity extra enable storage", true);
        enable_camera_capture = extras.getBoolean("Web Activity extra enable camera capture", false);
        lock_portrait = extras.getBoolean("Web Activity extra lock portrait", false);

        useCache = extras.getBoolean("Web activity extra use cache", true);

        callback_url = extras.getString("Web activity extra callback url");
        pageLoadJSCall = extras.getString("Web Activity extra page load js call");

        sendTicketLoggedOut = extras.getBoolean("Web Activity send sso ticket on log out", false);
        map = (HashMap<String, String>) extras.getSerializable("Web activity extra map");
        if(map!=null){
            // Builds the final URL by hand. For example, a url with no query and entries a -> x
            // and b -> y (values ParamType treats as custom) becomes url?a=x&b=y&, and the last &
            // is then removed.
            StringBuffer buffer=new StringBuffer(url);
            // if the URL doesn't contain a query portion, add it
            // in order to start appending params
            if(!url.contains("?")){
                buffer.append("?");
            }else{
                buffer.append("&");
            }
            for (Map.Entry<String,String> entry : map.entrySet()){
                if(WebActivity.ParamType.fromString(entry.getValue())== WebActivity.ParamType.TYPE_VENUE){
                    Log.d("param","type venue");
                    Log.d("param","In Venue = " + GeoFencedVenueActivity.userIsInVenue());
                    // Venue parameters carry a live flag rather than their stored value: 1 when
                    // the user is currently inside the geofenced venue, 0 otherwise.
                    String value = GeoFencedVenueActivity.userIsInVenue() ? "=1&" : "=0&";
                    buffer.append(entry.getKey()).append(value);
                }else if(WebActivity.ParamType.fromString(entry.getValue())== WebActivity.ParamType.TYPE_UNIQUE){
                    Log.d("param","type unique id");
                    buffer.append(entry.getKey()).append("=").append(AnalyticsManager.getUserId(getContext())).append("&");
                }
                else{
                    Log.d("param","custom type");
                    buffer.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
                }
            }
            buffer.deleteCharAt(buffer.lastIndexOf("&"));

            url=buffer.toString();
            Log.d("param","url = " + url);
        }

        // The cookie sync manager must exist before onResume and onPause call getInstance on it.
        CookieSyncManager.createInstance(this.getContext());
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        // Cookie syncing runs only while the fragment is visible and stops again in onPause.
        CookieSyncManager.getInstance().startSync();

        // Guards the case where the view has not been created, so webView has not been assigned
        // yet.
        if (webView != null)
            webView.onResume();

        super.onResume();

    }

    @Override
    public void onPause() {

        CookieSyncManager.getInstance().stopSync();

        if (webView != null)
            webView.onPause();

        super.onPause();

    }

    /**
     * Needs webView to be assigned first; onViewCreated calls this after finding the view and
     * before load.
     */
    protected void initWebSettings() {
        WebSettings s = webView.getSettings();
        s.setSupportZoom(true);
        s.setBuiltInZoomControls(true);
        // FAR is used when the arguments gave no zoom density.
        s.setDefaultZoom((default_zoom == null) ? WebSettings.ZoomDensity.FAR : default_zoom);
        s.setUseWideViewPort(wide_viewport);
        s.setLoadWithOverviewMode(overview_mode);
        s.setMediaPlaybackRequiresUserGesture(false);
        s.setJavaScriptEnabled(true);

        // The default cache mode is left untouched unless caching was switched off in the
        // arguments.
        if (!useCache) {
            s.setCacheMode(WebSettings.LOAD_NO_CACHE);
        }

        if (enable_storage) {
            s.setDatabaseEnabled(true);
            // Replicating Android's method of getting the database path
            String databasePath = "/data/data/" + getContext().getPackageName() + "/databases";
            DLog.v("Loyalty|Hub", "Setting loyalty hub db path to: " + databasePath);
            s.setDatabasePath(databasePath);
            s.setDomStorageEnabled(true);
        }
        if (enable_geo) {
            DLog.v("Enabling geo in webview");
            s.setGeolocationEnabled(true);
        } else {
            DLog.v("NOT enabling geo in webview");
        }
        s.setPluginState(WebSettings.PluginState.ON);
    }

    /**
     * Adds mcid and reportSuite query parameters when analytics is enabled and either a visitor id
     * or an MCID is available; Uri.Builder appends them after any query the URL already has.
     * Otherwise the input string is returned unchanged.
     */
    private String stitchCookies(String urlString) {
        if(!AdobeManager.ADOBE_ENABLED)
            return urlString;
        // Adobe Analytics Integration
        // Stich cookies together if necessary and available
        if(!TextUtils.isEmpty(AdobeManager.retrieveVisitorIdentification())
                || !TextUtils.isEmpty(AdobeManager.retrieveMCID())) {
            Uri url = Uri.parse(urlString);
            Uri.Builder builder = url.buildUpon();
            builder.appendQueryParameter("mcid", AdobeManager.retrieveMCID())
                    .appendQueryParameter("reportSuite", AdobeManager.getReportSuite());
            Uri adobeUri = builder.build();
            DLog.v("WEB|Adobe", "Stitched url: " + adobeUri.toString());
            DLog.v("WEB|Adobe", "MCID: " + AdobeManager.retrieveMCID());
            DLog.v("WEB|Adobe", "Report Suite: " + AdobeManager.getReportSuite());
            return adobeUri.toString();
        }
        return urlString;
    }

    protected WebChromeClient getWebChromeClient() {
        return new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                DLog.v("JS Console: " + consoleMessage.message() + " -- From line "
                        + consoleMessage.lineNumber() + " of "
                        + consoleMessage.sourceId());
                // Returning true marks the message as handled, so the WebView does not log it a
                // second time.
                return true;
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(
                    String origin,
                    GeolocationPermissions.Callback callback) {
                // Location is granted only when the requesting origin has the same host as the
                // fragment's url; in any other case the prompt gets no answer from this method.
                String originHost = Uri.parse(origin).getHost();
                if (enable_geo && url != null && originHost != null
                        && originHost.equals(Uri.parse(url).getHost())) {
                    DLog.v("Calling back onGeoLocationPermissionShowPrompt: origin: " + origin);
                    // Grants access for this origin without remembering the choice across
                    // sessions.
                    callback.invoke(origin, true, false);
                }
            }

            @Override
            public boolean onShowFileChooser(WebView mWebView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // With capture enabled, a file input opens the camera instead of a picker, and the
                // page's callback is kept until onActivityResult answers it.
                if (enable_camera_capture) {
                    cameraCaptureCallback = filePathCallback;
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                    Calendar cal = Calendar.getInstance();
                    cal.getTime();

                    // Photos are named by time of day, so a capture at 14:05:09 writes 140509.jpg;
                    // two captures in the same second share a name.
                    SimpleDateFormat sdf = new SimpleDateFormat("HHmmss");

                    File file = new File(

                            Environment.getExternalStorageDirectory(),

                            sdf.format(cal.getTime()) + ".jpg");

                    // The file is exposed through the app's FileProvider authority, which is the
                    // package name plus .fileprovider, so the camera app can write to it.
                    currentPictureUrl = FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".fileprovider", file);
                    intent.putExtra(
                            MediaStore.EXTRA_OUTPUT,
                            currentPictureUrl);

                    startActivityForResult(intent, PICURE_CAPTURE_REQUEST);
                    return true;
                }
                else {
                    return super.onShowFileChooser(mWebView, filePathCallback, fileChooserParams);
                }
            }

            // File chooser for older WebView versions
            public void openFileChooser(ValueCallback<Uri> uploadFile,
                                        String acceptType, String capture) {
                if (enable_camera_capture) {
                    oldApiCameraCaptureCallback = uploadFile;
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                    Calendar cal = Calendar.getInstance();
                    cal.getTime();

                    SimpleDateFormat sdf = new SimpleDateFormat("HHmmss");

                    File file = new File(

                            Environment.getExternalStorageDirectory(),

                            sdf.format(cal.getTime()) + ".jpg");

                    intent.putExtra(
                            MediaStore.EXTRA_OUTPUT,
                            Uri.fromFile(file));
                    currentPictureUrl = Uri.fromFile(file);

                    startActivityForResult(intent, PICURE_CAPTURE_REQUEST);
                }
            }
        };
    }

    protected WebViewClient getWebViewClient() {
        return new YinzWebViewClient();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout must contain a WebView with id web_activity_web, which onViewCreated looks
        // up.
        return inflater.inflate(R.layout.web_activity, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // This makes touches 'consume' any content behind the view... preventing unwanted clicks
        getView().setClickable(true);

        webView = (WebView) getView().findViewById(R.id.web_activity_web);

        if(getArguments()!=null) {
            // When the arguments explicitly turn built-in zoom off, pinch zoom stays on and only
            // the on-screen zoom buttons are hidden.
            if (getArguments().containsKey("Web Activity extra enable built in zoom") &&
                    !getArguments().getBoolean("Web Activity extra enable built in zoom", true)) {
                webView.getSettings().setBuiltInZoomControls(true);
                webView.getSettings().setDisplayZoomControls(false);
            }
        }

        initWebSettings();

        // set the webview backround to transparent
        webView.setBackgroundColor(0);
        webView.setWebChromeClient(getWebChromeClient());
        webView.setWebViewClient(getWebViewClient());
        // Page scripts reach this bridge as YinzNativeApplication; ycDismissWebView removes this
        // fragment from its activity's fragment manager.
        webInterface = new YCNativeWebInterface(getActivity(), webView) {
            @JavascriptInterface
            public void ycDismissWebView() {
                WebFragment.this.getActivity().getSupportFragmentManager()
                        .beginTransaction()
                        .remove(WebFragment.this)
                        .commit();
            }
        };
        webView.addJavascriptInterface(webInterface, "YinzNativeApplication");

        // Overlay vertical scrollbars on the content
        webView.setVerticalScrollbarOverlay(true);
        webView.overlayVerticalScrollbar();

        // Adobe Analytics Integration
        if(AdobeManager.ADOBE_ENABLED) {
            // this method call will append visitor information to the url string
            Identity.appendVisitorInfoForURL(url,
                    new AdobeCallbackWithError<String>() {
                        @Override
                        public void fail(AdobeError adobeError) {
                            webView.post(new Runnable() {
                                @Override
                                public void run() {
                                    // deferLoad is a hook: a subclass that returns true takes over
                                    // responsibility for calling load itself.
                                    if (!deferLoad())
                                        load();
                                }
                            });
                        }

                        @Override
                        public void call(String urlWithAdobeVisitorInfo) {
                            url = urlWithAdobeVisitorInfo;
                            Log.d("ADOBE_CHECK", "call() called with: urlWithAdobeVisitorInfo = [" + urlWithAdobeVisitorInfo + "]");
                            webView.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (!deferLoad())
                                        load();
                                }
                            });
                        }
                    });
        }
        else {
            if (!deferLoad())
                load();
        }
    }

    /**
     * Branch order matters: a POST wins over SSO, and SSO wins over custom headers, so headers
     * from the arguments are sent only on a plain non-SSO load.
     */
    protected void load() {
        if (isPost) {
            DLog.v("Calling postUrl is WebVew: url: postData is null:" + (postData == null));
            webView.postUrl(url, postData);
        }
        else if(isSSO) {
            // The ticket header is sent only for an authenticated user with a non-empty cached
            // ticket; any other SSO case falls through to a plain load without it.
            if(BelravelAccountManager.isUserAuthenticated()) {
                String ticket = BelravelAccountManager.getCachedAccessTicket();
                if(!TextUtils.isEmpty(ticket)) {
                    HashMap<String, String> headers = new HashMap<>();
                    headers.put("X-BelraVel-Ticket", ticket);
                    webView.loadUrl(url, headers);
                    return;
                }
            }
            webView.loadUrl(url);
        }
        else {
            DLog.v("Calling url in WebView: url: " + url);
            // A null url loads nothing, and the WebView stays blank.
            if(url!=null) {
                if (headers.size() > 0) {
                    webView.loadUrl(url, headers);
                } else {
                    webView.loadUrl(url);
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Every outcome answers the pending callback exactly once, with the photo Uri on success
        // and null on cancel or failure, so the page's file input is released. The newer-API
        // callback takes precedence if both are set.
        if (requestCode == PICURE_CAPTURE_REQUEST) {
            if (resultCode == Activity.RESULT_OK) {
                if (cameraCaptureCallback != null) {
                    cameraCaptureCallback.onReceiveValue(new Uri[]{currentPictureUrl});
                    currentPictureUrl = null;
                    cameraCaptureCallback = null;
                }
                else if (oldApiCameraCaptureCallback != null) {
                    oldApiCameraCaptureCallback.onReceiveValue(currentPictureUrl);
                    currentPictureUrl = null;
                    oldApiCameraCaptureCallback = null;
                }
            } else {
                if (cameraCaptureCallback != null) {
                    cameraCaptureCallback.onReceiveValue(null);
                    currentPictureUrl = null;
                    cameraCaptureCallback = null;
                }
                else if (oldApiCameraCaptureCallback != null) {
                    oldApiCameraCaptureCallback.onReceiveValue(null);
                    currentPictureUrl = null;
                    oldApiCameraCaptureCallback = null;
                }
            }
        }
    }

    public String getAnalyticsMajorString() {
        // Null and empty both fall back to WEBSITE.
        if (TextUtils.isEmpty(analyticsMajorRes))
            return "WEBSITE";
        return analyticsMajorRes;
    }

    public String getAnalyticsMinorString() {
        return analyticsMinorRes;
    }

    /**
     * Returns false here, so load runs as soon as the view is ready.
     */
    protected boolean deferLoad() {
        return false;
    }

    /**
     * Intercepts navigations: phone, mail, app-link, alert, PDF and non-web schemes are handed to
     * the app or to other apps, and only ordinary http or https pages stay in the WebView.
     */
    public class YinzWebViewClient extends WebViewClient {

        /**
         * Set from the URL being checked in shouldOverrideUrlLoading so handleStandardUrl can read
         * its target parameter; it is cleared when a page finishes.
         */
        URL currentUrl;

        /**
         * Reads title, message and js_callback from the query and shows a popup whose OK button
         * runs the callback in the page as a javascript: URL.
         */
        protected boolean handleJavaScriptAlert(String urlString) {
            Uri alertUri = Uri.parse(urlString);
            String title = alertUri.getQueryParameter("title");
            String message = alertUri.getQueryParameter("message");
            final String callback = alertUri.getQueryParameter("js_callback");

            DLog.v("Foudn parameters: " + title + " " + message + " " + callback);
            Popup.actionPopup(WebFragment.this.getActivity(), title, message,
                    new Runnable() {
                        @Override
                        public void run() {
                            webView.loadUrl("javascript:" + callback);
                        }
                    }, "OK");

            return true;
        }

        protected boolean handlePDFUrl(String urlString) {
            // Uri.encode escapes the whole page URL, including its ? and & characters, so it
            // travels as a single url parameter of the document viewer link.
            YCUrl ycUrl = new YCUrl("yc://feature/DOC_VIEWER/?url=" + Uri.encode(urlString));
            YCUrlResolver.get().resolveUrl(ycUrl, getActivity());
            return true;
        }

        /**
         * Returns true when the URL was handed off: app links go to the resolver, non-web schemes
         * go to an ACTION_VIEW intent, and http or https with target=_blank opens outside the app.
         * Returns false so the WebView loads the URL itself.
         */
        protected boolean handleStandardUrl(String urlString) {
            YCUrl ycUrl = new YCUrl(urlString);

            if (ycUrl.isYCLink()) {
                YCUrlResolver.get().resolveUrl(ycUrl, getActivity());
                return true;
            } else if (!(urlString.startsWith("http:") || urlString.startsWith("https:"))) {
                // handle other incoming links (mailto:, etc)
                Intent intent = new Intent(Intent.ACTION_VIEW,  Uri.parse(urlString));
                try {
                    // When no app can handle the scheme, the failure is only printed and the link
                    // is still reported as handled, so the WebView does not try to load it either.
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                return true;
            } else {

                // this is an http or https url; open it externally if it targets a new window

                String target = NetworkUtilities.getQueryParameterValue(currentUrl, "target");
                if ("_blank".equals(target)) {
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(urlString));
                    // NEW_TASK starts the browser in its own task instead of stacking it on this
                    // activity.
                    i.setFlags(i.getFlags() | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i);
                    return true;
                }

            }
            return false;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String urlString) {

            DLog.v("WebViewActivity callback shouldOverride for url: " + urlString);

            // handle call command
            if (urlString.startsWith("tel:")) {
                Intent i = new Intent(Intent.ACTION_DIAL, Uri.parse(urlString));
                try {
                    startActivity(i);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                return true;

            // handle email command
            } else if (urlString.startsWith("mailto:")) {
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(urlString));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                return true;
            }
            else {
                YCUrl ycUrl = new YCUrl(urlString);

                if (!ycUrl.isYCLink()) {

                    // Only non-app links are recorded, so a malformed one leaves currentUrl null
                    // instead of an older value.
                    try {
                        currentUrl = new URL(urlString);
                    } catch (MalformedURLException e) {
                        currentUrl = null;
                        e.printStackTrace();
                    }
                }

                // Checked before the generic app-link branch so that, if this URL also counts as
                // an app link, it still reaches the popup handler rather than the resolver.
                if (urlString.startsWith("yc://action/JS_ALERT"))
                {
                    DLog.v("FOund callback for popup");
                    return handleJavaScriptAlert(urlString);
                }

                // User is attempting to resolve a yc:// link
                if (ycUrl.isYCLink()) {
                    YCUrlResolver.get().resolveUrl(ycUrl, getActivity());
                    return true;
                }

                // Otherwise handle certain types of URLs
                else {
                    // Any URL containing .pdf anywhere, including in its query, goes to the
                    // document viewer instead of the WebView.
                    if (urlString.contains(".pdf")) {
                        return handlePDFUrl(urlString);
                    }

                    else if (handleStandardUrl(urlString)) {
                        return true;
                    }
                }

                return false;
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            DLog.v("WebViewActivity callback onPageStarted for url: " + url);
            // Compares authority, which is the host plus any port, of the configured callback URL
            // and the starting page; a match is only logged here.
            if (callback_url != null && callback_url.length() > 0) {
                URL callback, u;
                try {
                    callback = new URL(callback_url);
                    u = new URL(url);
                } catch (MalformedURLException e) {
                    // If either URL fails to parse, both are nulled, so the comparison below is
                    // skipped.
                    callback = null;
                    u = null;
                    DLog.v("Problem creating callback URL");
                    e.printStackTrace();
                }
                if (callback != null) {
                    // make sure we've hit the callback url
                    String cAuth = callback.getAuthority();
                    String uAuth = u.getAuthority();
                    DLog.v("Callback Url authority: " + cAuth);
                    DLog.v("Page Url authority: " + uAuth);

                    if (cAuth.equals(uAuth)) {
                        DLog.v("***Found callback and handling it");
                    }
                }
            }
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            DLog.v("WebViewActivity callback onPageFinished for url: " + url);

            // Reports an article view for every page that finishes loading, including each
            // redirect or in-page navigation that completes.
            LegacyLoyaltyManager.reportAction(getActivity(), new LegacyLoyaltyManager.UserAction(
                    LegacyLoyaltyManager.UserActionType.VIEW_ARTICLE,title,analyticsMinorRes));

            // The configured script runs after each finished page, by loading it as a javascript:
            // URL.
            if (pageLoadJSCall != null) {
                webView.loadUrl("javascript:" + pageLoadJSCall);
            }

            super.onPageFinished(view, url);
            currentUrl = null;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            // Load errors are only logged, so the WebView shows its own error content.
            DLog.v("WebView Error: code: " + errorCode + " description: " + description + " failing url: " + failingUrl);
        }
    }
}
