/*
 * Plays a YouTube video inside a WebView by loading a small HTML page that embeds the video's
 * player URL as a Flash object. onCreate reads the video id, title and analytics strings from the
 * launching intent and sets up cookie syncing, then populateViews builds the layout, configures
 * the WebView and loads the markup. A progress spinner is shown just before the load and hidden
 * from the inner WebViewClient once the page finishes. Cookie syncing runs only between onResume
 * and onPause, and the WebView is destroyed in onDestroy.
 */
package com.belravel.nba.mobile.web;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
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

public class YouTubeWebActivity extends YinzActivity
{
    /**
     * Intent extra keys; any extra the caller leaves out makes the matching field null.
     */
    public static final String EXTRA_ID = "you tube Web activity extra you tube id";
    public static final String EXTRA_TITLE = "Web activity extra title";
    public static final String EXTRA_HEADERS = "Web activity extra headers";
    public static final String EXTRA_ANALYTICS_MAJOR_RES = "Web activity extra analytics major res";
    public static final String EXTRA_ANALYTICS_MINOR_RES = "Web activity extra analytics minor res";
    public static final String BASE_URL = "file:///android_asset/media/strobe_media_playback.swf?src=";

    protected WebView webView;
    protected String youtube_id;
    protected String title;
    protected String analyticsMajorRes, analyticsMinorRes;

    private ProgressSpinner spinner;
    private View spinnerFrame;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Extras are copied into fields before super.onCreate, so the analytics getters below
        // already return the intent values while the base class is being created.
        Intent intent = getIntent();
        youtube_id = intent.getStringExtra(EXTRA_ID);
        title = intent.getStringExtra(EXTRA_TITLE);
        analyticsMajorRes = intent.getStringExtra(EXTRA_ANALYTICS_MAJOR_RES);
        analyticsMinorRes = intent.getStringExtra(EXTRA_ANALYTICS_MINOR_RES);

        if (analyticsMajorRes != null) DLog.v("AnalyticsMajorRes: " + analyticsMajorRes);

        // createInstance has to come before the getInstance calls in onResume and onPause, which
        // fail when no instance exists; onCreate always runs before both.
        CookieSyncManager.createInstance(this);

        super.onCreate(savedInstanceState);

        populateViews();
    }

    @Override
    protected void onResume()
    {
        CookieSyncManager.getInstance().startSync();
        super.onResume();
    }

    @Override
    protected void onPause()
    {
        CookieSyncManager.getInstance().stopSync();
        super.onPause();
    }

    protected void populateViews()
    {
        // The layout supplies the spinner, its frame and the WebView looked up below; showSpinner
        // and hideSpinner do nothing if either spinner view is missing.
        setContentView(R.layout.rtmp_web_activity);

        spinner = (ProgressSpinner)super.findViewById(R.id.rtmp_activity_spinner);
        spinnerFrame = super.findViewById(R.id.rtmp_activity_frame_spinner);

        webView = (WebView) findViewById(R.id.rtmp_activity_web);

        WebSettings webSettings = webView.getSettings();
        webSettings.setSupportZoom(true);
        webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        // JavaScript and plugins are switched on because the page is an object/embed Flash player,
        // not plain HTML.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);

        webView.setWebViewClient(new YinzWebViewClient());
        webView.setVerticalScrollbarOverlay(true);
        webView.setBackgroundColor(Color.TRANSPARENT);

        // Pixel size of the screen becomes the player's width and height attributes, e.g. a
        // 720x1280 display gives width="720" height="1280".
        String height = "", width = "";
        try
        {
            WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();
            height = String.valueOf(display.getHeight());
            width = String.valueOf(display.getWidth());
        }
        catch (Exception e)
        {
            // dimensions stay empty; the player falls back to its own size
        }


        showSpinner();

        // The id is placed unescaped after /v/, so a missing id yields the text "null" in the
        // path; autoplay=1 starts playback as soon as the player loads.
        String url = "https://www.youtube.com/v/"+youtube_id+"?modestbranding=1&autoplay=1&rel=0&iv_load_policy=3&version=3&fmt=34";

        String data = "<object width=\""+width+"\" height=\""+height+"\"> <param name=\"movie\" value=\""+url+"\"></param><param name=\"allowFullScreen\" value=\"true\"></param><param name=\"allowScriptAccess\" value=\"always\"></param><embed src=\""+url+"\" width=\""+width+"\" height=\""+height+"\" type=\"application/x-shockwave-flash\" allowfullscreen=\"true\" allowscriptaccess=\"always\"></embed></object>";
        // With a null base URL the page gets an about:blank origin; the player itself is fetched
        // from the absolute https URL in the markup.
        webView.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);
    }

    @Override
    public void onBackPressed()
    {
        // Back steps through the WebView's history first and leaves the activity only when there
        // is no earlier page.
        if (webView.canGoBack())
            webView.goBack();
        else
            super.onBackPressed();
    }

    @Override
    protected void onDestroy()
    {
        DLog.v("Calling onDestroy() in RtmpWebActivity");
        // The WebView is freed and destroyed before super.onDestroy and must not be touched
        // afterwards.
        webView.freeMemory();
        webView.destroy();

        super.onDestroy();
    }

    protected void showSpinner()
    {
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


    /**
     * runOnUiThread runs the spinner change at once when already on the UI thread and posts it
     * otherwise, so callers on any thread can use this and postHideSpinner.
     */
    protected void postShowSpinner()
    {
        runOnUiThread(new Runnable()
        {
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
            public void run()
            {
                hideSpinner();
            }
        });
    }

    @Override
    public String getAnalyticsMajorString()
    {
        return analyticsMajorRes;
    }

    @Override
    public String getAnalyticsMinorString()
    {
        return analyticsMinorRes;
    }

    private class YinzWebViewClient extends WebViewClient
    {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon)
        {
            super.onPageStarted(view, url, favicon);
        }


        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            // Returning true tells the WebView the URL was handled, and nothing here loads it, so
            // links inside the player page never navigate.
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url)
        {
            // Ends the spinner shown in populateViews once the embedded page has loaded.
            postHideSpinner();
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
        {
            // Errors are only logged.
            DLog.v("Youtube WebView Error: code: " + errorCode + " description: " + description + " failing url: " + failingUrl);
        }
    }
}
