/*
 * Bridges a news WebView page and native code in both directions. Methods marked
 * @JavascriptInterface are called from page script and forward to whichever AdvIdCallback,
 * WebViewDidLoadCallback or ParallaxAdCallbacks has been set, doing nothing while that callback is
 * unset. The other yc methods run JavaScript in the page by posting a javascript: URL load onto
 * the WebView's thread, so they only act once the page defines the matching functions.
 */
package com.belravel.nba.mobile.web;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.util.DLog;

public class NewsWebInterface {
	WebView web;
	AdvIdCallback advIdCallback;
	String advertisingIDforTaboola;
	WebViewDidLoadCallback callback;
	ParallaxAdCallbacks adCallbacks;
	
	public NewsWebInterface(WebView web){
		this.web = web;
	}
	
	public void setAdvIdCallback(AdvIdCallback callback, String advertisingIDforTaboola) {
		advIdCallback = callback;
		this.advertisingIDforTaboola = advertisingIDforTaboola;
		DLog.v("Taboola", "Adv Id in NewsWebInterface is : "+advertisingIDforTaboola);
	}
	
	public interface AdvIdCallback {
		public void ycSetAdvertisingId(String advertisingID);
	}
	
	public interface WebViewDidLoadCallback {
		public void ycWebViewDidLoad();
	}
	
	public interface ParallaxAdCallbacks {
		public void ycAdImpression(String adId);
		public void ycAdClick(String adId);
	}
	
	public void setYcWebViewDidLoadCallback(WebViewDidLoadCallback c) {
		callback = c;
	}
	
	public void setYcParallaxAdCallbacks(ParallaxAdCallbacks c) {
		adCallbacks = c;
	}
	
	@JavascriptInterface
	public void ycGetAdvertisingId() {
		// Forwards the static AnalyticsManager.advertisingId; nothing happens while the callback
		// or that id is null.
		if (advIdCallback != null && AnalyticsManager.advertisingId != null) {
			advIdCallback.ycSetAdvertisingId(AnalyticsManager.advertisingId);
		}
	}
	
	@JavascriptInterface
	public void ycWebViewDidLoad(boolean wasError) {
		if (callback != null) {
			callback.ycWebViewDidLoad();
		}
	}
	
	@JavascriptInterface
	public void ycAdImpression(String template, String adId) {
		if (adCallbacks != null) {
			adCallbacks.ycAdImpression(adId);
		}
	}
	
	@JavascriptInterface
	public void ycAdClick(String template, String adId) {
		if (adCallbacks != null) {
			adCallbacks.ycAdClick(adId);
		}
	}

	public void ycSetArticleHeaderHeight(final float height){
		// Posting moves loadUrl onto the WebView's thread, so these setters can be called from
		// other threads. A height of 120f becomes javascript:ycSetArticleHeaderHeight(120.0).
		web.post(new Runnable(){
			@Override
			public void run(){
				web.loadUrl("javascript:ycSetArticleHeaderHeight("+ height +")");
			}
		});
	}
	
	public void ycSetArticleFooterHeight(final float height){
		web.post(new Runnable(){
			@Override
			public void run(){
				web.loadUrl("javascript:ycSetArticleFooterHeight("+ height +")");
			}
		});
	}
	
	public void ycSetAppId(final String id){
		web.post(new Runnable(){
			@Override
			public void run(){
				// The id is placed between double quotes as a JavaScript string literal, so abc
				// gives ycSetAppId("abc").
				web.loadUrl("javascript:ycSetAppId(\""+id+"\")");
			}
		});
	}
	
	public void ycSetScreenDimensions(final float width, final float height){
		web.post(new Runnable(){
			@Override
			public void run(){
				web.loadUrl("javascript:ycSetScreenDimensions("+width+","+height+")");
			}
		});
	}
	
	public void ycSetWindowOsandFF(final String os, final String ff){
		web.post(new Runnable(){
			@Override
			public void run(){
				web.loadUrl("javascript:ycSetOsAndFormFactor(\""+os+"\", \""+ff+"\")");
			}
		});
	}

	public void ycSetAdvertisingId(final String id) {
		web.post(new Runnable(){
			@Override
			public void run(){
				DLog.v("Taboola","Adv Id in JS is : "+id);
				web.loadUrl("javascript:ycSetAdvertisingId(\""+id+"\")");
			}
		});

	}
	
}
