/*
 * Backs a list that switches among three modes: top-level category names, the subcategory names of
 * one chosen category, and amenities that have a location visible from the user's seating section.
 * Each mode setter changes which collection getCount, getItem and getView read. The amenity
 * setters rebuild visibleAmenities at once, sorted by Amenities.sortAmenities against the user
 * location. Registered observers are ignored, so nothing is notified from here when the mode, data
 * or location change.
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
import com.belravel.nba.mobile.locator.data.Categories;
import com.belravel.nba.mobile.locator.data.Location;
import com.belravel.nba.mobile.locator.data.SeatingLocation;

import java.util.ArrayList;

public class CategoryListAdapter extends GenericListAdapter
{
	private Categories categories;
	private ArrayList<String> subcategories;
	private ArrayList<Amenity> amenities;
	/**
	 * The constructor's amenity list, kept so setCategoryMode and the no-argument
	 * setSubcategoryMode can restore it after setAmenitiesMode replaced amenities.
	 */
	private ArrayList<Amenity> allAmenities;
	/**
	 * Subset of amenities with at least one location visible from user_location, rebuilt by
	 * getVisibleAmenities; each amenity appears at most once.
	 */
	private ArrayList<Amenity> visibleAmenities;
	private SeatingLocation user_location;
	private Mode mode;
	
	public enum Mode
	{
		CATEGORY,
		SUBCATEGORY,
		AMENITIES;
	}

	public CategoryListAdapter(Context context, Categories categories, ArrayList<Amenity> amenities)
	{
		super(context);
		this.allAmenities = amenities;
		this.categories = categories;
		this.mode = Mode.CATEGORY;
		// A default location, so getVisibleAmenities, called just below, has an int_name to test
		// against before any setUserLocation call.
		user_location = new SeatingLocation();

		setAmenities(amenities);
	}

	@Override
	public View getView( int pos, View v, ViewGroup parent )
	{
		// Category and subcategory rows share the pick-list layout and show a String; amenity rows
		// use the location layout, matching getItemViewType so a recycled view always comes from
		// the same layout.
		switch(mode)
		{
		case CATEGORY:
		case SUBCATEGORY:
			if(v == null)
				v = inflate.inflate(R.layout.fanzone_locator_list_pick_list_item,null);

			String name = (String)getItem(pos);
			format.formatTextView(v,R.id.list_pick_list_item_label, name);
			break;
		case AMENITIES:
			if(v == null)
				v = inflate.inflate(R.layout.fanzone_locator_activity_list_item_location,null);

			Amenity amenity = (Amenity)getItem(pos);
			format.formatTextView(v,R.id.locator_activity_list_item_location_name, amenity.name);

			// Collects this amenity's locations visible from the user's section; visible sections
			// 101 and 105 give "Sections: 101, 105", a single one gives "Section: 101".
			ArrayList<Location> visible = new ArrayList<Location>();
			for(Location l: amenity){
				if(l.isVisibleFromSection(user_location.int_name))
					visible.add(l);
			}
			int count = visible.size();

			// With no visible location the sections label is not written.
			if(count > 0)
			{
				StringBuffer sb = new StringBuffer();
				if(count == 1)
					sb.append("Section: ");
				else
					sb.append("Sections: ");
				// Every section but the last is followed by a comma; the last is appended alone,
				// which needs count of at least one.
				for(int i = 0; i < count -1; ++i)
					sb.append(String.valueOf(visible.get(i).section)).append(", ");
				sb.append(String.valueOf(visible.get(count - 1).section));
				format.formatTextView(v, R.id.locator_activity_list_item_location_sections, sb.toString());
			}

			break;
		}

		return v;
	}

	public SeatingLocation getUserLocation()
	{
		return this.user_location;
	}

	public void setUserLocation( SeatingLocation user_location)
	{
		this.user_location = user_location;
		// Rebuilds the visible list so counts and rows follow the new section.
		getVisibleAmenities();
	}

	public void setAmenitiesMode(ArrayList<Amenity> amenities)
	{
		this.mode = Mode.AMENITIES;
		setAmenities(amenities);
	}
	
	/**
	 * A null list becomes empty so the loops in getVisibleAmenities always have something to
	 * iterate; the list is stored as given.
	 */
	private void setAmenities(ArrayList<Amenity> amenities)
	{
		if(amenities == null)
			amenities = new ArrayList<Amenity>();
		this.amenities = amenities;
		getVisibleAmenities();
	}

	public ArrayList<Amenity> visibleAmenities()
	{
		return this.visibleAmenities;
	}

	/**
	 * Rebuilds visibleAmenities: each amenity is added once, on its first visible location, and
	 * the result is sorted against the current user location.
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

	/**
	 * Swaps in the named category's subcategory list without touching amenities; in this mode
	 * getCount and getItem read subcategories.
	 */
	public void setSubcategoryMode(String category)
	{
		this.subcategories = (ArrayList<String>)categories.get(category);
		this.mode = Mode.SUBCATEGORY;
	}
	
	/**
	 * Keeps the previous subcategories, so it relies on the String overload having been called
	 * before.
	 */
	public void setSubcategoryMode()
	{
		this.mode = Mode.SUBCATEGORY;
		setAmenities(allAmenities);
	}

	public void setCategoryMode()
	{
		this.mode = Mode.CATEGORY;
		setAmenities(allAmenities);
	}

	public Mode getMode()
	{
		return this.mode;
	}
	
	/**
	 * CATEGORY falls under default and reads the category names.
	 */
	@Override
	public int getCount() 
	{
		switch(mode)
		{
		case AMENITIES:
			return visibleAmenities.size();
		case SUBCATEGORY:
			return subcategories.size();
		default:
			return categories.getCategories().size();
		}
	}

	@Override
	public Object getItem( int pos ) 
	{
		switch(mode)
		{
		case AMENITIES:
			return visibleAmenities.get(pos);
		case SUBCATEGORY:
			return subcategories.get(pos);
		default:
			return categories.getCategories().get(pos);
		}
	}

	/**
	 * Every row reports id 0, consistent with hasStableIds returning false.
	 */
	@Override
	public long getItemId( int pos ) 
	{
		return 0;
	}

	/**
	 * Type 1 for amenity rows and 0 for pick-list rows; getViewTypeCount has to stay at least 2
	 * for these values.
	 */
	@Override
	public int getItemViewType( int pos ) 
	{
		switch(mode)
		{
		case AMENITIES:
			return 1;
		default:
			return 0;
		}
	}

	@Override
	public int getViewTypeCount() 
	{
		return 2;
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
