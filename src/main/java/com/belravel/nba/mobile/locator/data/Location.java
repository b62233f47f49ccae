/*
 * Holds one placed occurrence of an amenity: level, radial, section and x/y, plus name, id, type
 * and menu flag. One constructor reads venue attributes and copies identity fields from the parent
 * Amenity. The other rebuilds a location from child-element text and leaves parentAmenity null.
 * toNetworkString writes the fields back out as a Location node.
 */
package com.belravel.nba.mobile.locator.data;

import com.belravel.common.android.util.DLog;
import com.belravel.common.android.xml.Node;

import java.io.Serializable;

public class Location implements Serializable {

	private static final long serialVersionUID = 1189123129L;
	
	public String name, id, section;
	public Amenity.Type type;
	public boolean hasMenu;
	public int level, radial;

	public float x, y;

	private static final String ATTR_LVL = "Level", ATTR_X = "X", ATTR_Y = "Y",
			ATTR_RAD = "Radial", ATTR_SEC = "Section";
	
	public Amenity parentAmenity;

	public Location(Node n, Amenity a) {
		parentAmenity = a;
		
		name = a.name;
		hasMenu = a.hasMenu();

		id = a.id;
		type = a.type;

		// A missing level or radial becomes -1; a -1 radial falls outside the 0..360 range
		// LocationComparator checks.
		level = n.getIntAttributeWithName(ATTR_LVL, -1);
		radial = n.getIntAttributeWithName(ATTR_RAD, -1);

		x = n.getFloatAttributeWithName(ATTR_X, 0);
		// Y is stored flipped: an attribute of 0.25 gives y = 0.75, and a missing one gives 1.
		y = 1 - n.getFloatAttributeWithName(ATTR_Y, 0);

		section = n.getAttributeWithName(ATTR_SEC);
	}

	public Location(Node n)
	{
		name = n.getTextForChild("name");
		id = n.getTextForChild("id");
		type = Amenity.Type.fromString(n.getTextForChild("type"));
		// Boolean.valueOf gives true only for the text "true" in any case; anything else,
		// including no text, gives false.
		hasMenu = Boolean.valueOf(n.getTextForChild("HasMenu"));
		
		String levelString = n.getTextForChild("level");
		try 
		{
			// Unparsable level or radial text is logged and replaced by -1, matching the attribute
			// constructor; bad x or y text becomes 0.
			level = Integer.valueOf(levelString);
		}
		catch (NumberFormatException e)
		{
			DLog.e("Unable to parse attribute ("+name+") of node ("+name+") as float",e);
			level = -1;
		}
		
		String radialString = n.getTextForChild("radial");
		try 
		{
			radial = Integer.valueOf(radialString);
		}
		catch (NumberFormatException e)
		{
			DLog.e("Unable to parse attribute ("+name+") of node ("+name+") as float",e);
			radial = -1;
		}
		
		String xString = n.getTextForChild("x");
		try 
		{
			x = Float.valueOf(xString);
		}
		catch (NumberFormatException e)
		{
			DLog.e("Unable to parse attribute ("+name+") of node ("+name+") as float",e);
			x = 0;
		}
		
		String yString = n.getTextForChild("y");
		try 
		{
			y = Float.valueOf(yString);
		}
		catch (NumberFormatException e)
		{
			DLog.e("Unable to parse attribute ("+name+") of node ("+name+") as float",e);
			y = 0;
		}
		
		section = n.getTextForChild("section");
	}
	
	public String toNetworkString()
	{
		Node loc = new Node("Location");
		
		Node l = new Node("Level");
		l.text = String.valueOf(level);
		
		Node xn = new Node("X");
		xn.text = String.valueOf(x);
		
		Node yn = new Node("Y");
		yn.text = String.valueOf(y);
		
		Node r = new Node("Radial");
		r.text = String.valueOf(radial);
		
		Node s = new Node("Section");
		s.text = section;
		
		Node na = new Node("Name");
		na.text = name;
		
		Node i = new Node("Id");
		i.text = id;
		
		Node ty = new Node("Type");
		// type is never null here, since both constructors set it through Amenity.Type.fromString,
		// directly or via the parent amenity.
		ty.text = type.name();
		
		Node hi = new Node("HasMenu");
		hi.text = String.valueOf(hasMenu);

		loc.addChild(na);
		loc.addChild(i);
		loc.addChild(ty);
		loc.addChild(l);
		loc.addChild(xn);
		loc.addChild(yn);
		loc.addChild(r);
		loc.addChild(s);
		loc.addChild(hi);
		
		return loc.toNetworkString();
	}

	public boolean equals(Object o)
	{
		if(!(o instanceof Location))
			return false;
		
		Location l = (Location)o;
		boolean sameSection = (l.section == null) ? section == null : l.section.equals(section);
		// Compares name, level, section (null-safe), x and y exactly; id, radial, type and hasMenu
		// do not count.
		return l.name.equals(name) && l.level == level && sameSection && l.x == x && l.y == y;
	}
	
	public boolean isVisibleFromSection(int sectionId) {
		return true;
	}
}
