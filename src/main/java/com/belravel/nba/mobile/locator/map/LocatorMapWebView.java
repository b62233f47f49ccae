/*
 * Wraps a MapWebView with a level selector and previous/next arrows, so the user can step through
 * venue levels and see amenity locations on the current one. initMap stores the venue and starts
 * loading the page; when it finishes, onMapWebViewLoaded selects level "1" and draws icons. Each
 * level change goes through setMapId, which tells the web map, moves the selector's dot and
 * redraws only locations whose level matches mapId. Map ids are 1-based strings while selector
 * positions are 0-based, so conversions add or subtract one.
 */
package com.belravel.nba.mobile.locator.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.belravel.common.android.ui.flinger.FlingerListener;
import com.belravel.common.android.util.DLog;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.locator.WebLocatorActivity;
import com.belravel.nba.mobile.locator.data.Amenity;
import com.belravel.nba.mobile.locator.data.Levels;
import com.belravel.nba.mobile.locator.data.Location;
import com.belravel.nba.mobile.locator.data.SeatingLocation;

import java.util.ArrayList;

public class LocatorMapWebView extends FrameLayout implements FlingerListener, View.OnClickListener, WebLocatorActivity.MapWebViewLoadedListener
{
	private Context context;
	private VenueLevelSelecterView level_selecter;
	private View rootView;	
	private MapWebView map;
	private boolean changingMaps;
	/**
	 * Level count from setLevelData; while it is zero onClick ignores the arrows, and it is the
	 * modulus in nextMapId.
	 */
	private int map_count;
	private WebLocatorActivity parent_activity;
	private String mapId;
	private String venueId;
	private ArrayList<Amenity> amenities;
	private ImageView prevLevelButton, nextLevelButton;
	
	public LocatorMapWebView(Context context)
	{
		super(context);
		init(context);
	}
	
