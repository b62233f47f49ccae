/*
 * Shows a web page in a WebView inside a landscape-eligible activity and hands video links to the
 * native media player. onCreate reads the URL, title and analytics strings from the Intent.
 * populateViews then configures the WebView, appends the best-known latitude and longitude to the
 * URL and loads it. YinzWebViewClient sends navigations to .mp4, .3gp, .m3u8 or rtsp targets to
 * MediaActivity instead, while the anonymous WebChromeClient lays full-screen video over the page
 * in a black container and restores the page afterwards. The CookieSyncManager instance created in
 * onCreate is started in onResume and stopped in onPause.
 */
package com.belravel.nba.mobile.web;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.CookieSyncManager;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.belravel.common.android.activity.landscape.LandscapeEligibleActivity;
import com.belravel.common.android.model.MediaItem;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.media.MediaActivity;

import java.net.URI;
import java.net.URISyntaxException;

public class NBAVideoWebActivity extends LandscapeEligibleActivity
{
	public static final	String	EXTRA_URL 						= "Web activity extra url";
	public static final String EXTRA_TITLE						= "Web activity extra title";
	public static final	String	EXTRA_HEADERS 					= "Web activity extra headers";
	public static final String EXTRA_ANALYTICS_MAJOR_RES		= "Web activity extra analytics major res";
	public static final String EXTRA_ANALYTICS_MINOR_RES		= "Web activity extra analytics minor res";	

	private static final boolean scraping = true;

	protected WebView		webView;
	protected	String	url;
	protected	String  title;
	protected	String  analyticsMajorRes;
	protected	String  analyticsMinorRes;
	
	private RelativeLayout mContentView;
	private FrameLayout mCustomViewContainer;
	private View mCustomView;
	private WebChromeClient.CustomViewCallback mCustomViewCallback; 						  
	private WebChromeClient customClient;

	
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
		// Extras are read before super.onCreate so that url and title are already set for any
		// overridden hook the superclass runs during creation; a missing extra leaves its field
		// null.
		Intent i = getIntent();
		url = i.getStringExtra(EXTRA_URL);
		title = i.getStringExtra(EXTRA_TITLE);
		analyticsMajorRes = i.getStringExtra(EXTRA_ANALYTICS_MAJOR_RES);
		analyticsMinorRes = i.getStringExtra(EXTRA_ANALYTICS_MINOR_RES);
		if (analyticsMajorRes != null) {
			DLog.v("AnalyticsMajorRes: " + analyticsMajorRes);
		}
    	
        // The sync manager must exist before onResume calls getInstance, which fails if
        // createInstance was never called.
        CookieSyncManager.createInstance(this);
        
