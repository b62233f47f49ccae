/*
 * Shows a list of ticket buttons built from a remote XML config. onCreate reads the config URL,
 * title and analytics names from intent extras before calling super.onCreate. populateViews sets
 * the layout, shows a spinner and fetches the config on a background thread. The parsed buttons
 * and the background image are then applied on the UI thread. Each inflated view is mapped to its
 * TicketButton so that onClick can dial, launch an app, resolve an in-app link or open a web page.
 */
package com.belravel.nba.mobile.tickets;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.belravel.common.android.network.Connection;
import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.ui.menu.NavigationMenuEntry;
import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.Popup;
import com.belravel.common.android.util.YCUrl;
import com.belravel.common.android.xml.Node;
import com.belravel.common.android.xml.NodeFactory;
import com.belravel.common.integration.util.URLResolver;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;
import com.belravel.nba.mobile.web.WebActivity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * An activity which allows users to find tickets, subscribe, order, etc.
 */

public class TicketsActivity extends YinzMenuActivity implements View.OnClickListener{

    /**
     * These are intent extra keys that callers set to configure this screen. An empty title falls
     * back to the tickets string, and an empty major analytics name falls back to "TICKETS".
     */
    public static final String EXTRA_CONFIG_URL = "Extra tickets config url";
	public static final String EXTRA_ACTIVITY_TITLE = "activity title";
    public static final String EXTRA_RES_MAJOR = "Extra res major";
    public static final String EXTRA_RES_MINOR = "Extra res minor";

    private String config_url;
    private String title;
    /**
     * These defaults are replaced in onCreate by getStringExtra, which yields null when an extra
     * is absent. The major getter treats null like empty, while the minor getter returns the value
     * as is.
     */
    private String analyticsResMajor = "";
    private  String analyticsResMinor = "";

    private ImageView background;
    private LinearLayout button_frame;

    /**
     * This list is filled on the config thread and only read on the UI thread, inside the runnable
     * posted after parsing.
     */
    private ArrayList<TicketButton> buttons = new ArrayList<TicketButton>();
    /**
     * The map is keyed by each inflated view, so onClick finds a button only for views created by
     * inflateButtons.
     */
    private HashMap<View,TicketButton> buttonsMap = new HashMap<View,TicketButton>();

