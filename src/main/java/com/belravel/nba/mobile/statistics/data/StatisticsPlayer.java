/*
 * Builds one player entry of a statistics list from an XML Node. It reads identity, bio and
 * stat-line attributes, two image URLs and a nested CardData child, on top of the stat groups that
 * the StatsGroups superclass takes from the same node. The three-argument constructor also records
 * a section heading and order. The one-argument constructor leaves the heading empty and
 * sectionOrder at its default of 0. The heading-only constructor sends an empty Node through the
 * three-argument path. Callers tell heading placeholders from real players through isHeading,
 * which looks only at id; isHeader is a separate flag that callers set themselves.
 */
package com.belravel.nba.mobile.statistics.data;

import android.text.TextUtils;

import com.belravel.common.android.model.CardData;
import com.belravel.common.android.util.tablet.StatsGroups;
import com.belravel.common.android.xml.Node;

public class StatisticsPlayer extends StatsGroups implements CardData.CardDataProvider {

    private static final long serialVersionUID = 8573488237708912232L;
    /**
     * Card payload built from the node's CardData child, handed out through getCardData to satisfy
     * CardDataProvider.
     */
    private CardData data;

    public int sectionOrder;
    public String id;
    public final String name;
    public String fullName;
    public final String position;
    public final String positionLong;
    public final String number;
    /**
     * Unlike most fields this one is not final, so it can be replaced after parsing.
     */
    public String name_rank;
    public final String number_rank;
    public final String imageUrl;
    public final String heroImageUrl;
    public final String height;
    public final String weight;
    public final String age;
    public final String experience;
    public final String college;
    public final String year;
    public final String statLine;
    public final String shortName;

    public final String heading;

    public boolean isHeader;

    public StatisticsPlayer(Node xml, String heading, int sectionOrder) {
        super(xml);

        this.sectionOrder = sectionOrder;

        this.id = xml.getAttributeWithName("Id");
        this.age = xml.getAttributeWithName("Age");
        this.experience = xml.getAttributeWithName("Experience");
        this.name = xml.getAttributeWithName("Name");
        this.fullName = xml.getAttributeWithName("FullName");
        // TextUtils.isEmpty catches both a null and an empty lookup result, so a node with Name
        // "J. Smith" and no usable FullName gets fullName "J. Smith".
        if(TextUtils.isEmpty(this.fullName)) {
            this.fullName = this.name;
        }
        this.number = xml.getAttributeWithName("Number");
        this.position = xml.getAttributeWithName("Position");
        this.positionLong = xml.getAttributeWithName("PositionLong");
        this.name_rank = xml.getAttributeWithName("NameRank");
        this.number_rank = xml.getAttributeWithName("NumberRank");
        this.college = xml.getAttributeWithName("College");
        this.height = xml.getAttributeWithName("Height");
        this.weight = xml.getAttributeWithName("Weight");
        // The year field is read from the Class attribute.
        this.year = xml.getAttributeWithName("Class");
        this.statLine = xml.getAttributeWithName("StatLine");
        this.shortName = xml.getAttributeWithName("ShortName");

        this.heading = heading;

        this.data = new CardData(xml.getChildWithName("CardData"));
        this.imageUrl = xml.getTextForChild("ImageUrl");
        this.heroImageUrl = xml.getTextForChild("HeroImageUrl");
    }

    public StatisticsPlayer(Node xml) {
        super(xml);

        this.id = xml.getAttributeWithName("Id");
        this.age = xml.getAttributeWithName("Age");
        this.experience = xml.getAttributeWithName("Experience");
        this.name = xml.getAttributeWithName("Name");
        this.fullName = xml.getAttributeWithName("FullName");
        if(TextUtils.isEmpty(this.fullName)) {
            this.fullName = this.name;
        }
        this.number = xml.getAttributeWithName("Number");
        this.position = xml.getAttributeWithName("Position");
        this.positionLong = xml.getAttributeWithName("PositionLong");
        this.name_rank = xml.getAttributeWithName("NameRank");
        this.number_rank = xml.getAttributeWithName("NumberRank");
        this.college = xml.getAttributeWithName("College");
        this.height = xml.getAttributeWithName("Height");
        this.weight = xml.getAttributeWithName("Weight");
        this.year = xml.getAttributeWithName("Class");
        this.statLine = xml.getAttributeWithName("StatLine");
        this.imageUrl = xml.getTextForChild("ImageUrl");
        this.heroImageUrl = xml.getTextForChild("HeroImageUrl");
        this.heading = "";
        this.data = new CardData(xml.getChildWithName("CardData"));
        this.shortName = xml.getAttributeWithName("ShortName");
    }

    /**
     * Runs the full constructor against a fresh empty Node, so every attribute and child lookup
     * runs on a node with no content. Only heading and sectionOrder carry caller-supplied values.
     */
    public StatisticsPlayer(String heading, int sectionOrder) {
        this(new Node(), heading, sectionOrder);
    }

    /**
     * True when id is null or empty, which is how an entry built without an Id attribute is
     * recognised as a heading. It is independent of the isHeader flag.
     */
    public boolean isHeading() {
        return TextUtils.isEmpty(this.id);
    }

    public boolean isHeader() {
        return isHeader;
    }
    public void setHeader(boolean header) { isHeader = header; }

    @Override
    public CardData getCardData() {
        return this.data;
    }


}
