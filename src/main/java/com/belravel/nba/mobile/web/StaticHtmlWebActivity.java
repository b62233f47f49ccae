/*
 * Shows an HTML fragment taken from the Intent in a WebView, reusing WebActivity's settings,
 * clients and title bar. onCreate wraps the fragment in body and html tags when they are missing,
 * and populateViews loads it with the url extra as its base.
 */
package com.belravel.nba.mobile.web;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.belravel.common.android.util.DLog;
import com.belravel.nba.bobcats.R;

public class StaticHtmlWebActivity extends WebActivity
{
	public static final	String	EXTRA_STATIC_HTML 						= "Static html chunk web activity extra";
	private String html;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		DLog.v("Calling onCreate() in Campaign Display Activity");
		Intent i = getIntent();
		this.html = i.getStringExtra(EXTRA_STATIC_HTML);
		// Body is wrapped first so html ends up outermost: <p>Hi</p> becomes
		// <html><body><p>Hi</p></body></html>. The extra must be present.
		if (!this.html.contains("<body>")) {
			this.html = "<body>" + this.html + "</body>";
		}
		if (!this.html.contains("<html>")) {
			this.html = "<html>" + this.html + "</html>";
		}
		url = i.getStringExtra(EXTRA_URL);
		title = i.getStringExtra(EXTRA_TITLE);
		super.onCreate(savedInstanceState);
	}
	

	@Override
	protected void populateViews()
	{

		setContentView(R.layout.web_activity);
		webView = (WebView)this.findViewById(R.id.web_activity_web);
		initWebSettings();
		webView.setWebViewClient(getWebViewClient());
		webView.setWebChromeClient(getWebChromeClient());
		// The url extra serves as the base, so relative links and images resolve against it.
		webView.loadDataWithBaseURL(url, this.html, "text/html", "UTF-8", "");

	}
	
	
	@Override
	protected void populateTitlebar()
    {
		super.populateTitlebar();
        setTitle(title);
    }
	
	
}