    @Override
    public void onCreate(Bundle savedInstanceState){
        Intent intent = getIntent();
        config_url = intent.getStringExtra(EXTRA_CONFIG_URL);
        analyticsResMajor = intent.getStringExtra(EXTRA_RES_MAJOR);
        analyticsResMinor = intent.getStringExtra(EXTRA_RES_MINOR);
        title = intent.getStringExtra(EXTRA_ACTIVITY_TITLE);
        // The fallback guarantees a non-null title, so populateTitlebar can call title.length()
        // safely.
        if( TextUtils.isEmpty(title) ) {
            title = getString(R.string.tickets);
        }
        setTitle(title);

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void populateTitlebar(){
        super.populateTitlebar();
        // After onCreate the title is never empty, so this always passes the title itself.
        setTitle( title.length()>0 ? title : "" );
    }

    @Override
    public void populateViews(){
        setContentView(R.layout.tickets_activity);

        // The image view is looked up through childView, while the button frame is looked up on
        // the activity.
        background = (ImageView)childView.findViewById(R.id.tickets_activity_image);
        button_frame = (LinearLayout)findViewById(R.id.tickets_activity_button_frame);

		// The spinner is hidden on both the success path and the failure path of loadConfigSync.
		showLoadingSpinner();
		//Load the config on a separate thread
		new Thread(){
			public void run(){
				loadConfigSync(config_url);
			}
		}.start();
    }

    private void loadConfigSync(String url) {

		// This is a blocking GET for the config URL, which is why it runs off the UI thread.
		Connection c = ConnectionFactory.getConnection(url, ConnectionFactory.RequestMethod.GET, null, null, null, true, true, false);
    	
    	if( c.successfulResponse() ){	
    		DLog.v("Data is valid");
    		
    		// Parsing and button creation happen here on the background thread, before the UI
    		// runnable is posted, so the list is complete when the runnable reads it.
    		final Node root = NodeFactory.nodeFromBytes(c.data);    		
    		loadButtonDataFromNode(root, buttons);

    		runOnUiThread(new Runnable() {
    			public void run() {    		    				
    				String image_url = null;
			    	
			    	// BackgroundUrliPhone takes priority. Background is used only when the first
			    	// child is absent.
			    	if( root.hasChildWithName("BackgroundUrliPhone") ){
			    		image_url = root.getTextForChild("BackgroundUrliPhone");
			    	}
			    	else if( root.hasChildWithName("Background") ){
			    		image_url = root.getTextForChild("Background");
			    	}
			    	    
	    			// Only the background image depends on a background URL; a config with neither
	    			// child still shows its buttons and hides the spinner.
	    			if( image_url != null ) {

						// Picasso loads the image asynchronously into the view. The buttons below
						// do not wait for it.
						Picasso.get().load(image_url).into(background);
	    			}

	    			populateTitlebar();
	    			// Buttons are inflated only after a successful response. On failure the frame
	    			// stays empty.
	    			inflateButtons(buttons,buttonsMap,button_frame);
	    			hideSpinner();
    			}
    		});    		
    	}
    	else {   		     	     	
    		DLog.v("Data NOT valid: response code: " + c.code);
    		// On failure the response code is only logged and the spinner is hidden; no message is
    		// shown to the user.
    		postHideSpinner();
    	}		
	}
    
    /**
     * Item children are preferred. Button children are read only when no Item child exists. For
     * example, a config with 3 Item and 2 Button children yields 3 buttons, while one with 0 Item
     * and 2 Button children yields 2.
     */
    private void loadButtonDataFromNode(Node root, ArrayList<TicketButton> buttons_list){
    		
		for( Node n : root.getChildrenWithName("Item") ){
			buttons_list.add(new TicketButton(n));
		}

        if( buttons_list.size() == 0 ){
            for( Node n : root.getChildrenWithName("Button") ){
                buttons_list.add(new TicketButton(n));
            }
        }
	}
    
    private void inflateButtons(ArrayList<TicketButton> buttons_list, HashMap<View,TicketButton> buttons_map, LinearLayout button_frame){
    	for( TicketButton button : buttons_list ){
    		// The frame is passed as parent so the layout params are resolved, but it is not
    		// attached here; addView below attaches it.
    		TextView tv = (TextView) inflate.inflate(R.layout.button_page_full, button_frame, false);
    		tv.setText(button.label);
    		tv.setOnClickListener(this);
    		buttons_map.put(tv, button);
    		button_frame.addView(tv);
    	}
    }
    
    @Override
    public void onClick(View v) {
    	
    	// The clicked view is looked up in the map to find its button
    	if( buttonsMap.containsKey(v)){
    		TicketButton button = buttonsMap.get(v);
    		// The URL wrapper is built for every click, even though only the link and web branches
    		// use it.
    		YCUrl url = new YCUrl(button.url);
 
    		// The branches are tried in order: call, app launch, in-app link, then web page. A
    		// button marked as a call button dials even if it also has a URL.
    		if( button.is_call_button ) {
                try {
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    // ACTION_DIAL with a tel: URI opens the dialer with the unformatted number
                    // filled in; it does not place the call.
                    intent.setData(Uri.parse("tel:" + button.unformatted_phone));
                    startActivity(intent);
                }
                catch (ActivityNotFoundException e) {
                	DLog.v("Caught error invoking the phone app");
                    // If no dialer is available, the readable formatted number is shown so the
                    // user can call by hand.
                    Popup.popup(this, "Error Invoking Phone","There was a problem initiating this phone call. Please call " + button.formatted_phone + " to purchase tickets now.");
                }
    		}
    		else if( button.isAppLaunch() ) {
    			// The entry is given an empty title and only the app name and package name. It is
    			// then handed to the base menu's navigation handler.
    			NavigationMenuEntry entry = new NavigationMenuEntry(NavigationMenuEntry.EntryType.APP_DL_LAUNCH, "");
    			entry.app_launch_app_name = button.appLaunchName;
    			entry.app_launch_package_name =	button.appLaunchPackageName;
                this.navigationItemClicked(entry);
            }
            else if( url.isYCLink() ) {
                // DO_NOT_LAUNCH makes the resolver return an intent, which this code starts
                // itself. A null result means the click does nothing.
                Intent intent = YCUrlResolver.get().resolveUrl(url,this, URLResolver.LaunchType.DO_NOT_LAUNCH);
                if( intent != null ) {
                    try {
                        startActivity(intent);
                    }
                    catch(ActivityNotFoundException e) {
                       DLog.e("Could not start activity",e);
                    }
                }
            }
    		else{

                    // Any other button opens WebActivity with its alt title, URL, viewport flags
                    // and analytics names.
                    Intent intent = new Intent(this, WebActivity.class);
                    intent.putExtra("Web activity extra title", button.alt_name);
                    intent.putExtra("Web activity extra url", button.url);
                    intent.putExtra("Web Activity extra wide viewport", button.wide_viewport);
                    intent.putExtra("Web Activity extra overview mode", button.overview_mode);
                    intent.putExtra("Web activity extra analytics major res",button.analyticsMajor);
                    intent.putExtra("Web activity extra analytics minor res",button.analyticsMinor);
                    startActivity(intent);
            }

    	}
    	else{
    		// Views not in the map, such as base class controls, go to the parent's click
    		// handling.
    		super.onClick(v);
    	}
    }


    @Override
    public String getAnalyticsMajorString() {
        return (TextUtils.isEmpty(analyticsResMajor)) ? "TICKETS" : analyticsResMajor;
    }
    
    @Override
    public  String getAnalyticsMinorString() {
        return analyticsResMinor;
    }
}
