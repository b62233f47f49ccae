/*
 * Gson model for one form field: its type, label, placement, validation rules, selectable options
 * and the keys it reads and writes. Most getters return parsed values as they are. The boolean
 * flags and segment names supply defaults when the JSON leaves them out. Nested classes hold the
 * option list, the address and seat key names, the validation limits and the allowed-value lists.
 */
package com.belravel.nba.mobile.infogate.data;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class InfoGateFieldData implements Serializable{

    @SerializedName("validation")
    private Validation validation;

    @SerializedName("options")
    private ArrayList<Option> options;

    @SerializedName("keys")
    private Key keys;

    @SerializedName("checked")
    private Boolean checked;

    @SerializedName("key")
    private String key;

    @SerializedName("subtype")
    private String subtype;

    @SerializedName("label")
    private String title;

    @SerializedName("placeholder")
    private String placeholder;

    /**
     * The class has an implicit no-arg constructor, so Gson runs these initializers; row stays 0
     * and weight stays 0.0 when their keys are absent.
     */
    @SerializedName("row")
    private Integer row      = 0;     // default: 0

    @SerializedName("weight")
    private Double weight    = 0.0;   // default: 0

    @SerializedName("type")
    private String type;

    @SerializedName("clickthroughURL")
    private String clickthroughURL;

    @SerializedName("defaultCountry")
    private String defaultCountry;

    @SerializedName("mandatory")
    private Boolean mandatory;  // default: false

    @SerializedName("inverted")
    private Boolean inverted;  // default: false

    @SerializedName("editable")
    private Boolean editable; // default: false

    /**
     * Comma-separated text, split by getHiddenKeyList.
     */
    @SerializedName("hiddenKeys")
    private String hiddenKeys;

    @SerializedName("iconUrl")
    private String iconUrl;

    @SerializedName("writeSegment")
    private String writeSegment;

    @SerializedName("readSegment")
    private String readSegment;

    @SerializedName("deeplink")
    private String deeplink;

    /**
     * Splits on commas with limit -1 so empty pieces are kept: "a,,b," gives ["a","","b",""], and
     * spaces around items are not trimmed. A non-empty result is a fixed-size list backed by the
     * split array, so callers cannot add or remove items. Null or "" returns a new, empty,
     * modifiable ArrayList.
     */
    public List<String> getHiddenKeyList(){

        if(!TextUtils.isEmpty(hiddenKeys)) {
            return Arrays.asList(hiddenKeys.split(",",-1));
        }
        else{
            return new ArrayList<>();
        }

    }

    public String getDefaultCountry(){
        return defaultCountry;
    }

    public String getTitle(){
        return title;
    }

    public String getPlaceholder(){
        return placeholder;
    }


    public String getKey() {
        return key;
    }

    public Key getKeys(){
        return keys;
    }

    /**
     * A missing flag reads as false rather than null; inverted and editable follow the same rule.
     */
    public Boolean getMandatory(){
        return mandatory != null ? mandatory : false;
    }

    public String getType() {
        return type;
    }

    public Integer getRow() {
        return row;
    }

    public String getSubtype() {
        return subtype;
    }

    public String getDeeplink() {
        return deeplink;
    }

    public Double getWeight() {
        return weight;
    }

    public Validation getValidation(){
        return validation;
    }

    public ArrayList<InfoGateFieldData.Option> getOptions() {
        return options;
    }

    /**
     * Unlike the other flags, checked is returned as parsed and may be null.
     */
    public Boolean getChecked() {
        return checked;
    }

    public String getClickthroughURL() {
        return clickthroughURL;
    }

    public Boolean getInverted() {
        return inverted != null ? inverted : false;
    }

    public Boolean getEditable() {
        return editable != null ? editable : false;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    /**
     * A null or empty readSegment is replaced by "USER" and written back to the field, so later
     * reads and serialization also see "USER"; for example, after setReadSegment("") the next call
     * returns "USER".
     */
    public String getReadSegment()
    {
        if (TextUtils.isEmpty(readSegment))
            readSegment = "USER";
        return readSegment;
    }

    public void setReadSegment(String readSegment)
    {
        this.readSegment = readSegment;
    }

    /**
     * Same defaulting as getReadSegment, applied to writeSegment.
     */
    public String getWriteSegment()
    {
        if (TextUtils.isEmpty(writeSegment))
            writeSegment = "USER";
        return writeSegment;
    }

    public void setWriteSegment(String writeSegment)
    {
        this.writeSegment = writeSegment;
    }


    //region InnerClass


    public static class Key implements Serializable{
        /**
         * Holds the strings parsed from the "keys" object, one per address part (country, street
         * lines, state, city, zip) and seat part (section, row, seat); any absent entry is null.
         */
        @SerializedName("country")
        private String country;

        @SerializedName("street1")
        private String street1;

        @SerializedName("street2")
        private String street2;

        @SerializedName("state")
        private String state;

        @SerializedName("city")
        private String city;

        @SerializedName("zip")
        private String zip;

        @SerializedName("section")
        private String section;

        @SerializedName("row")
        private String row;

        @SerializedName("seat")
        private String seat;

        public String getCountry() {
            return country;
        }

        public String getStreet1() {
            return street1;
        }

        public String getStreet2() {
            return street2;
        }

        public String getState() {
            return state;
        }

        public String getCity() {
            return city;
        }

        public String getZip() {
            return zip;
        }

        public String getSection() {
            return section;
        }

        public String getRow() {
            return row;
        }

        public String getSeat() {
            return seat;
        }
    }


    /**
     * A name and value pair from "options"; toString returns the name, which is null if it was
     * missing.
     */
    public static class Option implements Serializable{

        @SerializedName("name")
        private String name;

        @SerializedName("value")
        private String value;

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    /**
     * Wraps the string list under "element"; Validation uses it for allowedCountries and
     * allowedStates.
     */
    public static class Element implements Serializable{

        @SerializedName("element")
        private List<String> elements;

        public List<String> getElements() {
            return elements;
        }

    }


    /**
     * Limits for checking a field's input; every Integer limit except minAge is null when absent.
     */
    public static class Validation implements Serializable {

        @SerializedName("regex")
        private String regex;

        @SerializedName("maximumWidth")
        private Integer maxWidth;

        @SerializedName("maximumHeight")
        private Integer maxHeight;

        @SerializedName("maximumFileSize")
        private Integer maxFileSize;

        @SerializedName("errorMessage")
        private String errorMessage;

        @SerializedName("errorTitle")
        private String errorTitle;

        @SerializedName("minAge")
        private Integer minAge; // default: 0

        @SerializedName("allowedCountries")
        private Element allowedCountries;

        @SerializedName("allowedStates")
        private Element allowedStates;
        /**
         * Gson calls this no-arg constructor, so minAge is 0 unless the JSON sets it.
         */
        public Validation() {
            minAge = 0;
        }

        public Integer getMinAge() {
            return minAge;
        }

        public String getRegex() {
            return regex;
        }

        public Integer getMaxWidth() {
            return maxWidth;
        }

        public Integer getMaxHeight() {
            return maxHeight;
        }

        public Integer getMaxFileSize() {
            return maxFileSize;
        }

        public String getErrorMessage() {
            return errorMessage;
        }

        public String getErrorTitle() {
            return errorTitle;
        }

        public Element getAllowedCountries() {
            return allowedCountries;
        }

        public Element getAllowedStates() {
            return allowedStates;
        }
    }
    //endregion

}
