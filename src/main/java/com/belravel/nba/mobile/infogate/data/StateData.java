/*
 * Gson model for a state list shaped as {"states":[{"name":…,"abbreviation":…}]}; unlike
 * CountryData, each entry is flat, with no wrapper object.
 */
package com.belravel.nba.mobile.infogate.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class StateData implements Serializable{

    @SerializedName("states")
    private ArrayList<States> states;

    /**
     * Returns the parsed list itself, or null when "states" was absent.
     */
    public ArrayList<States> getStates(){
        return  states;
    }


    //region InnerClass
    public static class States implements Serializable{

        @SerializedName("name")
        private String stateName;

        @SerializedName("abbreviation")
        private String stateAbbreviation;

        public String getStateName() {
            return stateName;
        }

        public String getStateAbbreviation() {
            return stateAbbreviation;
        }

        public void setStateName(String stateName) {
            this.stateName = stateName;
        }

        public void setStateAbbreviation(String stateAbbreviation) {
            this.stateAbbreviation = stateAbbreviation;
        }
        /**
         * Display text is the full name, not the abbreviation.
         */
        @Override
        public String toString() {
            return stateName;
        }
    }
    //endregion

}
