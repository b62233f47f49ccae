package com.belravel.nba.mobile.web;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.webkit.CookieSyncManager;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.belravel.common.android.activity.NavigationManager;
import com.belravel.common.android.activity.YinzActivity;
import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.location.GeoFencedVenueActivity;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.Popup;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.home.HomeActivity;
import com.belravel.nba.mobile.locator.WebLocatorActivity;

import java.util.HashMap;
import java.util.Map;

/*
 * EXTRAS: EXTRA_URL
 */
public class BlockingWebActivity extends YinzActivity 
{
	/**
	 * Required: onCreate passes it straight to the StringBuffer constructor when EXTRA_MAP is
	 * present, and to loadUrl/postUrl otherwise.
	 */
	public static final String EXTRA_URL = "Blocking Web activity extra url";
	public static final String EXTRA_TITLE = "Blocking Web activity extra title";
	public static final String EXTRA_HEADERS = "Blocking Web activity extra headers";
	public static final String EXTRA_HTTP_POST = "Blocking Web activity http post";
	public static final String EXTRA_HTTP_POST_DATA = "Blocking Web activity http post data";
	public static final String EXTRA_ANALYTICS_MAJOR_RES = "Blocking Web activity extra analytics major res";
	public static final String EXTRA_ANALYTICS_MINOR_RES = "Blocking Web activity extra analytics minor res";
    /**
     * Holds the name of a WebSettings.ZoomDensity constant, such as "MEDIUM", which is converted
     * with valueOf in onCreate.
     */
    public static final String EXTRA_DEFAULT_ZOOM = "Blocking Web Activity extra default zoom";
    public static final String EXTRA_WIDE_VIEWPORT = "Blocking Web Activity extra wide viewport";
    public static final String EXTRA_OVERVIEW_MODE = "Blocking Web Activity extra overview mode";
    public static final String EXTRA_ENABLE_GEO = "Blocking Web Activity extra enable geolocation";
    public static final String EXTRA_ENABLE_STORAGE = "Blocking Web Activity extra enable storage";
    public static final String EXTRA_LOCK_PORTRAIT = "Blocking Web Activity extra lock portrait";
    /**
     * A serializable HashMap from query parameter name to either "TYPE_VENUE", "TYPE_UNIQUE" or a
     * literal value to send as-is.
     */
    public static final String EXTRA_MAP = "Blocking Web activity extra map";
    public static final String EXTRA_CALLBACK_URL = "Blocking Web activity extra callback url";

    public enum ParamType{
        TYPE_UNIQUE,
        TYPE_VENUE,
        TYPE_CUSTOM;
        /**
         * Only the two exact constant names are recognised, and every other string becomes
         * TYPE_CUSTOM; a null string throws NullPointerException in the switch.
         */
        public static ParamType fromString(String s){
            switch(s){
                case "TYPE_UNIQUE":
                    return TYPE_UNIQUE;
                case "TYPE_VENUE":
                    return TYPE_VENUE;
                default:
                    return TYPE_CUSTOM;
            }
        }
    }

	  
	protected String url;
	protected String title;
	protected boolean isPost;
	protected boolean popup;
	protected byte[] postData;
	protected String analyticsMajorRes;
	protected String analyticsMinorRes;
    protected boolean wide_viewport;
    protected boolean overview_mode;
    protected boolean enable_geo;
    protected boolean enable_storage;
    protected boolean lock_portrait;
    protected String callback_url;
    protected HashMap<String, String> map;
    protected WebView webView;
    private ImageView splashView;
  
	/**
	 * Null means no zoom extra was given, and populateViews then falls back to ZoomDensity.FAR.
	 */
	protected WebSettings.ZoomDensity default_zoom = null;
	    
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        // store all information about the page to be loaded
        final Intent intent = getIntent();
        url = intent.getStringExtra(EXTRA_URL); 
        title = intent.getStringExtra(EXTRA_TITLE);
    	  isPost = intent.getBooleanExtra(EXTRA_HTTP_POST, false);
        postData = (byte[])intent.getSerializableExtra(EXTRA_HTTP_POST_DATA);

        analyticsMajorRes = intent.getStringExtra(EXTRA_ANALYTICS_MAJOR_RES);
        analyticsMinorRes = intent.getStringExtra(EXTRA_ANALYTICS_MINOR_RES);
        if (analyticsMajorRes != null)
            DLog.v("AnalyticsMajorRes: " + analyticsMajorRes);

