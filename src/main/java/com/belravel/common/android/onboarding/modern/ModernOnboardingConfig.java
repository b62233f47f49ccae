/*
 * Holds the top-level onboarding configuration: the list of pages, the list of styles and a
 * version number. Gson fills it from the server JSON, and it can be passed through a Parcel. The
 * manager compares the version with the last version the user saw to decide whether onboarding is
 * due.
 */
package com.belravel.common.android.onboarding.modern;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ModernOnboardingConfig implements Parcelable
{
    @SerializedName("pages")
    private List<com.belravel.common.android.onboarding.modern.Page> mPages;
    @SerializedName("styles")
    private List<Style> mStyles;
    /**
     * The version is boxed, so a missing "version" key stays null. In that case the manager
     * reports that there are no pages to show.
     */
    @SerializedName("version")
    private Double mVersion;

    public List<com.belravel.common.android.onboarding.modern.Page> getPages() {
        return mPages;
    }

    public void setPages(List<com.belravel.common.android.onboarding.modern.Page> pages) {
        mPages = pages;
    }

    public List<Style> getStyles() {
        return mStyles;
    }

    public void setStyles(List<Style> styles) {
        mStyles = styles;
    }

    public Double getVersion() {
        return mVersion;
    }

    public void setVersion(Double version) {
        mVersion = version;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A typed list relies on each element's own writeToParcel. These three writes must follow
        // the same order as the reads in the constructor.
        dest.writeTypedList(this.mPages);
        dest.writeTypedList(this.mStyles);
        // writeValue records a type tag with the value, so a null version survives the round trip
        // as null.
        dest.writeValue(this.mVersion);
    }

    public ModernOnboardingConfig() {
    }

    protected ModernOnboardingConfig(Parcel in) {
        this.mPages = in.createTypedArrayList(com.belravel.common.android.onboarding.modern.Page.CREATOR);
        this.mStyles = in.createTypedArrayList(Style.CREATOR);
        this.mVersion = (Double) in.readValue(Double.class.getClassLoader());
    }

    public static final Parcelable.Creator<ModernOnboardingConfig> CREATOR = new Parcelable.Creator<ModernOnboardingConfig>() {
        @Override
        public ModernOnboardingConfig createFromParcel(Parcel source) {
            return new ModernOnboardingConfig(source);
        }

        @Override
        public ModernOnboardingConfig[] newArray(int size) {
            return new ModernOnboardingConfig[size];
        }
    };
}
