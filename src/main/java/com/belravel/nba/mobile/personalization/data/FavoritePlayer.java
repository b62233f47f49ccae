/*
 * Holds one player's IDs, name parts and sort key as a Serializable value object; Gson fills
 * externalId from the JSON key PlayerExternalID, and equality looks at playerID only.
 */
package com.belravel.nba.mobile.personalization.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FavoritePlayer implements Serializable {
    @SerializedName("PlayerExternalID")
    public String externalId;
    private static final long serialVersionUID = -355878581183307691L;

    public String playerID;
    public String firstName;
    public String lastName;
    public String sortField;

    public FavoritePlayer(String playerID, String externalId, String firstName, String lastName, String sortField) {
        super();
        this.playerID = playerID;
        this.firstName = firstName;
        this.lastName = lastName;
        this.sortField = sortField;
        this.externalId = externalId;
    }

    /**
     * Matches on playerID alone, so ArrayList.remove and contains find a player by ID regardless
     * of names.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof FavoritePlayer)
            return ((FavoritePlayer) o).playerID.equals(playerID);
        return false;
    }

}
