/*
 * Builds a team's leader category from an XML node. It keeps the caller's team id alongside the
 * Title attribute and three leaders made from the Player children.
 */
package com.belravel.common.android.util;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;

/**
 * One leader category of a team (Title attribute) with its three leaders, the children Player0 to
 * Player2; a missing child gives a leader with blank fields.
 */
public class LeaderCategory implements Serializable {

    private static final long serialVersionUID = 1L;

    public String title;
    public String teamId;
    public LeaderGraphStatValue.Leader leader1;
    public LeaderGraphStatValue.Leader leader2;
    public LeaderGraphStatValue.Leader leader3;

    public LeaderCategory(Node node, String teamId) {
        this.teamId = teamId;
        this.title = node.getAttributeWithName("Title");
        // Leaders are built in child order, Player0 to Player2 into leader1 to leader3, and each
        // child goes straight to the Leader constructor without a check here.
        this.leader1 = new LeaderGraphStatValue.Leader(node.getChildWithName("Player0"));
        this.leader2 = new LeaderGraphStatValue.Leader(node.getChildWithName("Player1"));
        this.leader3 = new LeaderGraphStatValue.Leader(node.getChildWithName("Player2"));
    }
}
