package com.belravel.common.android.location;

import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.DateFormatter;
import com.belravel.common.android.xml.Node;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;

/**
 * Represents an object that has an ID, geofence ID, start and end time, order, and an HashMap of string-string entry values.
 * 
 */
public class YCGeofenceState implements Serializable, Comparable {
    
    public String id;
    public String geofenceId;
    public int order;
    public Date start;
    public Date end;
    public HashMap<String,String> entries;
        
    public YCGeofenceState(Node node){
            
        // get the id and geofence id
        id = node.getTextForChild("ID");
        geofenceId = node.getTextForChild("GeofenceID");
            
        // get the order
        order = node.getIntChildWithName("Order",0);
            
        // get the start date
        try{
           	// A missing or unparsable StartTime is only logged, leaving start null, which hasBegun
           	// treats as already begun.
           	start = DateFormatter.parseIso8601(node.getTextForChild("StartTime"));
        }catch (Exception e)
        {
        	DLog.e("Error parsing geofence start from " + node.getTextForChild("StartTime"), e);
        }
        
        // get the end date
        try{
           	// A missing or unparsable EndTime leaves end null, which hasExpired treats as never
           	// expiring.
           	end = DateFormatter.parseIso8601(node.getTextForChild("EndTime"));
        }catch (Exception e)
        {
        	DLog.e("Error parsing geofence end from " + node.getTextForChild("EndTime"), e);
        }
                        
        // The Entries child is dereferenced without a null check, so a node without it makes the
        // constructor throw.
        Node entries_node = node.getChildWithName("Entries");
        entries = new HashMap<String,String>();
        // Duplicate keys keep the value of the last Entry read.
        for (Node child : entries_node.getChildrenWithName("Entry"))
             entries.put(child.getTextForChild("Key"),child.getTextForChild("Value"));
    }
    
    /**
     * Checks whether the start date to this event has already passed and the event has started
     */
    public boolean hasBegun(){
        // A state with no start time counts as active from the beginning.
        if (this.start == null) return true;
        Date now = new Date();
        return now.after(this.start);
    }
    
    /**
     * Checks whether the end date to this event has expired
     */
    public boolean hasExpired(){
        // A state with no end time never expires.
        if (this.end == null) return false;
        return (new Date()).after(this.end);
    }
    
    
    /**
     * Compares the passed in object to this object using the state's order
     */
    @Override
    public int compareTo(Object o) {
        //Sort orders from least to greatest
    	if (o instanceof YCGeofenceState && order < ((YCGeofenceState)o).order)                          
            return -1;
        else if (o instanceof YCGeofenceState && order == ((YCGeofenceState)o).order)
            return 0;
        else
            return 1;
    }
    
    /**
     * Checks if this state is equal to the object passed in by comparing the objects identifiers
     */
    @Override
    public boolean equals(Object o) {
        // Equality and hashing use only id, so two states with the same ID but different entries
        // or times count as equal.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        YCGeofenceState that = (YCGeofenceState) o;

        return id.equals(that.id);
    }
    
    /**
     * Returns the hash code of this geofence state's identifier
     */
    @Override
    public int hashCode() {
        return id.hashCode();
    }
    
    /**
     * Returns the state's id and geofence id in a string
     */
    @Override
    public String toString() {
        return "YCGeofenceState{" +
                "id='" + id + '\'' +
                ", geofenceId='" + geofenceId + '\'' +
                '}';
    }
            
}
