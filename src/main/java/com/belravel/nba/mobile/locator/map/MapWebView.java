/*
 * A WebView that loads a venue map page and drives it through javascript: URLs that call the
 * page's setMap, setAmenityLocations and snapToLocation functions. setup must run first: it
 * enables JavaScript, installs the clients, registers WebMapInterface for calls from the page, and
 * starts the load. When the page finishes, the loaded listener is told, which lets the owner pick
 * a level and send locations. Location data crosses in its network string form, stripped of single
 * quotes so it fits inside a quoted JavaScript argument.
 */
package com.belravel.nba.mobile.locator.map;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belravel.common.android.util.DLog;
import com.belravel.common.android.xml.NodeFactory;
import com.belravel.nba.mobile.locator.WebLocatorActivity;
import com.belravel.nba.mobile.locator.data.Location;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

public class MapWebView extends WebView
{

	private Context context;
	private String mapId;
	private String venueId;
	/**
	 * Told on every page finish, not only the first.
	 */
	private WebLocatorActivity.MapWebViewLoadedListener listener;
	private AmenityDetailRequestListener menu_listener;

	public MapWebView(Context context)
	{
		super(context);
		init(context);
	}

	public MapWebView(Context context, AttributeSet attrs)
	{
		super(context,attrs);
		init(context);
	}

	public MapWebView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context)
	{
		this.context = context;
	}

	public void setMapWebViewLoadedListener(WebLocatorActivity.MapWebViewLoadedListener listener)
	{
		this.listener = listener;
	}

	public void setAmenityDetailListener(AmenityDetailRequestListener listener)
	{
		this.menu_listener = listener;

	}

	public void setup()
	{
		WebSettings settings = getSettings();
		settings.setSupportZoom(true);
		settings.setBuiltInZoomControls(false);
		settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
		settings.setJavaScriptEnabled(true);
		setWebViewClient(new YinzMapWebViewClient());
		setWebChromeClient(new WebChromeClient(){
			@Override
			public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
				DLog.v("JS Console: "+consoleMessage.message() + " -- From line " + consoleMessage.lineNumber() + " of " + consoleMessage.sourceId());
				return true;
			}
		});
		setVerticalScrollbarOverlay(true);
		// Page scripts call WebMapInterface's @JavascriptInterface methods through the name given
		// here.
		addJavascriptInterface(new WebMapInterface(context), "YinzNativeApplication");

		// The current time as a query value makes each load a distinct URL, so a cached copy is
		// not reused.
		long cb = System.currentTimeMillis();
		loadUrl("https://venue-maps.example/index.html?q="+cb);
	}

	public void setVenueId(String id)
	{
		this.venueId = id;
	}

	public void setMapId(String id)
	{
		this.mapId = id;
		// venueId is read at call time, so setVenueId should come first; a null venueId is sent as
		// the text null.
		loadUrl("javascript:setMap('"+id+"', '"+venueId+"')");
	}

	public void setMapLocations(ArrayList<Location> locations)
	{
		// A null or empty list sends nothing to the page.
		if((null == locations) || (locations.size() == 0))
		{
			// do nothing
		}
		else
		{
			StringBuffer sb = new StringBuffer();
			sb.append("<Locations>");

			for(Location l: locations){
				String s = l.toNetworkString();
				// Quotes are removed because the result ends up inside a single-quoted JavaScript
				// string.
				s = s.replaceAll("'", "");
				sb.append(s);
			}

			sb.append("</Locations>");
			String loc_string = sb.toString();

			// If encoding fails, loc_string keeps its unencoded XML and is still sent.
			try 
			{
				loc_string = URLEncoder.encode(loc_string, "UTF-8");
				// URLEncoder turns spaces into plus signs, form style; %20 is decoded back to a
				// space in the javascript: URL.
				loc_string = loc_string.replaceAll("\\+", "%20");
			} 
			catch (UnsupportedEncodingException e) 
			{
				DLog.v("UNSUPPORTED ENCODING EXCEPTION");
				e.printStackTrace();
			}
			catch(NullPointerException e)
			{
				e.printStackTrace();
			}

			loadUrl("javascript:setAmenityLocations('" + loc_string + "')");
		}

	}

	public void snapToLocation(Location location)
	{
		// quotes would end the JS string literal early
		loadUrl("javascript:snapToLocation('"+location.toNetworkString().replaceAll("'", "")+"')");
	}


	/**
	 * Only logs page events and notifies the loaded listener on finish; errors are logged and not
	 * passed on.
	 */
	public class YinzMapWebViewClient extends WebViewClient
	{	
		@Override
		public void onPageStarted( WebView view, String url, Bitmap favicon )
		{
			DLog.v("WebViewActivity callback onPageStarted for url: "+url);
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) 
		{
			DLog.v("WebViewActivity callback onPageFinsihed for url: "+url);
			super.onPageFinished(view, url);

			if(listener != null)
				listener.onMapWebViewLoaded();
		}

		@Override
		public void onReceivedError( WebView view, int errorCode, String description, String failingUrl ) 
		{
			DLog.v("WebView Error: code: "+errorCode+" description: "+description+" failing url: "+failingUrl);
		}		
	}


	public class WebMapInterface
	{
		private Context mContext;

		WebMapInterface(Context c) 
		{
			mContext = c;
		}

		@JavascriptInterface
		public void onAmenityClick(String node_string)
		{
			DLog.v("calling onAmenityClick() in native app with node string: "+node_string);
			// The page passes a node as text; it is parsed into a Location and forwarded to the
			// detail listener if one is set.
			Location l = new Location(NodeFactory.nodeFromBytes(node_string.getBytes()));

			if(menu_listener != null)
				menu_listener.onAmenityDetailRequested(l);
			else
				DLog.v("MENU LISTENER NULL");

		}

		/**
		 * Bridge calls arrive off the UI thread, so the dialog is built here but shown on the UI
		 * thread; mContext must be an Activity for the cast. A BadTokenException, as when the
		 * window is gone, is swallowed.
		 */
		@JavascriptInterface
		public void alert(String msg)
		{
			DLog.v("CALLING ALERT FROM JS");
			final AlertDialog.Builder raceDialog = new AlertDialog.Builder(mContext);
			raceDialog.setTitle("JS ALERT");
			raceDialog.setMessage(msg);
			raceDialog.setPositiveButton("OK", null);

			((Activity)mContext).runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					try {
						raceDialog.create().show();
					} catch (WindowManager.BadTokenException e) { }
				}
			});
		}
	}

	/**
	 * Implemented by the activity passed to LocatorMapWebView.setParentActivity.
	 */
	public interface AmenityDetailRequestListener
	{
		public void onAmenityDetailRequested(Location location);
	}

}
