/*
 * Builds one player entry from an XML node: it reads the id and depth attributes and the name and
 * image URL children, then scans the optional Stats child for named values. Those values become
 * two display lines, in a goalie form (goals-against average, save percentage, wins) or a skater
 * form (goals, assists, points), chosen by the type passed in.
 */
package com.belravel.nba.mobile.lines.data;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;
import java.util.ArrayList;

public class LinesPlayer implements Serializable
{
    private static final long serialVersionUID = -5675892404395293969L;
    public static final int MAX_STAT_ITEMS = 3;
    public String id;
    public String name;
    public String imageUrl;
    public ArrayList<String> stats;

    public String depth;


    public enum Type{
        SKATER,
        GOALIE
    }

    public String statLine1;
    public String statLine2;

    public LinesPlayer(Node node, Type type)
    {
        this.stats = new ArrayList<String>(MAX_STAT_ITEMS);

        this.id = node.getAttributeWithName("Id");
        this.depth = node.getAttributeWithName("Depth");
        this.name = node.getTextForChild("Name");
        this.imageUrl = node.getTextForChild("ImageUrl");

        Node statsNode = node.getChildWithName("Stats");
        // Without a Stats child, statLine1 and statLine2 stay null rather than empty.
        if(statsNode!=null){
            // Empty defaults mean a missing stat shows as a blank before its label; for example,
            // no W child yields " W".
            String G="",A="",P="";
            String W="",GAA="",SV="";
            // Children with unknown names are ignored, and if a name repeats, the last value read
            // wins.
            for(Node statNode : statsNode.getAllChildren()){
                if("G".equals(statNode.getAttributeWithName("Name"))){
                    G = statNode.getAttributeWithName("Value");
                }else if("A".equals(statNode.getAttributeWithName("Name"))){
                    A = statNode.getAttributeWithName("Value");
                }else if("P".equals(statNode.getAttributeWithName("Name"))){
                    P = statNode.getAttributeWithName("Value");
                }else if("W".equals(statNode.getAttributeWithName("Name"))){
                    W = statNode.getAttributeWithName("Value");
                }else if("GAA".equals(statNode.getAttributeWithName("Name"))){
                    GAA = statNode.getAttributeWithName("Value");
                }else if("SV%".equals(statNode.getAttributeWithName("Name"))){
                    SV = statNode.getAttributeWithName("Value");
                }
            }
            // Example goalie with GAA 2.10, SV% .925 and W 30: statLine1 is "2.10 GAA - .925 SV%"
            // and statLine2 is "30 W".
            if(type==Type.GOALIE){
                statLine1 = GAA + " GAA - " + SV + " SV%";
                statLine2 = W + " W";
            }else{
                statLine1 = G + " G - " + A + " A";
                statLine2 = P + " PTS";
            }
        }
    }
}
