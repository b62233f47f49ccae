/*
 * Shows amenities that have at least one location visible from the user's seating section, one row
 * per amenity with its name and the visible section numbers. setAmenities and setUserLocation both
 * rebuild the filtered, sorted visibleAmenities list that getCount, getItem and getView read.
 * Registered observers are ignored, so the list view is not notified when either setter runs.
 */
package com.belravel.nba.mobile.locator.list;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

import com.belravel.common.android.ui.GenericListAdapter;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.locator.data.Amenities;
import com.belravel.nba.mobile.locator.data.Amenity;
import com.belravel.nba.mobile.locator.data.Location;
import com.belravel.nba.mobile.locator.data.SeatingLocation;

import java.util.ArrayList;

public class SearchListAdapter extends GenericListAdapter
{
	private ArrayList<Amenity> amenities;
	private ArrayList<Amenity> visibleAmenities;
	private SeatingLocation user_location;

	public SearchListAdapter(Context context, ArrayList<Amenity> amenities)
	{
		super(context);
		user_location = new SeatingLocation(); // initialize to something no matter what. in case we don't reset it, we don't get nullpointers all over the place.
		setAmenities(amenities);
	}

	@Override
	public View getView( int pos, View v, ViewGroup parent )
	{
		if(v == null)
			v = inflate.inflate(R.layout.fanzone_locator_activity_list_item_location,null);

		// Only visible locations are listed: an amenity in sections 101, 105 and 220, where 220 is
		// not visible, shows "Sections: 101, 105".
		Amenity amenity = (Amenity)getItem(pos);
		format.formatTextView(v,R.id.locator_activity_list_item_location_name, amenity.name);

		ArrayList<Location> visible = new ArrayList<Location>();
		for(Location l: amenity){
			if(l.isVisibleFromSection(user_location.int_name))
				visible.add(l);
		}
		int count = visible.size();

		if(count > 0)
		{
			StringBuffer sb = new StringBuffer();
			if(count == 1)
				sb.append("Section: ");
			else
				sb.append("Sections: ");
			// Comma after each section but the last; count is at least 1 here, so index count - 1
			// is valid.
			for(int i = 0; i < count -1; ++i)
				sb.append(String.valueOf(visible.get(i).section)).append(", ");
			sb.append(String.valueOf(visible.get(count - 1).section));
			format.formatTextView(v, R.id.locator_activity_list_item_location_sections, sb.toString());
		}

		return v;

	}


	public SeatingLocation getUserLocation()
	{
		return this.user_location;
	}

	public void setUserLocation(SeatingLocation user_location)
	{
		this.user_location = user_location;
		getVisibleAmenities();
	}

	public ArrayList<Amenity> visibleAmenities()
	{
		return this.visibleAmenities;
	}

	/**
	 * Null becomes an empty list so getVisibleAmenities can iterate; the list is stored as given.
	 */
	public void setAmenities(ArrayList<Amenity> amenities)
	{
		if(amenities == null)
			amenities = new ArrayList<Amenity>();
		this.amenities = amenities;
		getVisibleAmenities();
	}

	/**
	 * Builds a fresh list on each call, adding an amenity once on its first visible location, then
	 * sorts it with the current user location.
	 */
	private void getVisibleAmenities()
	{
		this.visibleAmenities = new ArrayList<Amenity>();

		for(Amenity a: amenities)
		{
			for(Location l: a)
			{
				if(l.isVisibleFromSection(user_location.int_name))
				{
					visibleAmenities.add(a);
					break; // breaks out of the inner for
				}
			}
		}
		Amenities.sortAmenities(visibleAmenities, user_location);
	}


	@Override
	public int getCount() 
	{
		return visibleAmenities.size();
	}

	@Override
	public Object getItem( int pos ) 
	{
		return visibleAmenities.get(pos);
	}

	/**
	 * All rows share id 0 and a single view type, so a recycled view always comes from the
	 * location layout.
	 */
	@Override
	public long getItemId( int pos ) 
	{
		return 0;
	}

	@Override
	public int getItemViewType( int pos ) 
	{
		return 0;
	}

	@Override
	public int getViewTypeCount() 
	{
		return 1;
	}

	@Override
	public boolean hasStableIds() 
	{
		return false;
	}

	@Override
	public boolean isEmpty() 
	{
		return getCount() == 0;
	}

	@Override
	public void registerDataSetObserver( DataSetObserver observer ) 
	{
	}

	@Override
	public void unregisterDataSetObserver( DataSetObserver observer ) 
	{
	}

	@Override
	public boolean areAllItemsEnabled() 
	{
		return true;
	}

	@Override
	public boolean isEnabled( int pos ) 
	{
		return true;
	}
	
}
