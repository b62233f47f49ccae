/*
 * Holds one head-to-head statistic read from an XML node: home and away labels and values, a graph
 * type, and the maxima used to scale them. The constructor reads every field from node attributes
 * and fills in missing maxima with derived defaults.
 */
package com.belravel.common.android.util;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;

public class HeadToHeadGraphStatValue implements Serializable{
    private static final long serialVersionUID = -7930488569682365336L;
	
    private static final String ATTR_NAME = "Name";
    private static final String ATTR_MAX = "Max";

    public String name;
    public String homeText;
    public String awayText;
    public float homeValue;
    public float awayValue;
    public GraphType type;
    public boolean relative;
    public float max;

    // Per-team maximums, defaulting to max
    public float homeMax;	// Home team max
    public float awayMax;	// Away team max

    public boolean reverse;

    public HeadToHeadGraphStatValue(Node n){
    	this.type = GraphType.fromString(n.getAttributeWithName("Type"));
    	this.name = n.getAttributeWithName(ATTR_NAME);
    	this.homeText = n.getAttributeWithName("Home");
    	this.awayText = n.getAttributeWithName("Away");
    	this.homeValue = n.getFloatAttributeWithName("HomeValue", 0.0f);
    	this.awayValue = n.getFloatAttributeWithName("AwayValue", 0.0f);
    	this.reverse = n.getBooleanAttributeWithName("Reverse");
    	
    	
        // Without a Max attribute, the scale is the sum of both values; for example, HomeValue 12
        // and AwayValue 8 give max 20.
        if (n.hasAttributeWithName(ATTR_MAX))
        {
        	max = n.getFloatAttributeWithName(ATTR_MAX, 0.0f);
        }
        else{
        	max = homeValue + awayValue;
        }
        
        // Per-team maxima fall back to the shared max when absent, so both sides use one scale
        // unless a node overrides it.
        if (n.hasAttributeWithName("HomeMax"))
        	homeMax = n.getFloatAttributeWithName("HomeMax");
        else
        	homeMax = max;
        
        if (n.hasAttributeWithName("AwayMax"))
        	awayMax = n.getFloatAttributeWithName("AwayMax");
        else
        	awayMax = max;
    	
    }
    
    public enum GraphType {
        LIN_ABS, LIN_REL, PCT_ARC;

        /**
         * Matches the codes A, R and P case-insensitively; any other code defaults to LIN_ABS.
         */
        public static GraphType fromString(String value) {
            if (value.toUpperCase().equals("A"))
                return LIN_ABS;
            if (value.toUpperCase().equals("R"))
                return LIN_REL;
            if (value.toUpperCase().equals("P"))
                return PCT_ARC;
            return LIN_ABS;
        }
    }

}
