/*
 * Shows one web page in a WebView, with the address and behaviour taken from Intent extras.
 * onCreate reads every extra into fields and may add query parameters to the url from a map of
 * names to parameter types. populateViews then builds the view, applies settings, attaches the
 * chrome client, view client and JavaScript bridge, and starts the load, optionally after Adobe
 * visitor info is added to the url. load chooses between POST, an SSO ticket header and a plain
 * GET. The lifecycle methods start and stop cookie syncing and pause the WebView with the
 * activity, and onActivityResult returns file-chooser and camera results to the chrome client's
 * pending callbacks.
 */
package com.belravel.nba.mobile.web;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.CookieSyncManager;
import android.webkit.GeolocationPermissions;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.adobe.marketing.mobile.AdobeCallbackWithError;
import com.adobe.marketing.mobile.AdobeError;
import com.adobe.marketing.mobile.Identity;
import com.belravel.common.android.activity.landscape.LandscapeEligibleActivity;
import com.belravel.common.android.analytics.AdobeManager;
import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.location.GeoFencedVenueActivity;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.accounts.YCNativeWebInterface;
import com.belravel.nba.mobile.accounts.YinzWebChromeClient;
import com.belravel.nba.mobile.accounts.YinzWebViewClient;
import com.belravel.nba.mobile.accounts.BelravelAccountManager;

import java.util.HashMap;

public class WebActivity extends LandscapeEligibleActivity {

    /**
     * From EXTRA_LOCK_PORTRAIT, default false; onCreate uses it to choose between a fixed
     * orientation and FULL_SENSOR.
     */
    protected boolean lock_portrait;
    /**
     * Extra headers sent on a plain GET load. onCreate always sets it, to an empty map when the
     * extra is absent, so load can call size() without a null check.
     */
    private HashMap<String, String> headers;

    /**
     * Classifies each value of the EXTRA_MAP map: TYPE_UNIQUE and TYPE_VENUE make onCreate compute
     * the parameter value, and anything else is sent as the literal value.
     */
    public enum ParamType {
        TYPE_UNIQUE, TYPE_VENUE, TYPE_CUSTOM;

        /**
         * Compares exact, case-sensitive names, so "type_venue" becomes TYPE_CUSTOM. type must not
         * be null because equals is called on it.
         */
        public static ParamType fromString(String type) {
            if (type.equals("TYPE_UNIQUE")) {
                return ParamType.TYPE_UNIQUE;

            } else if (type.equals("TYPE_VENUE")) {
                return ParamType.TYPE_VENUE;

            } else {
                return ParamType.TYPE_CUSTOM;
            }
        }
    }

    /**
     * Intent extra keys read in onCreate. The values are only lookup keys and carry no meaning of
     * their own.
     */
    public static final String EXTRA_URL = "Web activity extra url";
    public static final String EXTRA_TITLE = "Web activity extra title";
    public static final String EXTRA_LOCK_PORTRAIT = "Web Activity extra lock portrait";


    /**
     * The address to load. onCreate may extend it with EXTRA_MAP parameters, and populateViews may
     * replace it with the Adobe-decorated url before load reads it.
     */
    protected String url;
    protected String title;
    protected boolean isPost;
    protected byte[] postData;
    protected boolean popup;

    protected String analyticsMajorRes;
    protected String analyticsMinorRes;

    protected boolean wide_viewport;
    protected boolean overview_mode;
    protected boolean useCache = true;
    protected WebSettings.ZoomDensity default_zoom = null;
    protected boolean sendTicketLoggedOut = false;

    /**
     * Set on the first touch-down and never cleared in this class, so checkKeyboardHeight
     * registers its layout listener only once per activity.
     */
    private boolean checkingKeyboardHeight = false;

    protected String pageLoadJSCall;

    public static final String EXTRA_USE_CACHE = "Web activity extra use cache";
    public static final String EXTRA_WIDE_VIEWPORT = "Web Activity extra wide viewport";
    public static final String EXTRA_OVERVIEW_MODE = "Web Activity extra overview mode";

    public static final String EXTRA_CALLBACK_URL = "Web activity extra callback url";
    public static final String EXTRA_HTTP_POST_DATA = "Web activity http post data";
    public static final String EXTRA_HTTP_POST = "Web activity http post";
    public static final String EXTRA_ANALYTICS_MAJOR_RES = "Web activity extra analytics major res";
    public static final String EXTRA_ANALYTICS_MINOR_RES = "Web activity extra analytics minor res";
    public static final String EXTRA_IS_SSO = "Web activity extra is sso";
    public static final String EXTRA_HEADERS = "Web activity extra headers";

