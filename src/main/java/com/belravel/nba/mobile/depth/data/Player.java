/*
 * Holds one depth-chart player built from a parsed XML Node. The constructor copies attributes and
 * child text into public string fields, parses the depth as an int, and wraps the Stats and
 * CardData children in their own objects. Equality and hashing depend only on name and number, so
 * two Player objects with the same name and number count as the same player in sets and maps.
 */
package com.belravel.nba.mobile.depth.data;

import android.graphics.Bitmap;

import com.belravel.common.android.model.CardData;
import com.belravel.common.android.xml.Node;

import java.io.Serializable;

/**
 * This class represents the data model of a player element in the depth chart
 * activity <br>
 */
public class Player implements Serializable, CardData.CardDataProvider {

    private static final long serialVersionUID = 1873414546353219582L;

    private static final String ATTR_NAME = "Name";
    private static final String ATTR_NUMBER = "Number";
    private static final String ATTR_WEIGHT = "Weight";
    private static final String ATTR_AGE = "Age";
    private static final String ATTR_COLLEGE = "College";
    private static final String ATTR_EXP = "Experience";
    private static final String ATTR_ID = "Id";
    private static final String ATTR_STAT1 = "Stat0";
    private static final String ATTR_STAT2 = "Stat1";
    private static final String ATTR_HEIGHT = "Height";
    private static final String NODE_IMG_URL = "ImageUrl";
    private static final String ATTR_DEPTH = "Depth";
    private static final String NODE_STATS = "Stats";
    private static final String ATTR_CARD_DATA = "CardData";

    // common fields

    public String name, number, id, career, image_url;
    public int depth;
    public Bitmap image;

    // basic fields
    public String stat1, stat2;

    // advanced fields

    public String weight, age, college, height;
    public StatBox stats;

    private CardData cardData;

    public Player(Node node) {
        name = node.getAttributeWithName(ATTR_NAME);
        number = node.getAttributeWithName(ATTR_NUMBER);

        weight = node.getAttributeWithName(ATTR_WEIGHT);
        age = node.getAttributeWithName(ATTR_AGE);
        college = node.getAttributeWithName(ATTR_COLLEGE);
        career = node.getAttributeWithName(ATTR_EXP);
        id = node.getAttributeWithName(ATTR_ID);

        stat1 = node.getTextForChild(ATTR_STAT1);
        stat2 = node.getTextForChild(ATTR_STAT2);
        height = node.getAttributeWithName(ATTR_HEIGHT);

        image_url = node.getTextForChild(NODE_IMG_URL);
        // Integer.valueOf throws NumberFormatException when the Depth value is missing or not a
        // whole number, and then the whole Player construction fails.
        depth = Integer.valueOf(node.getAttributeWithName(ATTR_DEPTH));

        stats = new StatBox(node.getChildWithName(NODE_STATS));
        cardData = new CardData(node.getChildWithName(ATTR_CARD_DATA));

    }

    /**
     * Combines the same two fields that equals compares, which keeps equal players in the same
     * hash bucket; name and number must both be non-null or this throws NullPointerException.
     */
    public int hashCode() {
        return name.hashCode() ^ number.hashCode();
    }

    public boolean equals(Object o) {
        if (o == null)
            return false;
        else if (!(o instanceof Player))
            return false;
        else {
            Player p = (Player) o;
            // Only name and number are compared; every other field, including depth and stats, is
            // ignored.
            if (p.name.equals(this.name) && p.number.equals(this.number)) {
                return true;
            } else
                return false;
        }
    }

    @Override
    public CardData getCardData() {
        return cardData;
    }
}
