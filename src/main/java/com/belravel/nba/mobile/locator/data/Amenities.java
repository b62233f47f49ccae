/*
 * Parses a list of Amenity child nodes into amenities, kept both in document order and in a map
 * keyed by id, and sorts amenity lists for a given seat. sortAmenities first orders each amenity's
 * own locations with LocationComparator. It then orders the amenities with AmenityComparator,
 * which looks only at each amenity's first location, so the two sorts must run in that order.
 * LocationComparator ranks locations on the seat's level ahead of the rest, orders those by
 * angular distance from the seat's radial, and otherwise falls back to names.
 */
package com.belravel.nba.mobile.locator.data;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class Amenities extends HashMap<String, Amenity> implements Serializable
{	
	private static final long serialVersionUID = -5936630567525739957L;
	/**
	 * Document-order copy of the map's values; an id seen twice stays twice here, while the map
	 * keeps only the later amenity.
	 */
	private ArrayList<Amenity> amenities;
	
	private static final String NODE_AMEN="Amenity";

	public Amenities(Node n)
	{
		amenities = new ArrayList<Amenity>();
		for(Node amen: n.getChildrenWithName(NODE_AMEN))
		{
			Amenity aObj = new Amenity(amen);
			amenities.add(aObj);
			super.put(aObj.id, aObj);
		}
	}


	public ArrayList<Amenity> getAllAmenities()
	{
		return amenities;
	}
	
	public static void sortAmenities(ArrayList<Amenity> amenities, SeatingLocation user_location)
	{
		LocationComparator l_cmp = new LocationComparator(user_location);
		
		for(Amenity amenity : amenities)
		{
			// Each Amenity is itself a list of locations, so this moves its location nearest the
			// seat to index 0, which AmenityComparator then relies on.
			Collections.sort(amenity, l_cmp);
		}
		
		// Amenities with no locations go after the others and are ordered by name among
		// themselves.
		Collections.sort(amenities, new AmenityComparator(user_location));
	}
	
	//---------------------------------------------------------------------------------------------------

	private static class AmenityComparator implements Comparator<Amenity>
	{
		private LocationComparator location_comp;
		
		public AmenityComparator( SeatingLocation user_location ) 
		{
			this.location_comp = new LocationComparator(user_location);
		}		
		@Override
		public int compare(Amenity a1, Amenity a2) 
		{
			if(a1.size() >= 1 && a2.size() >= 1)
			{
				return location_comp.compare(a1.get(0), a2.get(0));
			}
			else if(a1.size() >= 1)
			{
				return -1;
			}
			else if(a2.size() >= 1)
			{
				return 1;
			}
			else
			{
				//If neither has locations, just compare their names.
				return a1.name.compareTo(a2.name);
			}
		}
	}
	
	//---------------------------------------------------------------------------------------------------

	private static class LocationComparator implements Comparator<Location>
	{
		private int user_radial;
		private SeatingLocation user_location;
		
		public LocationComparator(SeatingLocation user_location)
		{
			this.user_location = user_location;
			// The radial is cached once, while level is read from user_location on each compare.
			this.user_radial = user_location.radial;
		}
		
		@Override
		public int compare(Location l1, Location l2) 
		{
			
			int radial1 = l1.radial;
			int radial2 = l2.radial;
			
			// A seat radial outside 0..360, such as the -1 SeatingLocation gets for a missing
			// attribute, turns off every level and distance rule and sorts purely by name.
			if(user_radial < 0 || user_radial > 360)
			{
				return l1.name.compareTo(l2.name);
			}
			
			if( !(0 <= radial1 && radial1 <= 360) && !(0 <= radial2 && radial2 <= 360))
			{
				return l1.name.compareTo(l2.name);
			}
			
			int user_level = user_location.level;
			int level1 = l1.level;
			int level2 = l2.level;
			
			// When exactly one location shares the seat's level, that one wins; if both are
			// off-level, names decide; if both are on-level, radial distance decides.
			if(user_level == level1 && user_level != level2)
			{
				return -1;
			}
			else if(user_level == level2 && user_level != level1)
			{
				return  1;
			}
			else if(user_level != level1 && user_level != level2)
			{
				return l1.name.compareTo(l2.name);
			}
			else
			{
				int d1 = getDistance(user_radial, radial1);
				int d2 = getDistance(user_radial, radial2);
				
				if(d1 < d2)
				{
					return -1;
				}
				else if (d2 < d1)
				{
					return 1;
				}
				
				return l1.name.compareTo(l2.name);
			}
		}  // End compare
		
		/**
		 * Returns the shorter way round the circle between two radials, never more than 180 for
		 * inputs in 0..360: r1=10, r2=350 gives |10-350|=340, which exceeds 180 and becomes
		 * 360-340=20, while r1=10, r2=100 gives 90.
		 */
		private static int getDistance(int r1, int r2)
		{
			int secondRightLimit = 360;
			int firstRightLimit = 180;
			
			if(0 <= r1 && r1 < firstRightLimit)
			{
				if(0 <= r2 && r2 < firstRightLimit)
				{
					return Math.abs(r1 - r2);
				}
				else
				{
					int dist = Math.abs(r1 - r2);
					if(dist > firstRightLimit)
					{
						return (secondRightLimit - dist);
					}
					else
					{
						return dist;
					}
				}
				
			}
			else if(firstRightLimit <= r2 && r2 < secondRightLimit)
			{
				return Math.abs(r1 - r2);
			}
			else
			{
				int dist = Math.abs(r1 - r2);
				if(dist > firstRightLimit)
				{
					return (secondRightLimit - dist);
				}
				else
				{
					return dist;
				}
			}
			
		}// end method getDistance(int, int)
	}// end class LocationComparator

}
