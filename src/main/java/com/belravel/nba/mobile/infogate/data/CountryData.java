/*
 * Gson model for a country list shaped as
 * {"countries":[{"country":{"country_id":…,"country_name":…}}]}, where each entry is wrapped in an
 * extra Countries object. Every class is Serializable, so a parsed list can be put in a Bundle or
 * an Intent extra.
 */
package com.belravel.nba.mobile.infogate.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class CountryData implements Serializable{

    @SerializedName("countries")
    private ArrayList<Countries> countries;

    /**
     * Returns the parsed list itself, or null when the "countries" key was absent.
     */
    public ArrayList<Countries> getCountries(){
        return  countries;
    }


    //region InnerClass
    public static class Countries implements Serializable{

        @SerializedName("country")
        private Country country;

        public Country getCountry(){
            return country;
        }

        //region InnerClass
        public static class Country implements Serializable{

            @SerializedName("country_id")
            private String countryID;

            @SerializedName("country_name")
            private String countryName;

            public String getCountryID() {
                return countryID;
            }

            public String getCountryName() {
                return countryName;
            }

            public void setCountryID(String countryID) {
                this.countryID = countryID;
            }

            public void setCountryName(String countryName) {
                this.countryName = countryName;

            }

            /**
             * Display text is the name alone, which is null when country_name was missing.
             */
            @Override
            public String toString() {
                return countryName;
            }
        }
    //endregion

    }
    //endregion

}
