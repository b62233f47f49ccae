/*
 * Describes one onboarding screen: its texts, images, skip control, style name, buttons and
 * on-launch actions. Gson fills it through the SerializedName keys, and it is Parcelable so it can
 * be passed between components. The manager finds pages by id, resolves each page's style by name,
 * and searches both the on-launch actions and the buttons' actions. writeToParcel and the Parcel
 * constructor go through the fields in one fixed order, and that order must be the same on both
 * sides.
 */
package com.belravel.common.android.onboarding.modern;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Page implements Parcelable
{

    @SerializedName("backgroundImageUrl")
    private String mBackgroundImageUrl;
    /**
     * This enum travels in a parcel as its ordinal, so reordering the Orientation constants
     * changes what an already-written parcel decodes to.
     */
    @SerializedName("buttonOrientation")
    private Orientation mButtonOrientation;
    @SerializedName("buttons")
    private List<Button> mButtons;
    @SerializedName("descriptionHtml")
    private String mDescriptionHtml;
    @SerializedName("descriptionText")
    private String mDescriptionText;
    @SerializedName("descriptionUrl")
    private String mDescriptionUrl;
    /**
     * A boxed Boolean, so null (the key was absent) stays distinct from false.
     */
    @SerializedName("gradientEnabled")
    private Boolean mGradientEnabled;
    /**
     * The manager compares this with the stored viewed-page ids and uses it in getPage.
     */
    @SerializedName("id")
    private String mId;
    @SerializedName("nextPageId")
    private String mNextPageId;
    @SerializedName("pageType")
    private String mPageType;
    /**
     * Boxed for the same reason as gradientEnabled: an absent key stays null.
     */
    @SerializedName("showSkip")
    private Boolean mShowSkip;
    @SerializedName("skipText")

    private String mSkipText;
    @SerializedName("skipButtonColor")
    private String mSkipButtonColor;
    @SerializedName("sponsorImageUrl")
    private String mSponsorImageUrl;
    /**
     * Name of a Style. getStyleForPage returns the style whose id equals this string.
     */
    @SerializedName("style")
    private String mStyle;
    @SerializedName("title")
    private String mTitle;
    /**
     * Read from the JSON key onLaunchActions. hasPage compares the "action" entry of each map.
     */
    @SerializedName("onLaunchActions")
    private List<HashMap<String, String>> actions;
    @SerializedName("topImageUrl")
    private String mTopImageUrl;

    public String getBackgroundImageUrl() {
        return mBackgroundImageUrl;
    }

    public void setBackgroundImageUrl(String backgroundImageUrl) {
        mBackgroundImageUrl = backgroundImageUrl;
    }

    public Orientation getButtonOrientation() {
        return mButtonOrientation;
    }

    public void setButtonOrientation(Orientation buttonOrientation) {
        mButtonOrientation = buttonOrientation;
    }

    public List<Button> getButtons() {
        return mButtons;
    }

    public void setButtons(List<Button> buttons) {
        mButtons = buttons;
    }

    public String getDescriptionHtml() {
        return mDescriptionHtml;
    }

    public void setDescriptionHtml(String descriptionHtml) {
        mDescriptionHtml = descriptionHtml;
    }

    public String getDescriptionUrl() {
        return mDescriptionUrl;
    }

    public void setDescriptionUrl(String descriptionUrl) {
        mDescriptionUrl = descriptionUrl;
    }

    public Boolean getGradientEnabled() {
        return mGradientEnabled;
    }

    public void setGradientEnabled(Boolean gradientEnabled) {
        mGradientEnabled = gradientEnabled;
    }

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }
    
    public String getNextPageId() {
        return mNextPageId;
    }

    public void setNextPageId(String nextPageId) {
        mNextPageId = nextPageId;
    }

    public String getPageType() {
        return mPageType;
    }

    public void setPageType(String pageType) {
        mPageType = pageType;
    }

    public Boolean getShowSkip() {
        return mShowSkip;
    }

    public void setShowSkip(Boolean showSkip) {
        mShowSkip = showSkip;
    }

    public String getSkipText() {
        return mSkipText;
    }

    public void setSkipText(String skipText) {
        mSkipText = skipText;
    }

    public String getSkipButtonColor() {
        return mSkipButtonColor;
    }

    public void setSkipButtonColor(String skipButtonColor) {
        mSkipButtonColor = skipButtonColor;
    }

    public String getSponsorImageUrl() {
        return mSponsorImageUrl;
    }

    public void setSponsorImageUrl(String sponsorImageUrl) {
        mSponsorImageUrl = sponsorImageUrl;
    }

    public String getStyle() {
        return mStyle;
    }

    public void setStyle(String style) {
        mStyle = style;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getDescriptionText() {
        return mDescriptionText;
    }

    public List<HashMap<String, String>> getActions() {
        return actions;
    }

    public void setActions(List<HashMap<String, String>> actions) {
        this.actions = actions;
    }

    public String getTopImageUrl() {
        return mTopImageUrl;
    }

    public void setTopImageUrl(String topImageUrl) {
        mTopImageUrl = topImageUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mBackgroundImageUrl);
        // -1 stands for a null orientation, and any other value is the enum ordinal. Example: the
        // second constant is written as 1.
        dest.writeInt(this.mButtonOrientation == null ? -1 : this.mButtonOrientation.ordinal());
        // Each button writes itself through Button.writeToParcel.
        dest.writeTypedList(this.mButtons);
        dest.writeString(this.mDescriptionHtml);
        dest.writeString(this.mDescriptionText);
        dest.writeString(this.mDescriptionUrl);
        // writeValue keeps null distinct from false, which a plain boolean write could not do.
        dest.writeValue(this.mGradientEnabled);
        dest.writeString(this.mId);
        dest.writeString(this.mNextPageId);
        dest.writeString(this.mPageType);
        dest.writeValue(this.mShowSkip);
        dest.writeString(this.mSkipText);
        dest.writeString(this.mSponsorImageUrl);
        dest.writeString(this.mStyle);
        dest.writeString(this.mTitle);
        dest.writeList(this.actions);
        dest.writeString(this.mTopImageUrl);
    }

    /**
     * No-argument constructor, used by Gson and by code that builds pages directly.
     */
    public Page() {
    }

    protected Page(Parcel in) {
        this.mBackgroundImageUrl = in.readString();
        int tmpMButtonOrientation = in.readInt();
        // Reverses the encoding: -1 gives null, and 1 gives Orientation.values()[1].
        this.mButtonOrientation = tmpMButtonOrientation == -1 ? null : Orientation.values()[tmpMButtonOrientation];
        // Uses Button.CREATOR, matching the typed list that writeToParcel wrote.
        this.mButtons = in.createTypedArrayList(Button.CREATOR);
        this.mDescriptionHtml = in.readString();
        this.mDescriptionText = in.readString();
        this.mDescriptionUrl = in.readString();
        this.mGradientEnabled = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.mId = in.readString();
        this.mNextPageId = in.readString();
        this.mPageType = in.readString();
        this.mShowSkip = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.mSkipText = in.readString();
        this.mSponsorImageUrl = in.readString();
        this.mStyle = in.readString();
        this.mTitle = in.readString();
        // readList fills this list in place. A list written as null reads back as empty.
        this.actions = new ArrayList<HashMap<String, String>>();
        in.readList(this.actions, HashMap.class.getClassLoader());
        // Read last because it was written last. Every read here must match a write in
        // writeToParcel, one for one and in the same order.
        this.mTopImageUrl = in.readString();
    }

    /**
     * Parcel uses this to rebuild a page, and ModernOnboardingConfig uses it to rebuild its page
     * list.
     */
    public static final Parcelable.Creator<Page> CREATOR = new Parcelable.Creator<Page>() {
        @Override
        public Page createFromParcel(Parcel source) {
            return new Page(source);
        }

        @Override
        public Page[] newArray(int size) {
            return new Page[size];
        }
    };
}
