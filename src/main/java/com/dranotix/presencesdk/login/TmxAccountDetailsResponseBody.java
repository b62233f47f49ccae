/*
 * A Gson model of the member-info response that also serves as Room entities. fromJson parses the
 * whole body; UserInfoManager then picks the host or Archtics part, builds a MemberInfo from it
 * and writes that part as a row. With a plain new Gson(), fields without @SerializedName are read
 * only from JSON keys equal to the Java field name itself, such as mMiddleName.
 */
package com.dranotix.presencesdk.login;

import androidx.annotation.NonNull;
import androidx.room.Embedded;
import androidx.room.Entity;
import androidx.room.PrimaryKey;
import androidx.room.TypeConverters;

import com.dranotix.presencesdk.datastore.room.converters.TmxArchticsMemberInfoConverter;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Body of the member-info request: the signed-in member of the host and of the Archtics backend.
 * Both member classes are also the rows of the Room database PresenceSdkDB.
 */
public class TmxAccountDetailsResponseBody {

    @SerializedName("hostMember")
    public TmxHostMemberInfo hostMember;

    @SerializedName("archticsMember")
    public TmxArchticsMemberInfo archticsMember;

    /**
     * Copied into every MemberInfo regardless of backend, since it sits at the top level of the
     * body.
     */
    @SerializedName("hmacId")
    public String hmacId;

    /**
     * Returns null instead of throwing on malformed JSON; Gson also yields null for null or empty
     * input, which callers treat as a failed load.
     */
    public static TmxAccountDetailsResponseBody fromJson(String json) {
        try {
            return new Gson().fromJson(json, TmxAccountDetailsResponseBody.class);
        } catch (Exception e) {
            return null;
        }
    }

    @Entity(tableName = "TmxHostMemberInfo")
    public static class TmxHostMemberInfo {
        /**
         * The member id is the primary key of the row. The "" default keeps it non-null when the
         * JSON has no id key, because Gson builds the object through its no-argument constructor.
         */
        @PrimaryKey
        @NonNull
        @SerializedName("id")
        public String mHostMemberId = "";
        @SerializedName("postalCode")
        public String mPostalCode;
        @SerializedName("market")
        public String mMarket;
        @SerializedName("firstName")
        public String mFirstName;
        @SerializedName("lastName")
        public String mLastName;
        @SerializedName("preferredLang")
        public String mPreferredLang;
        @SerializedName("email")
        public String mEmail;
        @SerializedName("doNotSell")
        public boolean mDoNotSell;
        /**
         * Stored as country_-prefixed columns of the same row rather than a separate table; a null
         * country leaves those columns null.
         */
        @Embedded(prefix = "country_")
        @SerializedName("country")
        public Country mCountry;

        /**
         * Read from the same JSON key as the Archtics country, but here the id is numeric and the
         * second field is standard rather than name.
         */
        public static class Country {
            @SerializedName("id")
            public int mId;
            @SerializedName("standard")
            public String mStandard;
        }
    }

    /**
     * Room cannot store the List field as a column, so this entity declares a converter class.
     */
    @Entity(tableName = "TmxArchticsMemberInfo")
    @TypeConverters(TmxArchticsMemberInfoConverter.class)
    public static class TmxArchticsMemberInfo {
        @PrimaryKey
        @NonNull
        @SerializedName("id")
        public String mArchticsMemberId = "";
        @SerializedName("memberType")
        public String mMemberType;
        public boolean mCanEdit;
        public boolean mCanEditPassword;
        @SerializedName("email")
        public String mEmail;
        @SerializedName("firstName")
        public String mFirstName;
        public String mMiddleName;
        @SerializedName("lastName")
        public String mLastName;
        public String mPhone;
        public String mCompanyName;
        @SerializedName("postalCode")
        public String mPostalCode;
        public String mBirthDate;
        public String mGender;
        public String mTitle;
        public String mTermsOfUseVersion;
        public boolean mIsTouAcceptanceRequired;
        @SerializedName("canTransfer")
        public boolean mCanTransfer;
        @SerializedName("canResale")
        public boolean mCanResale;
        public boolean mCanRender;
        public boolean mHasInventory;
        public boolean mIsUsingTemporaryPassword;
        public boolean mCanSitWithFriendsInVenue;
        public boolean mCanReturnTicketInVenue;
        public boolean mCanUpgradeInVenue;
        @SerializedName("doNotSell")
        public boolean mDoNotSell;
        public List<MemberRelatedAccount> mMemberRelatedAccounts;
        @Embedded(prefix = "country_")
        @SerializedName("country")
        public Country mCountry;

        public static class Country {
            @SerializedName("id")
            public String mCountryId;
            @SerializedName("name")
            public String mName;
        }

        /**
         * Kept as a list inside the member row, not as a table of its own.
         */
        public static class MemberRelatedAccount {
            @SerializedName("id")
            public String mMemberId;
            @SerializedName("email")
            public String mEmail;
        }
    }
}
