/*
 * Holds the TriCode, Name and Mascot attributes of one team node, copied once at construction; it
 * is Serializable, matching its use as a field of IcetrackerData.
 */
package com.belravel.nba.mobile.gamestats.icetracker.data;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;

public class IcetrackerTeam implements Serializable{

    private final static String ATTR_TRI = "TriCode";

    private final static String ATTR_NAME = "Name";

    private final static String ATTR_MASCOT = "Mascot";


    private static final long serialVersionUID = 5619294437359546990L;
    public String triCode;
    public String name;
    public String mascot;

    public IcetrackerTeam(Node teamNode){

        triCode = teamNode.getAttributeWithName(ATTR_TRI);
        name = teamNode.getAttributeWithName(ATTR_NAME);
        mascot = teamNode.getAttributeWithName(ATTR_MASCOT);
    }
}