        super.onCreate(savedInstanceState);
        
    }
	
	
	
	@Override
	protected void onResume() {
		CookieSyncManager.getInstance().startSync();

		super.onResume();
	}




	@Override
	protected void onPause() {
		// Syncing stops while the activity is paused and starts again in onResume.
		CookieSyncManager.getInstance().stopSync();
		super.onPause();
	}




	@Override
	protected void populateViews()
	{

		setContentView(R.layout.web_activity);
		webView = (WebView)this.findViewById(R.id.web_activity_web);
		WebSettings settings = webView.getSettings();
		settings.setSupportZoom(true);
		settings.setBuiltInZoomControls(true);
		settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
        settings.setPluginState(WebSettings.PluginState.ON);
        
        settings.setGeolocationEnabled(true);				           

		
		webView.setWebViewClient(new YinzWebViewClient());
		
    	// Kept in a field so onBackPressed can call onHideCustomView on this same client to leave
    	// full-screen video.
    	customClient = new WebChromeClient() {
			@Override
		    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
		        DLog.v("JS Console: " + consoleMessage.message() + " -- From line "
		                             + consoleMessage.lineNumber() + " of "
		                             + consoleMessage.sourceId() );
		        // Returning true marks the message as handled, so it is written only through DLog.
		        return true;
		    }
			
			
			@Override
		    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
		    	DLog.v("Calling back onGeoLocationPermissionShowPrompt: origin: " + origin);

		        super.onGeolocationPermissionsShowPrompt(origin, callback);
		     }
			
			// One fill-parent params object is shared by the container, the video view and
			// addContentView, so the overlay covers the whole window.
			FrameLayout.LayoutParams LayoutParameters = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

		    @Override
		    public void onShowCustomView(View view, CustomViewCallback callback)
		    {
		        // if a view already exists then immediately terminate the new one
		        if (mCustomView != null)
		        {
		            callback.onCustomViewHidden();
		            return;
		        }

		        // The original root is remembered so onHideCustomView can set it back as the
		        // content view.
		        mContentView = (RelativeLayout) findViewById(R.id.web_activity_root);
		        mCustomViewContainer = new FrameLayout(NBAVideoWebActivity.this);
		        mCustomViewContainer.setLayoutParams(LayoutParameters);
		        mCustomViewContainer.setBackgroundResource(android.R.color.black);
		        view.setLayoutParams(LayoutParameters);
		        mCustomViewContainer.addView(view);
		        mCustomView = view;
		        mCustomViewCallback = callback;
		        mCustomViewContainer.setVisibility(View.VISIBLE);
		        // addContentView stacks the black container over the existing layout rather than
		        // replacing it; the activity is then forced to landscape and the title bar hidden.
		        addContentView(mCustomViewContainer, LayoutParameters);
		        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		        titlebar.setVisibility(View.GONE);
		    }

		    @Override
		    public void onHideCustomView()
		    {
		        // There is nothing to undo when no custom view is showing, for example on a second
		        // hide request.
		        if (mCustomView == null)
		            return;

		        mCustomView.setVisibility(View.GONE);
		        mCustomViewContainer.removeView(mCustomView);
		        mCustomView = null;
		        mCustomViewContainer.setVisibility(View.GONE);
		        // Clearing the container is what tells onBackPressed that full-screen mode has
		        // ended.
		        mCustomViewContainer = null;
		        // The WebView is told the custom view is gone only after the view has been taken
		        // out of the container.
		        mCustomViewCallback.onCustomViewHidden();
		        
		        mContentView.setVisibility(View.VISIBLE);
		        setContentView(mContentView);
		        // Orientation is forced to portrait, not back to whatever it was before full
		        // screen.
		        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		        titlebar.setVisibility(View.VISIBLE);
		    }

		};
		
		webView.setWebChromeClient(customClient);


		
		showSpinner();



		String latlong = "lat="+BaseConfig.BEST_LAT+"&lng="+BaseConfig.BEST_LONG;
		String connectingChar = "?";
		if(url.contains("?")){
			connectingChar = "&";
		}
		url += connectingChar + latlong;
		webView.loadUrl(url);

	}
	
	
	
	@Override
    public void onBackPressed()
    {
        // Back first leaves full-screen video, then steps back through WebView history, and closes
        // the activity only when neither applies.
        if (mCustomViewContainer != null)
        {
            customClient.onHideCustomView();
        }
        else if (webView.canGoBack())
        {
            webView.goBack();
        }
        else
        {
            super.onBackPressed();
        }
    }


	@Override
	protected void populateTitlebar() 
	{
		titlebar.setCenterTitle(title);
	}
	
	

	


	private class YinzWebViewClient extends WebViewClient
	{
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) 
		{
			// A string that is not a valid URI is logged and answered with false, so the WebView
			// loads it itself.
			URI uri = null;	//May be rtsp, http, https, etc	//may also be a live stream nxml
			try {
				uri = new URI(url);
			} catch (URISyntaxException e) {
				e.printStackTrace();
			}
			String path, protocol = null;
			if(uri != null){
				path = uri.getPath();
				protocol = uri.getScheme();
				Log.v("LiveStream", "Check Url path: "+path);
				Log.v("LiveStream", "Check Url protocol: "+protocol);
			}else {
				return false;
			}
			if(path != null && protocol != null){
				//If video
				if(path.endsWith(".mp4") || path.endsWith(".3gp")){
					//start media activity
					MediaItem launch_item = new MediaItem(MediaItem.Type.VIDEO, url);
					launch_item.video_type = MediaItem.VideoType.NATIVE;
					MediaActivity.playMediaItem(NBAVideoWebActivity.this, launch_item, "NBA_VOD");
					return true;
				}else if(protocol.contains("rtsp") || path.endsWith(".m3u8")){
					MediaItem launch_item = new MediaItem(MediaItem.Type.VIDEO, url);
					launch_item.video_type = MediaItem.VideoType.NATIVE;
					MediaActivity.playMediaItem(NBAVideoWebActivity.this, launch_item, "NBA_LIVE_MEDIA");
					return true;
				}else{
					return false;
				}

			}else{
				return false;
			}
		}



		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) 
		{
            DLog.v("WebViewActivity callback onPageStarted for url: " + url);
			super.onPageStarted(view, url, favicon);

		}

		@Override
		public void onPageFinished(WebView view, String url)
		{
			// The spinner shown in populateViews is hidden through postHideSpinner once any page
			// finishes loading.
			postHideSpinner();
			super.onPageFinished(view, url);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) 
		{
			// Errors are only logged; no error page or retry follows.
			DLog.v("errorcode: " + errorCode + " description: " + description + " Failing url: " + failingUrl);
		}

	}

	

	@Override
	public String getAnalyticsMajorString() {
		// Returns the analytics extra read in onCreate, or null when it was absent.
		return analyticsMajorRes;
	}

	@Override
	public String getAnalyticsMinorString() 
	{		
		return analyticsMinorRes;
	}
}
