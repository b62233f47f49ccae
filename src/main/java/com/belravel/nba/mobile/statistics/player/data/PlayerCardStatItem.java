/*
 * Parses one player card stat entry from a node's attributes. Each value is copied only when its
 * attribute exists, and the Type text is matched against five known graph names. The value and the
 * maximum are also parsed into floats. Absent attributes leave the strings null and the numbers 0.
 */
package com.belravel.nba.mobile.statistics.player.data;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;

/**
 * A model object to store data for player card stat item data
 */
public class PlayerCardStatItem implements Serializable{

    public String title;
    public String graphType;
    public String stat;
    public String statValue;
    public float statValueNum;
    public String statMax;
    public float statMaxNum;
    /**
     * Constructor that creates a PlayerCardStat for the given node
     * @param node  the node to process in creating the object
     */
    public PlayerCardStatItem(Node node) {
        if(node.hasAttributeWithName("Title"))
            title = node.getAttributeWithName("Title");

        // Matching is exact and case-sensitive, so other text such as "bar" leaves graphType null.
        // Each recognized name maps to a constant with the same text, so graphType ends up equal
        // to the attribute.
        if(node.hasAttributeWithName("Type")){
            if(node.getAttributeWithName("Type").equals("Bar"))
                graphType = GraphType.BAR;
            else if(node.getAttributeWithName("Type").equals("PercentCircle"))
                graphType = GraphType.PERCENT_CIRCLE;
            else if(node.getAttributeWithName("Type").equals("Circle"))
                graphType = GraphType.CIRCLE;
            else if(node.getAttributeWithName("Type").equals("TextBox"))
                graphType = GraphType.TEXT_BOX;
            else if(node.getAttributeWithName("Type").equals("HalfCircle"))
                graphType = GraphType.HALF_CIRCLE;
        }
        if(node.hasAttributeWithName("Stat"))
            stat = node.getAttributeWithName("Stat");
        if(node.hasAttributeWithName("StatValue")){
            statValue = node.getAttributeWithName("StatValue");
            try{
                // A value that does not parse, such as "N/A", prints a stack trace and leaves
                // statValueNum at 0 while statValue keeps the raw text. "45.6" gives 45.6f.
                statValueNum = Float.valueOf(statValue);
            }catch(NumberFormatException e){
                e.printStackTrace();
            }
        }
        if(node.hasAttributeWithName("StatMax")){
            statMax = node.getAttributeWithName("StatMax");
            try{
                statMaxNum = Float.valueOf(statMax);
            }catch(NumberFormatException e){
                e.printStackTrace();
            }
        }

    }

    /**
     * Utility interface used to contain graph type names
     */
    public @interface GraphType {
        /**
         * Used only to hold String constants, whose values match the Type attribute text read
         * above.
         */
        String PERCENT_CIRCLE = "PercentCircle";
        String TEXT_BOX= "TextBox";
        String BAR = "Bar";
        String HALF_CIRCLE = "HalfCircle";
        String CIRCLE = "Circle";
    }
}
