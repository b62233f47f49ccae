package com.belravel.nba.mobile.accounts.data;

import com.belravel.common.android.thirdparty.AuthenticationType;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.KeyValuePair;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.accounts.api.base.SSOResource;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * HashMap containing individual KeyValuePairs contained within a Profile record in the Segmentation service
 * Has accessors for commonly used profile values.
 */
public class ProfileData extends HashMap<String, ProfileValue> implements SSOResource,Serializable {
    private static final long serialVersionUID = -2064885718332593670L;

    // Table which holds the fields we have modified.  Used to create Delta param object.
    private HashMap<String, Boolean> modifiedFields;

    public ProfileData()
    {
        super();

        modifiedFields = new HashMap<String, Boolean>();
    }

    public ProfileData(Node profileNode, String segment)
	{
		super();
				
		if (profileNode != null)
		{
			for (Node e : profileNode.getChildrenWithName("Entry"))
			{				
				String value = e.getTextForChild("Value");				
				ProfileValue profValue = new ProfileValue(value, segment);
				
				// Goes through super.put so that parsed service data is not marked as modified;
				// modifiedFields is still null at this point.
				super.put(e.getTextForChild("Key"), profValue);
			}			
		}

        // Don't pre-populate modified fields since this is usually from a service
        modifiedFields = new HashMap<String, Boolean>();
	}
	
	
	/**
	 * Takes the given profile and merges it into this one; keys not yet in this profile will just be added.
	 * 
	 * @param incomingProfile The incoming profile
	 */
	public void merge(ProfileData incomingProfile)
	{
		DLog.v("Profile", "Merging Profile data");
		// Throws if incomingProfile is null, or if an incoming value has a null segment.
		for (String incomingKey : incomingProfile.keySet())
		{			
			ProfileValue incomingV = incomingProfile.get(incomingKey);
			ProfileValue currentV = super.get(incomingKey);
			
			boolean isIncomingCombined = incomingV.segment.equals("COMBINED");
			boolean isNewData = !containsKey(incomingKey);
			boolean isSameSegment = currentV == null ? false : incomingV.segment.equals(currentV.segment);			
			
			DLog.v("Profile", "Key: "+incomingKey+" Incoming Value: "+incomingV.value+" segment: "+incomingV.segment);
			DLog.v("Profile", "Profile merge logic: " +
					" is combined segment?: "+isIncomingCombined +
					" new data?: "+isNewData +
					" same segment?: "+isSameSegment );		
			
			// Only override the keys that are combined, new or from the same segment
			if (isIncomingCombined || isNewData || isSameSegment) {
				super.put(incomingKey, incomingV);
            }

            // With any merge, we always assume that this is a "modified" set
            modifiedFields.put(incomingKey, true);
		}
	}

	
	/**
	 * Override put to account for modified fields.
	 */
	@Override
	public ProfileValue put(String key, ProfileValue value) {

        // Throws NullPointerException if the old value's string is null, or if the new value is
        // null while an old one exists.
        ProfileValue oldValue = get(key);

        // If we're overwriting a value, we only mark fields that will be different as "modified"
        // Otherwise, the entire profile would be seen as modified whenever it is refilled.
        // If a key is new to the data, we always mark it as modified.
        if (oldValue != null) {

            // Only a changed value marks the key; refilling with equal data leaves the delta
            // empty.
            if (!oldValue.value.equals(value.value)) {

                modifiedFields.put(key, true);
            }
        } else {

            modifiedFields.put(key, true);
        }

        return super.put(key, value);
	}

    public String getYinzId() {
        ProfileValue yvalue = super.get("yinzid");
        return yvalue != null ? yvalue.value : "";
    }

    public String getEmail() {
		ProfileValue eValue = super.get("email");
		return eValue != null ? eValue.value : "";
	}
	/**
	 * The setters bypass the overridden put and mark the field unconditionally, even when the
	 * value is unchanged.
	 */
	public void setEmail(String email, String segmentKey) {
        super.put("email", new ProfileValue(email, segmentKey));
        modifiedFields.put("email", true);
    }
	
	
	public String getPhoneNo() {
        ProfileValue pValue = super.get("phone");
		return pValue != null ? pValue.value : "";
	}
	public void setPhoneNo(String phone, String segmentKey) {
        super.put("phone", new ProfileValue(phone, segmentKey));
        modifiedFields.put("phone", true);
    }

    public void setUserGamedayPrefs(String xmlDoc, String subType, String segmentKey) {
        super.put(subType, new ProfileValue(xmlDoc, segmentKey));
        modifiedFields.put(subType, true);
    }

