/*
 * Copies a node's Name, Home and Away attributes into serializable public fields: the shared name
 * plus one value for each team.
 */
package com.belravel.common.android.util;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;

/**
 * One named value per team, read from the Name, Home and Away attributes of a node.
 */
public class TeamValue implements Serializable {

    private static final long serialVersionUID = 1L;

    public String name;
    public String home;
    public String away;

    public TeamValue(Node node) {
        this.name = node.getAttributeWithName("Name");
        this.home = node.getAttributeWithName("Home");
        this.away = node.getAttributeWithName("Away");
    }
}
