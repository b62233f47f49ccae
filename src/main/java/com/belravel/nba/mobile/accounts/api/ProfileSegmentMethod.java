/*
 * Reads or writes one named segment of the user's profile, or reads from an arbitrary path under
 * the auth base URL. The constructors pick GET or POST and, for a write, build the XML body once.
 * buildRequest combines the stored method, path and body into a request. The success handler wraps
 * the response node together with the segment name as ProfileData. Every constructor, directly or
 * through delegation, sets bypassCache.
 */
package com.belravel.nba.mobile.accounts.api;

import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.KeyValuePair;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.accounts.BelravelAccountManager;
import com.belravel.nba.mobile.accounts.api.base.AbstractSSORestMethod;
import com.belravel.nba.mobile.accounts.api.base.Request;
import com.belravel.nba.mobile.accounts.api.base.SSOResponse;
import com.belravel.nba.mobile.accounts.data.ProfileData;

import java.util.List;

/**
 * Gets or updates a segment of the user's profile
 */
public class ProfileSegmentMethod extends AbstractSSORestMethod<ProfileData> {

	/**
	 * The segment name is concatenated directly after this trailing slash.
	 */
	private static final String PATH_GET_PROFILE_SEGMENT = "/profile2/user/segments/";

	private String mSegment;
	private String mBody;
	private String mPath;
	private ConnectionFactory.RequestMethod method;
	private boolean isMerge;
	/**
	 * When true, buildRequest uses mPath in place of the segments path; only the path constructor
	 * can set it.
	 */
	private boolean isPathPresent;

	public ProfileSegmentMethod(String segment) {
		this(segment, null);
	}
	
	/**
	 * mSegment stays null on this route, so the success handler passes a null segment to
	 * ProfileData.
	 */
	public ProfileSegmentMethod(String url, boolean isUrlPresent) {
		mRequestType = AccountRequestType.GET_PROFILE_SEGMENT;
		method = ConnectionFactory.RequestMethod.GET;
		mPath = url;
		isMerge = false;
		isPathPresent = isUrlPresent;
	    bypassCache = true;
		
	}
	
	public ProfileSegmentMethod(String segment, final List<KeyValuePair> fields, boolean isMerge) {
		// A null segment becomes empty, so the URL then ends at the bare segments path.
		mSegment = segment == null ? "" : segment; 			
		this.isMerge = isMerge;
		
		// A null or empty field list means a read: GET with no body. Any field makes it a POST
		// whose body is built here.
		if (fields == null || fields.size() == 0) {
			mRequestType = AccountRequestType.GET_PROFILE_SEGMENT;
			method = ConnectionFactory.RequestMethod.GET;
		}
		else{
			mRequestType = AccountRequestType.UPDATE_PROFILE_SEGMENT;
			method = ConnectionFactory.RequestMethod.POST;
			mBody = getSpecificFieldsRequestXml(fields);
		}
	    bypassCache = true;
	} 

	public ProfileSegmentMethod(String segment, final List<KeyValuePair> fields) {
		this(segment, fields, false);
	}

	/**
	 * Builds the {@link Request} for the profile segment resource, or for the given path if one was passed in
	 */
	@Override
	protected Request buildRequest() {

		// With segment "prefs" and no path flag, the URL is base + /profile2/user/segments/prefs
		// plus the default query parameters.
		String url = ConnectionFactory.addQueryParameters(isPathPresent ? BelravelAccountManager.YC_AUTH_BASE_URL + mPath :BelravelAccountManager.YC_AUTH_BASE_URL + PATH_GET_PROFILE_SEGMENT + mSegment, ConnectionFactory.DEFAULT_PARAMETERS);
		return new Request(method, url, getDefaultHeaders(), null, mBody);
	}
	
	@Override
	protected ProfileData handleSuccessfulResponse(SSOResponse response) {
		DLog.v("SSO|RestMethod", "Successful response for /profile2/user/" + mSegment);		
		return new ProfileData(response.getResponseNode(), mSegment);
	}
	
	 private String getSpecificFieldsRequestXml(final List<KeyValuePair> fields) {
         Node fieldsNode = new Node("Profile2PostRequest");
         for(KeyValuePair pair : fields) {
				
				Node entry = new Node("Entry");
				Node key = new Node("Key");
				Node value = new Node("Value");
				
				key.text = pair.getKey();
				// Every value must be a String; any other type throws ClassCastException at this
				// cast.
				value.text = (String)pair.getValue();
				
				entry.addChild(key);
				entry.addChild(value);

				fieldsNode.addChild(entry);
				
			}
         // Operation is added after all entries. For example, one pair with merge on gives one
         // Entry followed by Operation MERGE.
         if (isMerge) {
            Node mergeNode = new Node("Operation");
            mergeNode.text = "MERGE";
            fieldsNode.addChild(mergeNode);
         }
         
         DLog.v("YCAuth", "Profile xml: " + fieldsNode.toNetworkString());
         return "<?xml version=\"1.0\"?>" + fieldsNode.toNetworkString();
	
	 }

}
