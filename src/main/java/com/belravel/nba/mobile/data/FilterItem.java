/*
 * Holds one schedule filter item built from a node, and implements Parcelable so it can be sent in
 * an intent or bundle.
 */
package com.belravel.nba.mobile.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.belravel.common.android.xml.Node;

/**
 * One item of a schedule filter (a tab of the filterable schedule): its id and label.
 */
public class FilterItem implements Parcelable {
    public String id;
    public String name;

    public FilterItem(Node node) {
        this.name = node.getAttributeWithName("Name");
        this.id = node.getAttributeWithName("Id");
    }

    /**
     * Must read in the order writeToParcel writes: id first, then name.
     */
    protected FilterItem(Parcel in) {
        id = in.readString();
        name = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here fixes the read order in the Parcel constructor.
        dest.writeString(id);
        dest.writeString(name);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    /**
     * Required by Parcelable to rebuild items, and arrays of items, from a parcel.
     */
    public static final Creator<FilterItem> CREATOR = new Creator<FilterItem>() {
        @Override
        public FilterItem createFromParcel(Parcel in) {
            return new FilterItem(in);
        }

        @Override
        public FilterItem[] newArray(int size) {
            return new FilterItem[size];
        }
    };
}