    /** Set the user preferences under the given key */
    public void setPreferences(String string, String subtype, String segmentKey) {
        super.put(subtype, new ProfileValue(string, segmentKey));
        modifiedFields.put(subtype, true);
    }

	
	public String getFirst() {
		ProfileValue fValue =super.get("first_name");
		return fValue != null ? fValue.value : "";
	}
	public String getName() {
		ProfileValue fValue =super.get("name");
		return fValue != null ? fValue.value : "";
	}

	public void setFirst(String fname, String segmentKey) {
        super.put("first_name", new ProfileValue(fname, segmentKey));
        modifiedFields.put("first_name", true);
    }
	
	
	public String getLast() {
		ProfileValue fValue =super.get("last_name");
		return fValue != null ? fValue.value : "";
	}
	public void setLast(String lname, String segmentKey) {
        super.put("last_name", new ProfileValue(lname, segmentKey));
        modifiedFields.put("last_name", true);
    }
	
	
	public String getDob() {
		ProfileValue fValue =super.get("birth_date");
		return fValue != null ? fValue.value : "";
	}
	
	public String getGender() {
		ProfileValue fValue =super.get("gender");
		return fValue != null ? fValue.value : "";
	}
	
		
	public String getProfilePic() {
		ProfileValue fValue =super.get("profile_pic");
		return fValue != null ? fValue.value : "";
	}
	public void setProfilePic(String ppic, String segmentKey) {
        super.put("profile_pic", new ProfileValue(ppic, segmentKey));
        modifiedFields.put("profile_pic", true);
    }
	
	public String getProfileImage() {
		ProfileValue fValue =super.get("image_url");
		return fValue != null ? fValue.value : "";
	}
	public void setProfileImage(String imageUrl, String segmentKey) {
        super.put("image_url", new ProfileValue(imageUrl, segmentKey));
        modifiedFields.put("image_url", true);
    }

	public String getVideoFilterPresets() {
		ProfileValue fValue =super.get("filter_presets");
		return fValue != null ? fValue.value : "";
	}

	/** Returns the value from the profile for the user's Wallet card URL */
	public String getWalletURL() {
		ProfileValue fValue =super.get("wgu_card_android_url");
		return fValue != null ? fValue.value : "";
	}

    public String getWalletTimestamp() {
        ProfileValue fValue =super.get("wgu_card_android_timestamp");
        return fValue != null ? fValue.value : "";
    }

	/** Returns the string value of a user's linked ticketmaster IDs */
	public String getTMIdLinks() {
		// Uses the overridden get, which behaves the same as super.get here.
		ProfileValue ticketmasterIdLinks = get("id_links");
		return ticketmasterIdLinks != null ? ticketmasterIdLinks.value : "";
	}

    /**
     * The user's FF login token
     */
    public String getFFLoginToken() {
        ProfileValue ticketmasterIdLinks =get("token_login_dcg");
        return ticketmasterIdLinks != null ? ticketmasterIdLinks.value : "";
    }

    /**
     * The user's FF Hub URL
     */
    public String getFFHubUrl() {
        ProfileValue ticketmasterIdLinks =get("url_login_dcg");
        return ticketmasterIdLinks != null ? ticketmasterIdLinks.value : "";
    }

    /**
     * Gets the Invision token, used for authenticating with invision endpoints
     * @return the invision authentication token
     */
    public String getInvisionToken() {
        ProfileValue ticketmasterIdLinks =get("token_auth");
        return ticketmasterIdLinks != null ? ticketmasterIdLinks.value : "";
    }

    /**
     * Gets the users plan name
     * @return the users plan name
     */
    public String getSthPlanName() {
        // Reads the same sth_plan_name key as getSthPlanNameLong, so both return the same value.
        ProfileValue planId =get("sth_plan_name");
        return planId != null ? planId.value : "";
    }

    /**
     * Gets the users plan name
     * @return the users plan name
     */
    public String getSthPlanNameLong() {
        ProfileValue planName =get("sth_plan_name");
        return planName != null ? planName.value : "";
    }

    /**
     * Gets the users token expiration time
     * @return the users token expiration time
     */
    public String getTimestampExpiration() {
        ProfileValue ticketmasterIdLinks =get("timestamp_expiration");
        return ticketmasterIdLinks != null ? ticketmasterIdLinks.value : "";
    }


    /**
     * Gets the ticketmaster identifier
     * @return global ID set by ticketing vendor
     */
    @kotlin.Deprecated(message = "use getTicketingID instead")
    public String getTicketMasterAccountID() {
        return getTicketingID();
    }

    /**
     * Gets the ticketing identifier, should only be available for ticketing accounts
     * @return global ID set by ticketing vendor
     */
    public String getTicketingID() {
        ProfileValue ticketmasterIdLinks =super.get("id_global");
        return ticketmasterIdLinks != null ? ticketmasterIdLinks.value : "";
    }



