/*
 * One selection page, built either from a config node or from a Parcel. The node constructor reads
 * the Id, Name, Segment and UserProfileKey attributes, the Title and optional NextSlide children,
 * the selection limits, and the Item children under an Items wrapper. writeToParcel and the Parcel
 * constructor move the same fields in the same order.
 */
package com.belravel.nba.mobile.accounts.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.belravel.common.android.xml.Node;

import java.util.ArrayList;

/**
 * One selection page of a personalization; the picks are stored under the profile key of the
 * segment.
 */
public class Slide implements Parcelable {
    private final String id;
    private final String name;
    private final String nextSlide;
    private final String title;
    private final String segment;
    private final String userProfileKey;
    private final int minimumSelections;
    private final int maximumSelections;
    private final ArrayList<Item> items = new ArrayList<>();

    public Slide(Node node) {
        id = node.getAttributeWithName("Id");
        name = node.getAttributeWithName("Name");
        // The presence check means only a missing NextSlide child gives null;
        // Personalization.getSlideByName looks the name up against each slide's Name attribute.
        nextSlide = node.hasChildWithName("NextSlide") ? node.getTextForChild("NextSlide") : null;
        title = node.getTextForChild("Title");
        segment = node.getAttributeWithName("Segment");
        userProfileKey = node.getAttributeWithName("UserProfileKey");
        // 0 is passed as the fallback, so a slide with neither attribute reads as minimum 0 and
        // maximum 0.
        minimumSelections = node.getIntAttributeWithName("MinimumSelections", 0);
        maximumSelections = node.getIntAttributeWithName("MaximumSelections", 0);
        for (Node itemNode : node.getChildWithName("Items").getChildrenWithName("Item")) {
            items.add(new Item(itemNode));
        }
    }

    protected Slide(Parcel in) {
        id = in.readString();
        name = in.readString();
        nextSlide = in.readString();
        title = in.readString();
        segment = in.readString();
        userProfileKey = in.readString();
        minimumSelections = in.readInt();
        maximumSelections = in.readInt();
        // readTypedList fills the list that already exists, which is why items is created at its
        // declaration rather than in the constructors.
        in.readTypedList(items, Item.CREATOR);
    }

    public static final Creator<Slide> CREATOR = new Creator<Slide>() {
        @Override
        public Slide createFromParcel(Parcel in) {
            return new Slide(in);
        }

        @Override
        public Slide[] newArray(int size) {
            return new Slide[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the Parcel constructor exactly: six strings, then two ints, then
        // the item list. A new field has to go in at the same position in both.
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(nextSlide);
        dest.writeString(title);
        dest.writeString(segment);
        dest.writeString(userProfileKey);
        dest.writeInt(minimumSelections);
        dest.writeInt(maximumSelections);
        dest.writeTypedList(items);
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /** Name of the slide that follows, or null for the last one. */
    public String getNextSlide() {
        return nextSlide;
    }

    public String getTitle() {
        return title;
    }

    public String getSegment() {
        return segment;
    }

    public String getUserProfileKey() {
        return userProfileKey;
    }

    public int getMinimumSelections() {
        return minimumSelections;
    }

    public int getMaximumSelections() {
        return maximumSelections;
    }

    public ArrayList<Item> getItems() {
        return items;
    }
}