        if (intent.hasExtra(EXTRA_DEFAULT_ZOOM))
        {
            String zoom = intent.getStringExtra(EXTRA_DEFAULT_ZOOM);
            // An unknown name throws IllegalArgumentException from valueOf, and a null name throws
            // NullPointerException.
            default_zoom = WebSettings.ZoomDensity.valueOf(zoom);
        }
        wide_viewport = intent.getBooleanExtra(EXTRA_WIDE_VIEWPORT, false);
        overview_mode = intent.getBooleanExtra(EXTRA_OVERVIEW_MODE, false);
        enable_geo = intent.getBooleanExtra(EXTRA_ENABLE_GEO,false);
        // DOM storage defaults to on, while every other boolean option defaults to off.
        enable_storage = intent.getBooleanExtra(EXTRA_ENABLE_STORAGE,true);
        lock_portrait = intent.getBooleanExtra(EXTRA_LOCK_PORTRAIT, false);
        callback_url = intent.getStringExtra(EXTRA_CALLBACK_URL);
        map = (HashMap<String, String>) intent.getSerializableExtra(EXTRA_MAP);
        if (map != null) {
            StringBuffer urlSb = new StringBuffer(url);
            urlSb.append("?");
            for(Map.Entry<String, String> entry : map.entrySet()) {
                if(BlockingWebActivity.ParamType.fromString(entry.getValue()) == BlockingWebActivity.ParamType.TYPE_VENUE){
                    Log.d("param", "type venue");
                    Log.d("param", "In Venue = " + GeoFencedVenueActivity.inVenue());
                    // The venue flag is sampled at the moment the URL is built, giving 1 inside
                    // the geofenced venue and 0 outside it.
                    String value = GeoFencedVenueActivity.inVenue() ? "=1&" :"=0&";
                    urlSb.append(entry.getKey());
                    urlSb.append(value);
                } else if(BlockingWebActivity.ParamType.fromString(entry.getValue()) == BlockingWebActivity.ParamType.TYPE_UNIQUE){
                    Log.d("param", "type unique id");
                    urlSb.append(entry.getKey());
                    urlSb.append("=");
                    urlSb.append(AnalyticsManager.getUserId(this));
                    urlSb.append("&");
                } else {
                    Log.d("param", "custom type");
                    urlSb.append(entry.getKey());
                    urlSb.append("=");
                    urlSb.append(entry.getValue());
                    urlSb.append("&");
                }
            }
            // drop the trailing separator, if any parameter was added
            int lastAmp = urlSb.lastIndexOf("&");
            // With an empty map no "&" is found, so the URL keeps a bare trailing "?".
            if (lastAmp >= 0)
                urlSb.deleteCharAt(lastAmp);
            url = urlSb.toString();
            Log.d("param", "url = " + url);
        }

        // Create a CookieSyncManager instance
        // This will allow cookies in the webkit to work.
        CookieSyncManager.createInstance(this);

