/*
 * Shows a Google Map centred on a location chosen at launch. onCreate reads a stadium latitude and
 * longitude from the "google_maps_locator_config" node and an API key from a string resource, then
 * lets intent extras override these and the zoom before calling the superclass. populateViews
 * inflates the layout and requests the fragment's map asynchronously; the callback stores it and
 * setupMap moves the camera to the stored position. onActivityResult repeats that request once
 * Play Services is available, and a background task can fetch nearby place names using the same
 * coordinates and key.
 */
package com.belravel.nba.mobile.locator;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.belravel.common.android.network.Connection;
import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.ResourceCache;
import com.belravel.common.android.util.config.ConfigLoader;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.util.config.Config;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * An activity for displaying a Google Map
 *
 */
public class GoogleMapsLocator extends YinzMenuActivity {
	/**
	 * Latitude, longitude and zoom extras are read with getFloatExtra, so callers must store them
	 * as floats.
	 */
	public static final String EXTRA_TITLE = "Google Maps Locator activity extra title";
	public static final String EXTRA_LATITUDE = "Google Maps Locator activity extra latitude";
	public static final String EXTRA_LONGITUDE = "Google Maps Locator activity extra longitude";
	public static final String EXTRA_ZOOM = "Google Maps Locator activity extra zoom";
	public static final String EXTRA_API_KEY = "Google Maps Locator activity extra api key";
	
	/**
	 * Matched in onActivityResult to recognise the return from the Play Services request.
	 */
	private final int PLAY_SERVICES_REQUEST = 0;
	
	private GoogleMap map;
	
	private String title;
	/**
	 * Both coordinates stay 0 unless the config node has children or an extra supplies them.
	 */
	private float lat;
	private float lng;
	/**
	 * Used when no EXTRA_ZOOM extra is given.
	 */
	private float zoom = 18;
	private String browserApiKey;

    @Override
	public void onCreate(Bundle savedInstanceState) {
		Intent i = getIntent();
		title = i.getStringExtra(EXTRA_TITLE);
		
		//get default values
		Node config = ConfigLoader.retrieveConfig("google_maps_locator_config");
		// Config values are read only when the node has children, and each falls back to 0.0 when
		// its own child is missing.
		if (config.hasChildren()) {
			lat = config.getFloatChildWithName("StadiumLat", 0.0F);
			lng = config.getFloatChildWithName("StadiumLng", 0.0F);
		}
		String keyStringResName = "google_maps_browser_app_api_key";
		browserApiKey = getString(ResourceCache.retrieveStringResourceId(this, keyStringResName));
		
		
		//override config with intent extras
		if (i.hasExtra(EXTRA_LATITUDE)) lat = i.getFloatExtra(EXTRA_LATITUDE, 0.0F);
		if (i.hasExtra(EXTRA_LONGITUDE)) lng = i.getFloatExtra(EXTRA_LONGITUDE, 0.0F);
		if (i.hasExtra(EXTRA_ZOOM)) zoom = i.getFloatExtra(EXTRA_ZOOM, zoom);
		if (i.hasExtra(EXTRA_API_KEY)) browserApiKey = i.getStringExtra(EXTRA_API_KEY);
		
		super.onCreate(savedInstanceState);
		// title is null unless EXTRA_TITLE was supplied, and then the default title is kept.
		if (!TextUtils.isEmpty(title)) setTitle(title);
	}
    

	protected void populateViews() {
		super.populateViews();
		setContentView(R.layout.google_maps_locator_activity);
        MapFragment fragment = (MapFragment) getFragmentManager().findFragmentById(R.id.google_maps_locator_map);
        // The map arrives asynchronously, so map stays null until onMapReady runs.
        fragment.getMapAsync(new OnMapReadyCallback() {
			@Override
			public void onMapReady(GoogleMap googleMap) {
				map = googleMap;
				setupMap();
			}
        });
	}

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void setupMap() {
		// Logs instead of moving the camera when no map has been delivered yet.
		if (map != null) {
			map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lng), zoom));
		} else {
			DLog.v("UNABLE TO LOAD MAP");
		}
    }

	private String getPlacesUrl() {
		String url = "https://maps.googleapis.com/maps/api/place/nearbysearch/json";
		// Coordinates are appended as float strings, so lat 1.5 and lng -2.25 give
		// "?location=1.5,-2.25".
		url += "?location=" + lat + "," + lng;
		url += "&rankby=distance";
		// Only these two app IDs add a keyword; every other app searches by distance alone.
		if (Config.APP_ID.equals("NBA_NYK") || Config.APP_ID.equals("NHL_NYR")) url += "&keyword=MSG";
		url += "&key=" + browserApiKey;
		return url;
	}
	
	@Override
	protected void populateTitlebar() {
		super.populateTitlebar();
		// Shown upper-cased in the title bar, overriding the plain title set in onCreate.
		if (title != null) setTitle(title.toUpperCase());
	}

	private class GetPlacesDataThread extends AsyncTask<Void, Void, List<String>> {

		@Override
		protected List<String> doInBackground(Void... params) {
			List<String> placesData  = new ArrayList<>();
			try {
				Connection c = ConnectionFactory.getConnection(getPlacesUrl(), ConnectionFactory.RequestMethod.GET, null, null, null, false, true, false);
				// A failed response leaves the list empty rather than throwing.
				if (c.successfulResponse()) {
					String json = new String(c.data);
					JSONArray array = new JSONObject(json).getJSONArray("results");
					for (int i=0; i<array.length();i++) {
						JSONObject place = array.getJSONObject(i);
						String name = place.getString("name");
						placesData.add(name);
					}
				}

			} catch (Exception e) {
				// A network error or a missing "results" or "name" field ends the loop here, so
				// the list may hold only the names collected before it.
				DLog.e("Error retrieving places data", e);
			}
			DLog.v(placesData.toString());

			return placesData;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    // Re-requests the map after returning from the Play Services request. It does this only
	    // once isGooglePlayServicesAvailable reports SUCCESS.
	    if (requestCode == PLAY_SERVICES_REQUEST) {
	        // The map is requested again only on SUCCESS; otherwise map keeps its current value.
	        if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS) {
	        	MapFragment fragment = (MapFragment) getFragmentManager().findFragmentById(R.id.google_maps_locator_map);
		        fragment.getMapAsync(new OnMapReadyCallback() {
		        	@Override
		        	public void onMapReady(GoogleMap googleMap) {
		        		map = googleMap;
		        		setupMap();
		        	}
		        });
	        	
	        }
	    }
	}
}
