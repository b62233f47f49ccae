/*
 * Gson fills the two fields through the no-arg constructor; Parcel writes and reads them in the
 * same order, name then formFactors. There are no setters, so values change only through
 * deserialization.
 */
package com.belravel.nba.mobile.home.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * One authorization of a market-area response: its name (e.g. NO_AUTH) and the form factors it
 * covers. Deserialized by Gson and parcelable like DMAResponse.
 */
public class DMAAuthorization implements Parcelable {

    @SerializedName("name")
    private String name;

    @SerializedName("formFactors")
    private String[] formFactors;

    /**
     * Gson needs this no-arg constructor to build the object before setting fields.
     */
    public DMAAuthorization() {}

    public String getName() {
        return name;
    }

    public String[] getFormFactors() {
        return formFactors;
    }

    /**
     * Reads must match writeToParcel's order exactly; swapping them would read the array's data as
     * the name.
     */
    protected DMAAuthorization(Parcel in) {
        name = in.readString();
        // A null array written by writeStringArray comes back as null here.
        formFactors = in.createStringArray();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeStringArray(formFactors);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelable requires this static CREATOR to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<DMAAuthorization> CREATOR = new Creator<DMAAuthorization>() {
        @Override
        public DMAAuthorization createFromParcel(Parcel in) {
            return new DMAAuthorization(in);
        }

        @Override
        public DMAAuthorization[] newArray(int size) {
            return new DMAAuthorization[size];
        }
    };
}
