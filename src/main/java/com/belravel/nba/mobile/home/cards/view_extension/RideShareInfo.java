/*
 * Reads the RideShareInfo child of the given XML node into public fields. Service and Direction
 * keep only values matching the constants; coordinates and place details come from an optional
 * Location child; style comes from the Style child.
 */
package com.belravel.nba.mobile.home.cards.view_extension;

import com.belravel.common.android.xml.Node;

public class RideShareInfo
{
    public @interface Service {}
    public static final String UBER = "Uber";

    public @interface Direction {}
    public static final String TO_VENUE = "ToVenue";
    public static final String FROM_VENUE = "FromVenue";

    public String service;
    public String direction;
    public double lat;
    public double lon;
    public String name;
    public String id;
    public String address;
    public String style;

    public RideShareInfo(Node parent)
    {
        Node parseNode = parent.getChildWithName("RideShareInfo");
        if(parseNode.hasAttributeWithName("Service")){
            String serviceAttr = parseNode.getAttributeWithName("Service");
            // The comparison is case-sensitive, and any value other than "Uber" leaves service
            // null.
            if(serviceAttr.equals(UBER)){
                this.service = UBER;
            }
        }
        if(parseNode.hasAttributeWithName("Direction")){
            String directionAttr = parseNode.getAttributeWithName("Direction");
            if(directionAttr.equals(TO_VENUE)){
                this.direction = TO_VENUE;
            }
            else if(directionAttr.equals(FROM_VENUE)){
                this.direction = FROM_VENUE;
            }
        }
        // Without a Location child, lat and lon stay 0.0 and name, id and address stay null.
        if(parseNode.hasChildWithName("Location")){
            Node locationNode = parseNode.getChildWithName("Location");
            // Double.valueOf throws NumberFormatException on a non-numeric coordinate, which
            // aborts the whole constructor.
            lat = Double.valueOf(locationNode.getChildWithName("Geo").getAttributeWithName("Latitude"));
            lon = Double.valueOf(locationNode.getChildWithName("Geo").getAttributeWithName("Longitude"));
            name = locationNode.getTextForChild("Name");
            id = locationNode.getTextForChild("Id");
            address = locationNode.getTextForChild("Address");
        }

        style = parseNode.getTextForChild("Style");
    }
}
