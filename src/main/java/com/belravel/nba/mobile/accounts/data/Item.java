/*
 * One selectable choice. It is built either from a config node, reading the Id attribute and the
 * Title and ImageUrl children, or from a Parcel so it can be passed between Android components.
 */
package com.belravel.nba.mobile.accounts.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.belravel.common.android.xml.Node;

/**
 * One choice of a personalization slide.
 */
public class Item implements Parcelable {
    private final String id;
    private final String title;
    private final String imageUrl;

    public Item(Node node) {
        id = node.getAttributeWithName("Id");
        title = node.getTextForChild("Title");
        imageUrl = node.getTextForChild("ImageUrl");
    }

    /**
     * Reads the fields in the same order that writeToParcel writes them; changing one order
     * without the other mixes up the values.
     */
    protected Item(Parcel in) {
        id = in.readString();
        title = in.readString();
        imageUrl = in.readString();
    }

    /**
     * Required by Parcelable so that Slide's readTypedList, and any other reader, can rebuild
     * items from a Parcel.
     */
    public static final Creator<Item> CREATOR = new Creator<Item>() {
        @Override
        public Item createFromParcel(Parcel in) {
            return new Item(in);
        }

        @Override
        public Item[] newArray(int size) {
            return new Item[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(imageUrl);
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
