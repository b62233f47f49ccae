/*
 * Plays a stream by loading a Flash player page bundled in the app's assets into a WebView,
 * passing the stream URL, screen size and autoplay as query parameters. onCreate reads the Intent
 * extras, creates the CookieSyncManager and then calls populateViews itself, which sets up the
 * WebView, shows the spinner and starts the load. The WebViewClient blocks every navigation the
 * page tries and hides the spinner when a page finishes. The WebView is freed and destroyed in
 * onDestroy.
 */
package com.belravel.nba.mobile.web;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belravel.common.android.activity.YinzActivity;
import com.belravel.common.android.ui.ProgressSpinner;
import com.belravel.common.android.util.DLog;
import com.belravel.nba.bobcats.R;

public class RtmpWebActivity extends YinzActivity
{
	public static final	String	EXTRA_URL 						= "Web activity extra url";
	public static final String EXTRA_TITLE						= "Web activity extra title";
	public static final	String	EXTRA_HEADERS 					= "Web activity extra headers";
	public static final String EXTRA_ANALYTICS_MAJOR_RES		= "Web activity extra analytics major res";
	public static final String EXTRA_ANALYTICS_MINOR_RES		= "Web activity extra analytics minor res";	

	
	/**
	 * The encoded stream URL is appended directly after src=, so this constant must end with that
	 * parameter.
	 */
	public static final		String	BASE_URL = "file:///android_asset/media/strobe_media_playback.swf?src=";
	
	private ProgressSpinner spinner;
	private View spinnerFrame;

	
	protected WebView		webView;
	protected	String	url;
	protected	String  title;
	protected	String  analyticsMajorRes;
	protected	String  analyticsMinorRes;
		
	
	
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
		Intent i = getIntent();
		url = i.getStringExtra(EXTRA_URL);
		title = i.getStringExtra(EXTRA_TITLE);
		analyticsMajorRes = i.getStringExtra(EXTRA_ANALYTICS_MAJOR_RES);
		analyticsMinorRes = i.getStringExtra(EXTRA_ANALYTICS_MINOR_RES);
		if (analyticsMajorRes != null) {
			DLog.v("AnalyticsMajorRes: " + analyticsMajorRes);
		}
		
        CookieSyncManager.createInstance(this);

		super.onCreate(savedInstanceState);
		
		// populateViews is called explicitly after super.onCreate, so the extras read above are
		// already set when the URL is built.
		populateViews();
    }
	
	
	
	
	
	@Override
	protected void onResume() {
		CookieSyncManager.getInstance().startSync();

		super.onResume();
	}




	@Override
	protected void onPause() {
		CookieSyncManager.getInstance().stopSync();
		super.onPause();
	}




	protected void populateViews()
	{

		setContentView(R.layout.rtmp_web_activity);
		
		spinner = (ProgressSpinner)super.findViewById(R.id.rtmp_activity_spinner);
		spinnerFrame = super.findViewById(R.id.rtmp_activity_frame_spinner);
		
		
		
		webView = (WebView)this.findViewById(R.id.rtmp_activity_web);
		WebSettings settings = webView.getSettings();

		settings.setSupportZoom(true);
		settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
		settings.setJavaScriptEnabled(true);
        settings.setPluginState(WebSettings.PluginState.ON);

		
		
		webView.setWebViewClient(new YinzWebViewClient());
		webView.setVerticalScrollbarOverlay(true);
		
		String width = "";
		String height = "";
		
		// Any failure leaves both sizes empty, because width is assigned last and height is reset,
		// which gives &height=&width= in the URL.
		try {
		    WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		    Display display = wm.getDefaultDisplay();
		    height = String.valueOf(display.getHeight());
		    width = String.valueOf(display.getWidth());
		} catch (Exception e) {
		    height = "";
		}

		
		showSpinner();
		
		// The stream URL is encoded, so "&" inside it stays part of the src parameter.
		webView.loadUrl(BASE_URL + Uri.encode(url) + "&height=" + height + "&width=" + width + "&autoPlay=true");
	
		webView.setBackgroundColor(0); // transparent background

	}
	
	
	
	@Override
	public void onBackPressed()
    {
        if (webView.canGoBack())
        {
            webView.goBack();
        }
        else
        {
            super.onBackPressed();
        }
    }
	
	
	
	@Override
	protected void onDestroy()
    {
    	DLog.v("Calling onDestroy() in RtmpWebActivity");
        // The WebView is released before super.onDestroy; webView has to have been set by
        // populateViews by this point.
        webView.freeMemory();
        webView.destroy();
    	super.onDestroy();
    	
    }

	



	private class YinzWebViewClient extends WebViewClient
	{
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) 
		{
			super.onPageStarted(view, url, favicon);

		}

		@Override
		public void onPageFinished(WebView view, String url)
		{
			postHideSpinner();
			
			super.onPageFinished(view, url);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) 
		{
			DLog.v("Rtmp WebView Error: code: " + errorCode + " description: " + description + " failing url: " + failingUrl);
			
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) 
		{
			// Returning true for every URL keeps the page from navigating anywhere, so only the
			// player loaded by populateViews is ever shown.
			return true;
		}
	}
	
	

	protected void showSpinner()
	{
		// Both views are looked up in populateViews, so before then this method and hideSpinner do
		// nothing.
		if (spinnerFrame != null && spinner != null)
		{
			spinnerFrame.setVisibility(View.VISIBLE);
			spinner.startAnimation();
		}
	}
	
	
	protected void hideSpinner()
	{
		if (spinnerFrame != null && spinner != null)
		{
			spinnerFrame.setVisibility(View.GONE);
			spinner.stopAnimation();
		}
	}
	
	
	protected void postShowSpinner()
	{
		// runOnUiThread lets the post variants be called from any thread, such as WebView
		// callbacks, while the view changes still run on the UI thread.
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				showSpinner();
			}
			            
		});
	}
	
	
	protected void postHideSpinner()
	{
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				hideSpinner();
			}
			            
		});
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