    /**
     * Sets the ticketmaster identifier
     * @param id identifier
     * @param mSegment segment key
     */
    @kotlin.Deprecated(message = "use setTicketingID instead")
    public void seTicketMasterAccountID(String id, String mSegment)
    {
        setTicketingID(id, mSegment);
    }

    /**
     * Sets the ticketing identifier
     * @param id identifier
     * @param mSegment segment key
     */
    public void setTicketingID(String id, String mSegment)
    {
        super.put("id_global", new ProfileValue(id, mSegment));
        modifiedFields.put("id_global", true);
    }


	/**
	 * Convenience field to populate the facebook's age minimum.  Returns 0 if field isn't populated.
	 * @return Minimum Age Range
	 */
	public int getFacebookAgeRangeMin() {
	
		ProfileValue ageRangeMinValue = get("age_range_min");
		// A missing or non-numeric value yields 0.
		int ageRangeMin = 0;
		try
		{
			if (ageRangeMinValue != null)
				ageRangeMin = Integer.parseInt(ageRangeMinValue.value);
		} catch (NumberFormatException ne){ } // age range is invalid
		
		return ageRangeMin;
	}
	
	
	/**
	 * Returns the current favorite player IDs
	 * @return favorite player IDs, or an empty string
	 */
	public String getFavoritePlayerIds() {
		ProfileValue value = super.get("favorite_players");
        return (value != null) ? value.value : "";
	}

    public String getSeatGeekCRMID() {
        ProfileValue sgCrmId = super.get("seatgeek_crm_id");
        return (sgCrmId != null) ? sgCrmId.value : "";
    }
    public void setSeatGeekCRMID(String crmId, String mSegment) {

        super.put("seatgeek_crm_id", new ProfileValue(crmId, mSegment));
        modifiedFields.put("seatgeek_crm_id", true);
    }

    private boolean isFieldModified(String field) {

        // Only membership counts; a key is never stored as false.
        return modifiedFields.containsKey(field);
    }
	
	

	/**
	 * Converts the dictionary values into a list of key value pair objects.
     * When isDelta is set, only modified fields are included.
	 * @return object to be parsed by calling function
	 */
	public ArrayList<KeyValuePair> toKeyValuePairs(boolean isDelta) {

		// In delta mode only keys present in the map are sent, so removed keys never appear; null
		// values are skipped in both modes.
		ArrayList<KeyValuePair> pairs = new ArrayList<KeyValuePair>(this.size());

        for (String key: keySet()) {

            ProfileValue v = get(key);

            if (isDelta) {

                if (isFieldModified(key)) {

                    if (v == null || v.value == null) {

                        continue;
                    }

                    pairs.add(new KeyValuePair(key, v.value));
                }
            } else {

                if (v == null || v.value == null) {

                    continue;
                }

                pairs.add(new KeyValuePair(key, v.value));
            }
        }
		
		return pairs;
	}

    /**
     * After we have sent our data, we clear all the changes in the profile
     *
     */
    public void changesSaved() {

        // Call only after a successful send, or the pending changes are lost from the next delta.
        modifiedFields.clear();
    }

	
	/**
	 * Retrieves the segment Key from the given Authentication type
	 * @param authType authentication type
	 * @return segment key
	 */
	public static String getSegmentFromAuthType(AuthenticationType authType)
	{
		String segmentKey;
		
		// Throws NullPointerException on a null authType; any unlisted type maps to USER.
		switch (authType) {

			case BELRAVEL:
				segmentKey = "BELRAVEL";
				break;
			case FACEBOOK:
				segmentKey = "FACEBOOK";
				break;
			case JANRAIN:
				segmentKey = "JANRAIN";
				break;
			case GIGYA:
				segmentKey = "GIGYA";
				break;
			case FIVE_HUNDRED_FRIENDS:
				segmentKey = "FIVEHUNDREDFRIENDS";
				break;
			case TICKETMASTER:
				segmentKey = "TICKETMASTER";
				break;
			case AXS:
				segmentKey = "AXS";
				break;
			case INVISION:
				segmentKey = "INVISION";
				break;
			case SEATGEEK:
				segmentKey = "SEATGEEK";
				break;
			// Both Ticketmaster host and Archtics logins share one segment.
			case TICKETMASTER_HOST:
			case TICKETMASTER_ARCHTICS:
				segmentKey = "TICKETMASTER_ARCHTICS";
				break;
			default:
				segmentKey = "USER";
				break;
			}
		
		return segmentKey;
	}

	public void printToLog() {
	}

}