	public LocatorMapWebView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context);
	}
	
	public LocatorMapWebView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init(context);
	}
	
	private void init(Context context)
	{
		this.context = context;
		this.changingMaps = false;
		amenities = new ArrayList<Amenity>();
		
		// Inflated without a parent and then added as the only child, so layout params on the XML
		// root are not applied.
		rootView = LayoutInflater.from(context).inflate(R.layout.fanzone_locator_map_web_view, null);
		super.addView(rootView);
		
		level_selecter = (VenueLevelSelecterView)rootView.findViewById(R.id.locator_map_view_level_selecter);
		level_selecter.setFlingerListener(this);
		prevLevelButton = (ImageView)level_selecter.findViewById(R.id.locator_level_selecter_prev);
		nextLevelButton = (ImageView)level_selecter.findViewById(R.id.locator_level_selecter_next);
		
		prevLevelButton.setOnClickListener(this);
		nextLevelButton.setOnClickListener(this);
	}
	
	/**
	 * Must run before any level change, since setMapId does nothing while venueId is null.
	 */
	public void initMap(String venueId)
	{
		this.venueId = venueId;
		initMapWebView(venueId);
	}

	
	public void initMapWebView(String venueId)
	{
		map = (MapWebView)rootView.findViewById(R.id.locator_map_web_view);
		map.setMapWebViewLoadedListener(this);
		map.setup();
		map.setVenueId(venueId);
	}
	
	/**
	 * The arrows only work after this sets map_count.
	 */
	public void setLevelData(Levels levels)
	{
		map_count = levels.count;
		level_selecter.setData(levels.getNamesArray());
	}
	
	/**
	 * Switches level first when the location is on another one, so the snap happens on the right
	 * map; mapId is set by onMapWebViewLoaded.
	 */
	public void snapTo(Amenity amenity, Location location)
	{
		String loc_mapId = String.valueOf(location.level);
		if(!mapId.equals(loc_mapId))
			setMapId(loc_mapId);
		map.snapToLocation(location);
	}
	
	/**
	 * Ignores a repeat of the current id and any call before initMap; "3", for example, selects
	 * dot 2 and redraws icons for level 3.
	 */
	private void setMapId(String mapId)
	{
		if(!mapId.equals(this.mapId) && (venueId != null))
		{
			this.mapId = mapId;
			map.setMapId(mapId);
			level_selecter.setSelectedDot(Integer.valueOf(mapId) - 1);
			setupIcons();
		}
	}
	
	@Override
	public void onFlingerClicked(){/*UNUSED*/}
	
	@Override
	public void onClick(View v) 
	{
		if(0 == map_count) return;
		
		if(v.equals(nextLevelButton))
		{
			if(changingMaps) return;
			setMapId(nextMapId());
		}
		else if (v.equals(prevLevelButton))
		{
			if(changingMaps) return;
			setMapId(previousMapId());
		}
	}
	
	private String nextMapId()
	{
		// With 4 levels, "4" gives 3 + 1 = 4, 4 mod 4 = 0, returned as "1"; "2" gives "3".
		int id = (Integer.parseInt(mapId) - 1) + 1; // sub one for interval index..add one for next map id.
		id %= map_count;
		String map_id = String.valueOf(id + 1); // now add one to convernt back to map id from interval
		DLog.v("Next Map Id: "+map_id);
		return map_id;
	}
	
	private String previousMapId()
	{
		// "1" gives 0, which wraps to map_count, so with 4 levels the result is "4".
		int id = Integer.parseInt(mapId) - 1; // previous map id, wrapping from the first level to the last
		if(id == 0)
			id = map_count;
		return String.valueOf(id);
	}
	
	@Override
	public void onChildCountChanged(int count, int selected){/*UNUSED*/}

	public void setAmenities(ArrayList<Amenity> amenities)
	{
		this.amenities = amenities;
		setupIcons();
	}
	
	/**
	 * Keeps only locations whose level equals mapId, so nothing matches before a level is chosen;
	 * map is still null before initMapWebView.
	 */
	private void setupIcons()
	{
		//filter out the non-mapId level
		ArrayList<Location> to_draw = new ArrayList<Location>();
		for(Amenity a: amenities)
			for(Location l: a)
				if(String.valueOf(l.level).equals(mapId))
					to_draw.add(l);
		
		if(null != map)
			map.setMapLocations(to_draw);
	}
	
	@Override
	public void onMapWebViewLoaded() 
	{
		// venueId is already set here, because initMap stores it before the page starts loading.
		setMapId("1");
		
		// setMapId only redraws when the id changes, so this call still draws icons when mapId was
		// already "1", as when the page finishes loading again.
		if(amenities != null)
		{
			//if amenities are already set from calling set amenities, but didnt draw them because it wasnt initialzed.
			DLog.v("Calling setup icons from callback");
			setupIcons();
		}
	}
	
	public void setSeatingLocation(SeatingLocation loc)
	{
	}

	/**
	 * Uses map, so initMap must run first.
	 */
	public void setParentActivity(WebLocatorActivity parent_activity) 
	{
		this.parent_activity = parent_activity;
		map.setAmenityDetailListener(parent_activity);
	}

	@Override
	public void onSelectedChildChanged(int position) 
	{
		// position is 0-based; -1 only moves the dot, and picking the current level does not
		// reload it.
		if(changingMaps) return;
		level_selecter.setSelectedDot(position);
		// change maps here.
		if(position != -1)
		{
			String new_id = String.valueOf(position + 1);
			if(new_id.equals(mapId))
				return;
			else
				setMapId(new_id);
		}
	}
	
	/**
	 * Pauses the web view whenever it is hidden and resumes it when shown; map must already exist.
	 */
	@Override
	public void setVisibility(int visibility) 
	{
		if(visibility != View.VISIBLE)
			map.onPause();
		else
			map.onResume();
		
		super.setVisibility(visibility);
	}
	
	public void pauseSurfaceView()
	{
		map.onPause();
	}

}