        // All fields are set before this call, so the analytics getters already return the extras'
        // values during the parent's onCreate.
        super.onCreate(savedInstanceState);
        if (lock_portrait)
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Must run after the fields are read, because it configures and loads the WebView from
        // them.
        populateViews();
    }
    
    @Override
    protected void onResume()
    {
    	 // Ensure the CookieSyncManager is active
        CookieSyncManager.getInstance().startSync();

    	super.onResume();
   }
    
    @Override
    protected void onPause()
    {
    	// Ensure the CookieSyncManager is inactive to preserve battery life
        CookieSyncManager.getInstance().stopSync();
        
    	super.onPause();
    }
   
    private void populateViews() 
    {
   		// The layout must provide splash_image and web_activity_web; showSplash tolerates a
   		// missing splash view, but a missing WebView fails on getSettings.
   		setContentView(R.layout.web_home_blocking_activity);
  	    splashView = findViewById(R.id.splash_image);
  	    showSplash();
   	    
        //setup the web views
        webView = findViewById(R.id.web_activity_web);
        
        WebSettings settings = webView.getSettings();
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        
        // A null default_zoom falls back to FAR here.
        settings.setDefaultZoom(default_zoom == null ? WebSettings.ZoomDensity.FAR : default_zoom);
        settings.setUseWideViewPort(wide_viewport);
        settings.setLoadWithOverviewMode(overview_mode);
        settings.setDomStorageEnabled(enable_storage);
        settings.setJavaScriptEnabled(true);

        // setMediaPlaybackRequiresUserGesture only exists from API 17, so it is skipped on older
        // devices.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            settings.setMediaPlaybackRequiresUserGesture(false);
        }

        if (enable_geo){
            DLog.v("Enabling geo in webview");
            settings.setGeolocationEnabled(true);
            // This chrome client is installed only when geolocation is enabled, so console logging
            // and location prompts are handled only in that mode.
            webView.setWebChromeClient(new WebChromeClient()
            {
                @Override
                public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                    DLog.v("JS Console: " + consoleMessage.message() + " -- From line "
                            + consoleMessage.lineNumber() + " of "
                            + consoleMessage.sourceId());
                    // Returning true marks the console message as consumed after it has been
                    // logged.
                    return true;
                }
    
                @Override
                public void onGeolocationPermissionsShowPrompt(String origin,
                                                               GeolocationPermissions.Callback callback) {
                    DLog.v("Calling back onGeoLocationPermissionShowPrompt: origin: " + origin);
                    // Location is granted, without being remembered (retain=false), only when the
                    // requesting origin's host equals the host of the activity's url field. Any
                    // other origin gets no callback at all.
                    String originHost = Uri.parse(origin).getHost();
                    if (url != null && originHost != null && originHost.equals(Uri.parse(url).getHost()))
                        callback.invoke(origin, true, false);
                }
            });
        }
        else {
            DLog.v("NOT enabling geo in webview");
        }

        settings.setPluginState(WebSettings.PluginState.ON);
        
        webView.setWebViewClient(new YinzWebViewClient());
        // The scrollbar is drawn over the page content instead of taking layout width.
        webView.setVerticalScrollbarOverlay(true);  //show the scrollbar without moving the content
        webView.overlayVerticalScrollbar();
        
        // load the web page
        if(isPost) {
        	DLog.v("Calling postUrl is WebVew: url: postData is null:" + (postData==null));
        	// postData may be null when EXTRA_HTTP_POST_DATA was not supplied.
        	webView.postUrl(url, postData);
        }
        else {
        	DLog.v("Calling url in WebView: url: " + url);
        	webView.loadUrl(url);
        }

    }

   @Override
   public void onBackPressed() 
   {
      // Back steps through the WebView history first, and only at the first page does it hand over
      // to NavigationManager.exit().
      if (webView.canGoBack()) 
      {
         webView.goBack();
      }
      else
      {
    	  NavigationManager.exit();
      }
   }

   private class YinzWebViewClient extends WebViewClient
   {
      /**
       * Returning true stops the WebView from loading the URL; false lets it navigate normally.
       * The url parameter shadows the activity field of the same name.
       */
      public boolean shouldOverrideUrlLoading(WebView view, String url)
      {
    	 DLog.v("Blocking WebViewActivity callback shouldOverride for url: " + url);
         if (url.startsWith("yc://action/JS_ALERT"))
         {
        	 Uri thisURL = Uri.parse(url);
    		 
			final String title = thisURL.getQueryParameter("title");
			final String message = thisURL.getQueryParameter("message");
			final String callback = thisURL.getQueryParameter("js_callback");
         
			Popup.actionPopup(BlockingWebActivity.this, title, message, new Runnable() {
				public void run(){
					webView.loadUrl("javascript:" + callback);
				}
			}, "OK");
	        return true;
         }
         
         else if (url.startsWith("yc://feature/LOC"))
         {
            Intent i;
            
            i = new Intent(BlockingWebActivity.this, WebLocatorActivity.class);
            startActivity(i);
            
            return true;
         }
         
         return false;
      }

      public void onPageStarted(WebView view, String url, Bitmap favicon) 
      {
    	  // The match is exact string equality, so any difference in query or trailing slash means
    	  // the callback is not detected.
    	  if(callback_url != null && callback_url.length() > 0 && url.equals(callback_url)) {
			DLog.v("***Found callback and handling it");
			HomeActivity.setLoggedIn(BlockingWebActivity.this, true);
    		  	// finish() is requested before super.onPageStarted, so the callback page may still
    		  	// begin loading briefly.
    		  	BlockingWebActivity.this.finish();
    	  }
		  super.onPageStarted(view, url, favicon);
      }
      
      public void onPageFinished(WebView view, String url) 
      {
    	  super.onPageFinished(view, url);
      }
      
      public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) 
      {
    	  // Load errors are only logged, and the user sees whatever the WebView renders.
    	  DLog.v("Blocking WebView Error: code: " + errorCode + " description: " + description + " failing url: " + failingUrl);
	  }
   }
   
    /**
     * Shows a native dialog from web-page code. The context passed in must be an Activity, because
     * nativeAlert casts it to reach runOnUiThread.
     */
    public class WebInterface 
	{
		private Context mContext;

		WebInterface(Context c)
		{
			mContext = c;
		}

		public void nativeAlert(String message)
		{
			// The dialog is built on the calling thread but shown on the UI thread.
			// BadTokenException is swallowed so a finished activity does not crash.
			final AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

			builder.setTitle("Loyalty Rewards");
			builder.setMessage(message);
			builder.setPositiveButton("OK", null);

			((Activity) mContext).runOnUiThread(new Runnable()
			{
				public void run()
				{
					try
					{

						builder.create().show();
					} catch (WindowManager.BadTokenException e)
					{
						// the activity window is no longer valid
					}
				}
			});
		}
	}
	/**
	 * A background thread sleeps 4000 ms and then hides the splash on the UI thread. An interrupt
	 * only shortens the wait, and the thread still runs if the activity finishes first.
	 */
	private void showSplash(){
    	if(splashView == null)
    		return;

    	splashView.setVisibility(View.VISIBLE);
    	new Thread(){
			@Override
			public void run() {
				try {
					sleep(4000);
				} catch (InterruptedException e) {
				}
				BlockingWebActivity.this.runOnUiThread(new Runnable(){
					@Override
					public void run() {
						splashView.setVisibility(View.GONE);
					}
				});
			}
			
		}.start();
	    		
	}
	
   /**
    * Null when EXTRA_ANALYTICS_MAJOR_RES was not supplied.
    */
   @Override
   public String getAnalyticsMajorString()
   {
      return this.analyticsMajorRes;
   }
   
   @Override
   public String getAnalyticsMinorString()
   {
      return this.analyticsMinorRes;
   }

   protected void setLoadWithOverviewMode(WebSettings settings) {}

   protected void setUseWideViewPort(WebSettings settings) {}
}
