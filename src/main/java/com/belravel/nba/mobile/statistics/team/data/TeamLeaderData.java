/*
 * Holds one team leader read from an XML node: identity, picture, number, position, two stat
 * values and a stat line. It also serves the node's CardData child through the CardDataProvider
 * interface.
 */
package com.belravel.nba.mobile.statistics.team.data;

import com.belravel.common.android.model.CardData;
import com.belravel.common.android.xml.Node;

import java.io.Serializable;

/**
 * Data structure for a single team leader.
 */
public class TeamLeaderData implements CardData.CardDataProvider, Serializable {

	private static final long serialVersionUID = -2274546977414634609L;

    public String name, imageUrl, id, number, position;
    public String heading, stat0, stat1, statLineText;


    private CardData data;

    public TeamLeaderData(Node node) {
        this.name = node.getTextForChild("Name");
        this.imageUrl = node.getTextForChild("ImageUrl");
        this.id = node.getTextForChild("Id");
        this.number = node.getTextForChild("Number");
        this.position = node.getTextForChild("Position");
        // Heading is read as an attribute of the leader node. The other fields are the text of its
        // children.
        this.heading = node.getAttributeWithName("Heading");
        this.stat0 = node.getTextForChild("Stat0");
        this.stat1 = node.getTextForChild("Stat1");
        this.statLineText = node.getTextForChild("Stats");

        // The card data is built once here, and getCardData returns that same instance every time.
        this.data = new CardData(node.getChildWithName("CardData"));
    }

    @Override
    public CardData getCardData() {
        return data;
    }
}
