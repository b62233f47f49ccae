/*
 * Holds one circular region read from an XML node and tests whether a location fix lies inside it,
 * allowing for the fix's reported accuracy; its public entered flag starts as false.
 */
package com.belravel.nba.mobile.geofence.model;

import android.location.Location;

import com.belravel.common.android.util.DLog;
import com.belravel.common.android.xml.Node;

import java.io.Serializable;

public class CircularRegion implements Serializable {
	public String id;
	public double latitude;
	public double longitude;
	public float radius;
	public boolean entered = false;
	
	public CircularRegion(Node xml)
	{
		Node center = xml.getChildWithName("Center");
		// Missing Latitude, Longitude or Radius children fall back to 0.
		latitude = center.getFloatChildWithName("Latitude", 0);
		longitude = center.getFloatChildWithName("Longitude", 0);
		radius = xml.getFloatChildWithName("Radius", 0);
		id = xml.getTextForChild("ID");				
	}
	
	public boolean contains(Location location) {
        float[] results=new float[2];
        Location.distanceBetween(location.getLatitude(),location.getLongitude(),latitude,longitude,results);
        float minDistance = results[0] - location.getAccuracy();
        // Containment is decided by the distance minus twice the accuracy; the single-accuracy
        // value is only logged.
        float maxDistance = results[0] - (location.getAccuracy()*2);
        DLog.v("GEOFENCE", "Distance = " + results[0] + (results[0] < radius ? "less than" : "more than") + " radius: " + radius);
        DLog.v("GEOFENCE", "Distance - accuracy = " + minDistance + (minDistance < radius ? " less than": " more than") + " radius: " + radius);
        DLog.v("GEOFENCE", "Distance - accuracy*2 = " + maxDistance + (maxDistance < radius ? " less than": " more than") + " radius: " + radius);
        // e.g. a point 150 m away with 30 m accuracy gives 150 - 60 = 90, which is inside a 100 m
        // radius; the less accurate the fix, the more likely a match.
        return maxDistance < radius;
    }
}
