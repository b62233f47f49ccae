/*
 * Holds the display settings for an onboarding screen: colours as raw strings, sizes as boxed
 * longs, a gradient flag and an id, each filled by Gson from the JSON key in its @SerializedName
 * annotation. The object can also be passed between Android components as a Parcelable.
 * writeToParcel and the Parcel constructor walk the same fields in the same order, so the two
 * methods must be changed together. The public buttonType field has no accessor and is not written
 * to the Parcel.
 */
package com.belravel.common.android.onboarding.modern;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class Style implements Parcelable {

    /**
     * Public and read directly. It is not part of writeToParcel, so a copy rebuilt from a Parcel
     * leaves it null.
     */
    @SerializedName("buttonType")
    public String buttonType;

    /**
     * Colour fields keep the JSON text exactly as received. Nothing here parses or checks the
     * format, so the code that applies them must handle bad or missing values.
     */
    @SerializedName("backgroundColor")
    private String mBackgroundColor;
    @SerializedName("borderColor")
    private String mBorderColor;
    /**
     * The numeric fields are boxed Long so that a key missing from the JSON stays null instead of
     * becoming 0. Callers must null-check before unboxing.
     */
    @SerializedName("buttonsBottomSpacing")
    private Long mButtonsBottomSpacing;
    @SerializedName("gradientColor")
    private String mGradientColor;
    /**
     * Boxed so that three states are possible: true, false, and null for "not specified".
     */
    @SerializedName("gradientEnabled")
    private Boolean mGradientEnabled;
    @SerializedName("gradientHeight")
    private Long mGradientHeight;
    @SerializedName("id")
    private String mId;
    @SerializedName("progressColor")
    private String mProgressColor;
    @SerializedName("progressViewBackgroundColor")
    private String mProgressViewBackgroundColor;
    @SerializedName("progressViewStyle")
    private String mProgressViewStyle;
    @SerializedName("skipTextColor")
    private String mSkipTextColor;
    @SerializedName("sponsorImageViewHeight")
    private Long mSponsorImageViewHeight;
    @SerializedName("textColor")
    private String mTextColor;
    @SerializedName("titleColor")
    private String mTitleColor;

    public String getBackgroundColor() {
        return mBackgroundColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        mBackgroundColor = backgroundColor;
    }

    public String getBorderColor() {
        return mBorderColor;
    }

    public void setBorderColor(String borderColor) {
        mBorderColor = borderColor;
    }

    public Long getButtonsBottomSpacing() {
        return mButtonsBottomSpacing;
    }

    public void setButtonsBottomSpacing(Long buttonsBottomSpacing) {
        mButtonsBottomSpacing = buttonsBottomSpacing;
    }

    public String getGradientColor() {
        return mGradientColor;
    }

    public void setGradientColor(String gradientColor) {
        mGradientColor = gradientColor;
    }

    public Boolean getGradientEnabled() {
        return mGradientEnabled;
    }

    public void setGradientEnabled(Boolean gradientEnabled) {
        mGradientEnabled = gradientEnabled;
    }

    public Long getGradientHeight() {
        return mGradientHeight;
    }

    public void setGradientHeight(Long gradientHeight) {
        mGradientHeight = gradientHeight;
    }

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    public String getProgressColor() {
        return mProgressColor;
    }

    public void setProgressColor(String progressColor) {
        mProgressColor = progressColor;
    }

    public String getProgressViewBackgroundColor() {
        return mProgressViewBackgroundColor;
    }

    public void setProgressViewBackgroundColor(String progressViewBackgroundColor) {
        mProgressViewBackgroundColor = progressViewBackgroundColor;
    }

    public String getProgressViewStyle() {
        return mProgressViewStyle;
    }

    public void setProgressViewStyle(String progressViewStyle) {
        mProgressViewStyle = progressViewStyle;
    }

    public String getSkipTextColor() {
        return mSkipTextColor;
    }

    public void setSkipTextColor(String skipTextColor) {
        mSkipTextColor = skipTextColor;
    }

    public Long getSponsorImageViewHeight() {
        return mSponsorImageViewHeight;
    }

    public void setSponsorImageViewHeight(Long sponsorImageViewHeight) {
        mSponsorImageViewHeight = sponsorImageViewHeight;
    }

    public String getTextColor() {
        return mTextColor;
    }

    public void setTextColor(String textColor) {
        mTextColor = textColor;
    }

    public String getTitleColor() {
        return mTitleColor;
    }

    public void setTitleColor(String titleColor) {
        mTitleColor = titleColor;
    }

    /**
     * Returns 0 because no file descriptors are written into the Parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Strings go through writeString. The boxed Long and Boolean fields go through writeValue,
     * which writes a type tag and also accepts null. The order here is the order the Parcel
     * constructor reads back.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mBackgroundColor);
        dest.writeString(this.mBorderColor);
        dest.writeValue(this.mButtonsBottomSpacing);
        dest.writeString(this.mGradientColor);
        dest.writeValue(this.mGradientEnabled);
        dest.writeValue(this.mGradientHeight);
        dest.writeString(this.mId);
        dest.writeString(this.mProgressColor);
        dest.writeString(this.mProgressViewBackgroundColor);
        dest.writeString(this.mProgressViewStyle);
        dest.writeString(this.mSkipTextColor);
        dest.writeValue(this.mSponsorImageViewHeight);
        dest.writeString(this.mTextColor);
        dest.writeString(this.mTitleColor);
    }

    /**
     * Gives an instance with every field null. Gson or a caller then fills it in.
     */
    public Style() {
    }

    /**
     * Reads the fields back in exactly the order writeToParcel wrote them. readValue returns null
     * where a null was written, so missing sizes and flags survive the round trip as null.
     */
    protected Style(Parcel in) {
        this.mBackgroundColor = in.readString();
        this.mBorderColor = in.readString();
        this.mButtonsBottomSpacing = (Long) in.readValue(Long.class.getClassLoader());
        this.mGradientColor = in.readString();
        this.mGradientEnabled = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.mGradientHeight = (Long) in.readValue(Long.class.getClassLoader());
        this.mId = in.readString();
        this.mProgressColor = in.readString();
        this.mProgressViewBackgroundColor = in.readString();
        this.mProgressViewStyle = in.readString();
        this.mSkipTextColor = in.readString();
        this.mSponsorImageViewHeight = (Long) in.readValue(Long.class.getClassLoader());
        this.mTextColor = in.readString();
        this.mTitleColor = in.readString();
    }

    /**
     * Android finds this public static CREATOR field by name to rebuild Style objects, including
     * arrays of them, from a Parcel.
     */
    public static final Parcelable.Creator<Style> CREATOR = new Parcelable.Creator<Style>() {
        @Override
        public Style createFromParcel(Parcel source) {
            return new Style(source);
        }

        @Override
        public Style[] newArray(int size) {
            return new Style[size];
        }
    };
}
