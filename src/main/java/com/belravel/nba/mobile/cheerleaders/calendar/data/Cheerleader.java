/*
 * Builds one cheerleader's record from an XML node: the constructor copies the text of named child
 * elements into public fields and hands the Social and CardData child nodes to their own
 * constructors. The card data is kept private and returned through getCardData, which lets the
 * record act as a card data provider, and the class is serializable so the whole record can be
 * passed around as one object.
 */
package com.belravel.nba.mobile.cheerleaders.calendar.data;

import com.belravel.common.android.model.CardData;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.statistics.player.data.SocialShareData;

import java.io.Serializable;

public class Cheerleader implements Serializable, CardData.CardDataProvider {

    /**
     * Fixed id keeps serialized copies readable by this class as long as its fields stay
     * compatible.
     */
    private static final long serialVersionUID = -1241603766722173342L;

    /**
     * Not set from the node; the constructor leaves it at 0.
     */
    public int counter;
    public String name;
    public String id;
    public String description;
    public String socialUrl;
    public SocialShareData social;
    public String imageUrl;
    public String thumbUrl;
    public String headShotUrl;
    public String overlayUrl;
    public String downloadUrl;
    public String slideUrl;
    public String homeTown;
    public String shortBio;
    public String longBio;
    public String occupation;
    public String college;
    public String experience;
    private CardData data;

    public Cheerleader(Node node) {

        this.name = node.getTextForChild("Name");
        this.id = node.getTextForChild("Id");
        this.description = node.getTextForChild("Description");
        this.socialUrl = node.getTextForChild("SocialUrl");
        this.social = new SocialShareData(node.getChildWithName("Social"));
        this.imageUrl = node.getTextForChild("ImageUrl");
        this.thumbUrl = node.getTextForChild("ThumbUrl");
        // The element name HeadshotUrl is cased differently from this field; only the XML name has
        // to match the feed.
        this.headShotUrl = node.getTextForChild("HeadshotUrl");
        this.overlayUrl = node.getTextForChild("OverlayUrl");
        this.downloadUrl = node.getTextForChild("DownloadUrl");
        this.slideUrl = node.getTextForChild("SlideUrl");
        this.homeTown = node.getTextForChild("Hometown");
        this.shortBio = node.getTextForChild("ShortBio");
        this.longBio = node.getTextForChild("LongBio");
        this.occupation = node.getTextForChild("Occupation");
        this.college = node.getTextForChild("College");
        this.experience = node.getTextForChild("Experience");

        this.data = new CardData(node.getChildWithName("CardData"));
    }

    @Override
    public CardData getCardData() {
        return this.data;
    }
}
