/*
 * Holds a DMA lookup result that Gson fills through the SerializedName keys, and is also
 * Parcelable so it can travel between Android components. The Parcel constructor must read the
 * fields in exactly the order writeToParcel writes them.
 */
package com.belravel.nba.mobile.home.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class DMAResponse implements Parcelable {

    @SerializedName("isInDMA")
    private boolean inDMA;

    @SerializedName("eliasId")
    private String currentGameId;

    @SerializedName("authorizations")
    private DMAAuthorization[] authorizations;

    public DMAResponse() {}

    public boolean isInDMA() {
        return inDMA;
    }

    public void setInDMA(boolean inDMA) {
        this.inDMA = inDMA;
    }

    public String getCurrentGameId() {
        return currentGameId;
    }

    public void setCurrentGameId(String currentGameId) {
        this.currentGameId = currentGameId;
    }

    public DMAAuthorization[] getAuthorizations() {
        return authorizations;
    }

    public void setAuthorizations(DMAAuthorization[] authorizations) {
        this.authorizations = authorizations;
    }

    protected DMAResponse(Parcel in) {
        // A Parcel has no plain boolean field here, so the flag goes out as byte 1 or 0 and any
        // nonzero byte reads back as true.
        inDMA = in.readByte() != 0;
        currentGameId = in.readString();
        // Each element is rebuilt with DMAAuthorization.CREATOR; a null array written by
        // writeTypedArray reads back as null.
        authorizations = in.createTypedArray(DMAAuthorization.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (inDMA ? 1 : 0));
        dest.writeString(currentGameId);
        dest.writeTypedArray(authorizations, flags);
    }

    @Override
    public int describeContents() {
        // No file descriptors are stored, so no content flags are reported.
        return 0;
    }

    /**
     * Android looks up this static CREATOR field by name to rebuild instances and arrays from a
     * Parcel.
     */
    public static final Creator<DMAResponse> CREATOR = new Creator<DMAResponse>() {
        @Override
        public DMAResponse createFromParcel(Parcel in) {
            return new DMAResponse(in);
        }

        @Override
        public DMAResponse[] newArray(int size) {
            return new DMAResponse[size];
        }
    };

}