    public static final String EXTRA_ENABLE_CAMERA_CAPTURE = "Web Activity extra enable camera capture";
    public static final String EXTRA_ENABLE_GEO = "Web Activity extra enable geolocation";
    public static final String EXTRA_ENABLE_STORAGE = "Web Activity extra enable storage";
    public static final String EXTRA_DEFAULT_ZOOM = "Web Activity extra default zoom";
    public static final String EXTRA_SEND_SSO_TICKET_ON_LOGOUT = "Web Activity send sso ticket on log out";
    /**
     * HashMap whose key is a query parameter name and whose value is "TYPE_UNIQUE", "TYPE_VENUE"
     * or a literal value to send as it is.
     */
    public static final String EXTRA_MAP = "Web activity extra map";
    public static final String EXTRA_PAGE_LOAD_JS_CALL =
            "Web Activity extra page load js call";
    public static final String EXTRA_SHOW_BOTTOM_NAV = "Web Activity extra show bottom nav menu";

    /**
     * Read only in populateViews, and only takes effect when it is present and false.
     */
    public static final String EXTRA_ENABLE_BUILT_IN_ZOOM = "Web Activity extra enable built in zoom";

    protected String callback_url;
    protected HashMap<String, String> map;
    protected boolean enable_geo;
    protected boolean enable_storage;
    protected boolean enable_camera_capture;
    protected boolean isSSO;

    protected WebView webView;

    private YinzWebChromeClient webChromeClient;
    private YinzWebViewClient webViewClient;
    private YCNativeWebInterface webInterface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        url = intent.getStringExtra(EXTRA_URL);
        title = intent.getStringExtra(EXTRA_TITLE);
        isPost = intent.getBooleanExtra(EXTRA_HTTP_POST, false);
        // null when the extra is absent. load passes it to postUrl unchanged.
        postData = (byte[]) intent.getSerializableExtra(EXTRA_HTTP_POST_DATA);
        analyticsMajorRes = intent.getStringExtra(EXTRA_ANALYTICS_MAJOR_RES);
        analyticsMinorRes = intent.getStringExtra(EXTRA_ANALYTICS_MINOR_RES);
        // The cast is unchecked, so a map with non-String entries would only fail later, when the
        // headers are used.
        if (intent.hasExtra(EXTRA_HEADERS)) {
            headers = (HashMap<String, String>) intent.getSerializableExtra(EXTRA_HEADERS);
        } else {
            headers = new HashMap<>();
        }
        isSSO = intent.getBooleanExtra(EXTRA_IS_SSO, false);

        if (analyticsMajorRes != null) {
            DLog.v("AnalyticsMajorRes: " + analyticsMajorRes);
        }

        if (intent.hasExtra(EXTRA_DEFAULT_ZOOM)) {
            // The extra must hold the exact name of a ZoomDensity constant such as "FAR". valueOf
            // rejects any other string.
            default_zoom = WebSettings.ZoomDensity.valueOf(intent.getStringExtra(EXTRA_DEFAULT_ZOOM));
        }

        wide_viewport = intent.getBooleanExtra(EXTRA_WIDE_VIEWPORT, false);
        overview_mode = intent.getBooleanExtra(EXTRA_OVERVIEW_MODE, false);
        // Geolocation and storage default to on, and camera capture defaults to off, when the
        // extras are missing.
        enable_geo = intent.getBooleanExtra(EXTRA_ENABLE_GEO, true);
        enable_storage = intent.getBooleanExtra(EXTRA_ENABLE_STORAGE, true);
        enable_camera_capture = intent.getBooleanExtra(EXTRA_ENABLE_CAMERA_CAPTURE, false);

        lock_portrait = intent.getBooleanExtra(EXTRA_LOCK_PORTRAIT, false);
        useCache = intent.getBooleanExtra(EXTRA_USE_CACHE, true);
        callback_url = intent.getStringExtra(EXTRA_CALLBACK_URL);
        pageLoadJSCall = intent.getStringExtra(EXTRA_PAGE_LOAD_JS_CALL);
        sendTicketLoggedOut = intent.getBooleanExtra(EXTRA_SEND_SSO_TICKET_ON_LOGOUT, false);

        //for particular tab for example -> http://xx.xx.xx.xx/index.php?val=param
        //need to add additional parameter to this url for example -> &unique_id=device_id
        //note that intent.getSerializableExtra must be cast unchecked!
        map = (HashMap<String, String>) intent.getSerializableExtra(EXTRA_MAP);

