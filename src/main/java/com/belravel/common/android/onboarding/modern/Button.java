/*
 * Holds one button of an onboarding page, filled by Gson from the JSON keys in the SerializedName
 * annotations and passed between components as a Parcelable. writeToParcel and the Parcel
 * constructor handle the fields in one fixed order, so any change to one must be made to the
 * other.
 */
package com.belravel.common.android.onboarding.modern;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Button implements Parcelable
{

    @SerializedName("id")
    private String mId;
    @SerializedName("targetPageId")
    private String mTargetPageId;
    @SerializedName("text")
    private String mText;
    @SerializedName("unselectedStyle")
    private String mUnselectedStyle;
    /**
     * Each map is one action. The manager reads only its "action" entry and compares that value,
     * ignoring case, with a requested page action type.
     */
    @SerializedName("actions")
    private List<HashMap<String, String>> actions;

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    public String getTargetPageId() {
        return mTargetPageId;
    }

    public void setTargetPageId(String targetPageId) {
        mTargetPageId = targetPageId;
    }

    public String getText() {
        return mText;
    }

    public void setText(String text) {
        mText = text;
    }

    public String getUnselectedStyle() {
        return mUnselectedStyle;
    }

    public void setUnselectedStyle(String unselectedStyle) {
        mUnselectedStyle = unselectedStyle;
    }

    public List<HashMap<String, String>> getActions() {
        return actions;
    }

    public void setActions(List<HashMap<String, String>> actions) {
        this.actions = actions;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mId);
        dest.writeString(this.mTargetPageId);
        dest.writeString(this.mText);
        dest.writeString(this.mUnselectedStyle);
        // This is the fifth write, and it must stay in the same place as the last read in the
        // Parcel constructor.
        dest.writeList(this.actions);
    }

    public Button() {
    }

    protected Button(Parcel in) {
        this.mId = in.readString();
        this.mTargetPageId = in.readString();
        this.mText = in.readString();
        this.mUnselectedStyle = in.readString();
        // readList appends into the list it is given, so a fresh list is created first. A list
        // written as null reads back here as an empty list, not as null.
        this.actions = new ArrayList<HashMap<String, String>>();
        in.readList(this.actions, HashMap.class.getClassLoader());
    }

    /**
     * Parcel uses this to rebuild a single button, and Page uses it through createTypedArrayList
     * to rebuild its button list.
     */
    public static final Parcelable.Creator<Button> CREATOR = new Parcelable.Creator<Button>() {
        @Override
        public Button createFromParcel(Parcel source) {
            return new Button(source);
        }

        @Override
        public Button[] newArray(int size) {
            return new Button[size];
        }
    };
}