        // The url must be non-null whenever a map is supplied. HashMap iteration order is
        // unspecified, so the parameters can appear in any order.
        if (map != null) {
            StringBuffer buffer = new StringBuffer();
            buffer.append(url);

            // Starts the query with "?" or continues an existing one with "&". Each entry then
            // appends "name=value&" and the trailing "&" is removed afterwards. Example: url
            // "/page" with {uid: TYPE_UNIQUE} gives "/page?uid=<user id>".
            if(!url.contains("?")) {
                buffer.append("?");
            }else{
                buffer.append("&");
            }

            for (HashMap.Entry<String, String> set : map.entrySet()) {

                ParamType type = ParamType.fromString(set.getValue());

                if (type == ParamType.TYPE_VENUE) {
                    Log.d("param", "type venue");
                    Log.d("param", "In Venue = " + GeoFencedVenueActivity.userIsInVenue());

                    // Builds "=1&" when the user is inside the geofenced venue and "=0&"
                    // otherwise.
                    String value = "=";

                    value += (GeoFencedVenueActivity.userIsInVenue() ? "1" : "0");
                    value += "&";

                    buffer.append(set.getKey());
                    buffer.append(value);

                } else if (type == ParamType.TYPE_UNIQUE) {
                    Log.d("param", "type unique id");

                    buffer.append(set.getKey());
                    buffer.append("=");
                    // Uses the analytics user id of the application as the value.
                    buffer.append(AnalyticsManager.getUserId(this.getApplicationContext()));
                    buffer.append("&");
                } else {
                    Log.d("param", "custom type");

                    // Custom values are appended as given, with no URL encoding.
                    buffer.append(set.getKey());
                    buffer.append("=");
                    buffer.append(set.getValue());
                    buffer.append("&");
                }
            }
            //remove the last '&' characters of the url
            buffer.deleteCharAt(buffer.lastIndexOf("&"));
            // From here on, url holds the parameterised address that populateViews and load use.
            url = buffer.toString();
            Log.d("param", "url = " + url);
        }

        // CookieSyncManager.getInstance in onResume and onPause throws unless createInstance has
        // already run, so this call must come before them.
        CookieSyncManager.createInstance(this);
        super.onCreate(savedInstanceState);

        // With the portrait lock on, tablets get NOSENSOR, which keeps the device's natural
        // orientation, and phones get PORTRAIT. Without the lock, all four orientations follow the
        // sensor.
        if (lock_portrait) {
            if (BaseConfig.isTabletApp || BaseConfig.isTABLET) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
        }
    }

    /**
     * Adds the Adobe cross-solution parameters (mcid and report suite) to the url we load.
     *
     * @param url the url to add cookies to
     * @return that url with the required parameters, or the url unchanged if Adobe is disabled or no ids are known
     */
    private String stitchCookies(final String url) {
        // Stitch cookies for WebView
        if (!AdobeManager.ADOBE_ENABLED) {
            return url;
        }
        // For stitching info
        final String marketingIdentification = AdobeManager.retrieveVisitorIdentification();
        final String mcid = AdobeManager.retrieveMCID();
        if (TextUtils.isEmpty(marketingIdentification) && TextUtils.isEmpty(mcid)) {
            return url;
        } else {
            // Stitch the mcid and report suite parameters
            final Uri.Builder urlBuilder = Uri.parse(url).buildUpon();
            urlBuilder.appendQueryParameter("mcid", mcid).appendQueryParameter("reportSuite", AdobeManager.getReportSuite());

            String stitched = urlBuilder.build().toString();

            DLog.v("WEB|Adobe", "Stitched url: " + stitched);
            DLog.v("WEB|Adobe", "MCID: " + mcid);
            DLog.v("WEB|Adobe", "Report Suite: " + AdobeManager.getReportSuite());

            return stitched;
        }
    }

    @Override
    protected void onResume() {
        // Cookie syncing runs only while the activity is in the foreground and stops again in
        // onPause.
        CookieSyncManager.getInstance().startSync();
        // webView is null until populateViews runs, so both lifecycle methods check for it.
        if (webView != null) {
            webView.onResume();
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        CookieSyncManager.getInstance().stopSync();
        if (webView != null) {
            webView.onPause();
        }
        super.onPause();
    }

    protected void setLoadWithOverviewMode(WebSettings webSettings) {
    }

    protected void setUseWideViewPort(WebSettings webSettings) {
    }

    /**
     * Needs webView to be assigned already, so it is called only from populateViews after
     * findViewById.
     */
    protected void initWebSettings() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setSupportZoom(true);
        //enable zoom capability for web views
        webSettings.setBuiltInZoomControls(true);
        // Uses FAR when EXTRA_DEFAULT_ZOOM was not supplied.
        webSettings.setDefaultZoom(default_zoom == null ? WebSettings.ZoomDensity.FAR : default_zoom);
        webSettings.setUseWideViewPort(wide_viewport);
        webSettings.setLoadWithOverviewMode(overview_mode);

        webSettings.setMediaPlaybackRequiresUserGesture(false);
        webSettings.setJavaScriptEnabled(true);

        // When useCache is true the cache mode is left at the WebView default.
        if (!useCache) {
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        }
        if (enable_storage) {
            webSettings.setDatabaseEnabled(true);
            // Puts the WebView database under the app's private data directory for its package
            // name.
            String dbPath= "/data/data/" + getApplicationContext().getPackageName() + "/databases";
            DLog.v("Loyalty|Hub", "Setting loyalty hub db path to: " + dbPath);

            webSettings.setDatabasePath(dbPath);
            webSettings.setDomStorageEnabled(true);
        }
        if (enable_geo) {
            DLog.v("Enabling geo in webview");
            webSettings.setGeolocationEnabled(true);
        } else {
            DLog.v("NOT enabling geo in webview");
        }
        webSettings.setPluginState(WebSettings.PluginState.ON);
    }

    protected YinzWebChromeClient getWebChromeClient() {
        // Geolocation prompts go on to the base client only when the requesting origin has the
        // same host as url. For any other host the callback is never invoked, so the page's
        // request gets no answer. The comparison uses url as it stands at prompt time, which may
        // already include Adobe parameters.
        return new YinzWebChromeClient(this, enable_geo, enable_camera_capture) {
            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                String originHost = Uri.parse(origin).getHost();
                if (url != null && originHost != null && originHost.equals(Uri.parse(url).getHost()))
                    super.onGeolocationPermissionsShowPrompt(origin, callback);
            }
        };
    }

    protected YinzWebViewClient getWebViewClient() {
        // Receives webView, so it must be called after webView is assigned, as populateViews does.
        return new YinzWebViewClient(this, webView);
    }

    @SuppressWarnings("ClickableViewAccessibility")
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void populateViews() {
        // The steps run in a fixed order: inflate the layout, find the WebView, apply settings,
        // attach the clients and the bridge, then load. Each later step depends on webView being
        // set.
        setContentView(R.layout.web_activity);

        webView = (WebView) findViewById(R.id.web_activity_web);

        // Runs only when the extra is present and false. Pinch zoom stays enabled but the
        // on-screen zoom buttons are hidden.
        if (getIntent() != null && getIntent().hasExtra(EXTRA_ENABLE_BUILT_IN_ZOOM) &&
                !getIntent().getBooleanExtra(EXTRA_ENABLE_BUILT_IN_ZOOM, true)) {
            webView.getSettings().setBuiltInZoomControls(true);
            webView.getSettings().setDisplayZoomControls(false);
        }

        initWebSettings();

        // Kept in a field because onActivityResult needs this same instance to answer its file and
        // camera callbacks.
        webChromeClient = getWebChromeClient();
        webView.setWebChromeClient(webChromeClient);

        webViewClient = getWebViewClient();
        // The view client receives callback_url, title and pageLoadJSCall before it is attached,
        // so it has them from the first page event.
        webViewClient.setCallbackUrl(callback_url);
        webViewClient.setTitle(title);
        webViewClient.setPageLoadJSCall(pageLoadJSCall);
        webView.setWebViewClient(webViewClient);

        webInterface = new YCNativeWebInterface(this, webView);
        // Page scripts can reach the methods this object exposes to JavaScript under the global
        // name YinzNativeApplication.
        webView.addJavascriptInterface(webInterface, "YinzNativeApplication");

        // Display the vertical scroll bar over the content
        webView.setVerticalScrollbarOverlay(true);
        webView.overlayVerticalScrollbar();

        // Returning false lets the WebView handle the touch as usual. Only the first ACTION_DOWN
        // starts keyboard tracking.
        webView.setOnTouchListener((view, motionEvent) -> {
            if (motionEvent.getAction()== MotionEvent.ACTION_DOWN && !checkingKeyboardHeight) {
                checkKeyboardHeight();
            }

            return false;
        });

        // The spinner is shown before the load starts, whether or not the load waits for the Adobe
        // callback.
        showSpinner();
        if (AdobeManager.ADOBE_ENABLED) {
            // The Adobe callback may arrive off the main thread, so both branches post to webView
            // and load runs on the UI thread. If it fails, the url without visitor info is loaded.
            Identity.appendVisitorInfoForURL(url, new AdobeCallbackWithError<String>() {
                @Override
                public void fail(AdobeError adobeError) {
                    // When deferLoad returns true, nothing here calls load; an overriding class
                    // must start it itself.
                    webView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!deferLoad()) {
                                load();
                            }
                        }
                    });
                }

                @Override
                public void call(String urlWithAdobeVisitorInfo) {
                    // Replaces url before the posted load runs, so the page is requested with the
                    // visitor info added.
                    url = urlWithAdobeVisitorInfo;
                    Log.d("ADOBE_CHECK","call() called with: urlWithAdobeVisitorInfo = [" + urlWithAdobeVisitorInfo + "]");
                    webView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!deferLoad()) {
                                load();
                            }
                        }
                    });
                }
            });
        } else {
            // Without Adobe, load starts at once on the current thread unless deferLoad returns
            // true.
            if (!deferLoad()) {
                load();
            }
        }
    }

    /*
    Shrinks the webview while the soft keyboard is visible so that its content
    is not hidden behind the keyboard
     */
    private void checkKeyboardHeight(){
        checkingKeyboardHeight = true;

        // Estimates the keyboard height on every layout pass as the screen pixel height minus the
        // bottom of the visible frame. The smallest value seen so far, capped at 300, counts as
        // "no keyboard". Example: screen 2000, frame bottom 2000 gives 0, so the baseline becomes
        // 0. A later bottom of 1200 gives 800 > 0, so the WebView is resized to its original
        // height minus 800.
        webView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            int keyboardHeight = -1;
            int minKeyboard = 300;

            // Captured once when the listener is created, so the resize is always based on the
            // WebView height at the first touch.
            final int maxWebviewHeight = webView.getHeight();
            final int totalScreen = resources.getDisplayMetrics().heightPixels;

            @Override
            public void onGlobalLayout(){
                //estimate the keyboard's height
                Rect r = new Rect();
                android.view.View contentView = getWindow().getDecorView();
                contentView.getWindowVisibleDisplayFrame(r);

                keyboardHeight = totalScreen - r.bottom;

                //remember the smallest height seen as the no-keyboard baseline
                minKeyboard = Math.min(keyboardHeight, minKeyboard);

                ViewGroup.LayoutParams webParams = webView.getLayoutParams();
                // setLayoutParams is called only when the height actually changes, which avoids
                // setting up another layout pass for a value that is already in place.
                if(keyboardHeight > minKeyboard){
                    // user is actively editing a textfield, keyboard visible
                    int appropHeight = maxWebviewHeight - keyboardHeight;

                    //give the webview the necessary height required for its content not
                    //to be hidden by the keyboard
                    if(webParams.height != appropHeight) {
                        webParams.height = appropHeight;

                        webView.setLayoutParams(webParams);
                    }
                }
                else{
                    // keyboard not shown
                    if(webParams.height != webParams.MATCH_PARENT) {
                        // Returns the WebView to full height when the keyboard estimate falls back
                        // to the baseline.
                        webParams.height = webParams.MATCH_PARENT;

                        webView.setLayoutParams(webParams);
                    }
                }
            }
        });
    }

    private static boolean isImageAcceptType(final String[] acceptTypes) {
        boolean result = false;
        if (acceptTypes != null && acceptTypes.length > 0) {
            for (final String type : acceptTypes) {
                if (type.contains("image")) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Hook that delays the first load. It returns false here, so populateViews always loads.
     */
    protected boolean deferLoad() {
        return false;
    }

    /**
     * The branches are checked in order: POST first, then SSO, then plain GET, so an intent that
     * sets both isPost and isSSO posts without a ticket.
     */
    protected void load() {
        // Only the POST branch sends postData; the other branches ignore it.
        if (isPost) {
        	DLog.v("Calling postUrl is WebVew: url: postData is null:" + (postData == null));
        	webView.postUrl(url, postData);
        } else if (isSSO) {

            // Adds the cached access ticket as a header only when the user is authenticated and
            // the ticket is non-empty. Otherwise the page loads without it. This local map hides
            // the headers field, so EXTRA_HEADERS is not sent on SSO loads.
            if (BelravelAccountManager.isUserAuthenticated()) {
                String ticket = BelravelAccountManager.getCachedAccessTicket();
                if (!TextUtils.isEmpty(ticket)) {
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
            // A null url closes the activity instead of leaving an empty WebView. The
            // EXTRA_HEADERS map is sent only when it has at least one entry.
            if(url!=null){
                if(headers.size()>0)webView.loadUrl(url, headers);
                else webView.loadUrl(url);
            }else{
                finish();
            }
        }

    }

    @Override
    public void onBackPressed() {
        // Back navigates the WebView history first and leaves the activity only when there is no
        // page to go back to.
        if (webView.canGoBack()) {
            webView.goBack();
        } else
        {
            super.onBackPressed();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // On RESULT_OK the chooser receives a one-element array holding the returned Uri. On any
        // other result it receives null.
        if (requestCode == YinzWebChromeClient.CHOOSE_FILE_REQUEST_CODE) {
            if (webChromeClient.getFileChooserCallback() != null) {
                webChromeClient.getFileChooserCallback().onReceiveValue(resultCode == RESULT_OK ? new Uri[]{intent.getData()} : null);
                // Cleared after answering so the pending chooser callback is answered only once.
                webChromeClient.setFileChooserCallback(null);
            }
        }

        // The newer Uri[] callback is answered first when it is set, and the older single-Uri
        // callback is used only when it is not.
        if (requestCode == YinzWebChromeClient.PICTURE_CAPTURE_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                if (webChromeClient.getCameraCaptureCallback() != null) {
                    // The photo Uri comes from the chrome client, which recorded it when it
                    // started the capture, not from the result intent.
                    webChromeClient.getCameraCaptureCallback().onReceiveValue(new Uri[]{webChromeClient.getCurrentPictureUrl()});
                    webChromeClient.setCurrentPictureUrl(null);
                    webChromeClient.setCameraCaptureCallback(null);
                } else if (webChromeClient.getOldApiCameraCaptureCallback() != null) {
                    webChromeClient.getOldApiCameraCaptureCallback().onReceiveValue(webChromeClient.getCurrentPictureUrl());
                    webChromeClient.setCurrentPictureUrl(null);
                    webChromeClient.setOldApiCameraCaptureCallback(null);
                }
            } else {
                // User cancelled the callback
                if (webChromeClient.getCameraCaptureCallback() != null) {
                    // On cancel the pending callback gets null and the stored picture Uri is
                    // cleared, so the next capture starts with no pending state.
                    webChromeClient.getCameraCaptureCallback().onReceiveValue(null);
                    webChromeClient.setCurrentPictureUrl(null);
                    webChromeClient.setCameraCaptureCallback(null);
                } else if (webChromeClient.getOldApiCameraCaptureCallback() != null) {
                    webChromeClient.getOldApiCameraCaptureCallback().onReceiveValue(null);
                    webChromeClient.setCurrentPictureUrl(null);
                    webChromeClient.setOldApiCameraCaptureCallback(null);
                }
            }

        }
    }

    @Override
    protected void populateTitlebar() {
        super.populateTitlebar();
        // Runs after the base title bar setup, so the title from the intent is what is shown.
        setTitle(title);
    }

    @Override
    public String getAnalyticsMajorString() {
        // Returns "WEBSITE" when the major analytics value is null or empty.
        return TextUtils.isEmpty(analyticsMajorRes)? "WEBSITE" : analyticsMajorRes;
    }

    @Override
    public String getAnalyticsMinorString() {
        return analyticsMinorRes;
    }

    @Override
    protected HashMap<String, String> getAdobeExtraVars() {
        // The base class may return null, in which case a new map is used. page_id takes
        // analyticsMajorRes as it is, without the "WEBSITE" fallback, so it may be null.
        HashMap<String, String> adobeExtraVars = super.getAdobeExtraVars();
        if (adobeExtraVars == null) {
            adobeExtraVars = new HashMap<>();
        }
        adobeExtraVars.put("page_id", analyticsMajorRes);
        adobeExtraVars.put("page_type", "dynamic");
        adobeExtraVars.put("dynamic_type", "webpage");
        adobeExtraVars.put("page_name_friendly", title);

        return adobeExtraVars;
    }

    private boolean isWebNewsStory() {
        return getAnalyticsMajorString().equals(getResources().getString(R.string.analytics_res_major_web_news));
    }

}
