/*
 * Reads or updates one named segment of the device profile. The constructor picks the mode: with
 * no fields it is a GET; with fields it is a POST whose XML body holds one Entry per key/value
 * pair, plus an optional MERGE operation. The request uses the device token in its own headers
 * instead of the default headers. The reply becomes ProfileData tagged with the segment name.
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DeviceProfileSegmentMethod extends AbstractSSORestMethod<ProfileData> {

    private static final String PATH_GET_PROFILE_SEGMENT = "/profile2/device/segments/";

    private String mSegment;
    private String mBody;
    /**
     * Chosen once in the constructor, together with mRequestType and mBody.
     */
    private ConnectionFactory.RequestMethod method;
	private boolean isMerge = false;

    public DeviceProfileSegmentMethod(String segment){
	this(segment, null);
    }

    public DeviceProfileSegmentMethod(String segment, ArrayList<KeyValuePair> fields){
	this(segment, fields, false);
    }
	
    public DeviceProfileSegmentMethod(String segment, ArrayList<KeyValuePair> fields, boolean isMerge){
        // A null segment becomes "", so the URL then ends at the segments path's trailing slash.
        this.mSegment = (segment == null) ? "" : segment;
        // isMerge must be set before getSpecificFieldsRequestXml runs below, because that method
        // reads it while the body is built.
        this.isMerge = isMerge;

        // With no fields, isMerge has no effect, because no body is built and mBody stays null.
        if(fields == null || fields.size() == 0){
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

    @Override
    protected Request buildRequest() {
	// No DEFAULT_PARAMETERS are added here, unlike the other calls in this package. The segment
	// name is appended directly after the path's trailing slash.
	String queryUrl = BelravelAccountManager.YC_AUTH_BASE_URL + PATH_GET_PROFILE_SEGMENT + mSegment;

	Map<String, String> headers = new HashMap<>();
        // The headers are built on each call, so the token read here is the one current when the
        // request is built, not when the object was constructed.
        headers.put("X-BelraVel-Device-Token", BelravelAccountManager.ycDeviceToken);
        headers.put("Content-Type", "application/xml");
        headers.put("Accept", "application/xml");

        return new Request(method, queryUrl, headers, null, mBody);
    }

    @Override
    protected ProfileData handleSuccessfulResponse(SSOResponse response) {
	DLog.v(TAG, "Successful response for /profile2/device/" + mSegment);
	return new ProfileData(response.getResponseNode(), mSegment);
    }

    private String getSpecificFieldsRequestXml(ArrayList<KeyValuePair> fields){

	Node profileNode = new Node("Profile2PostRequest");

	//entry
	for(KeyValuePair entry : fields){
	    Node entryNode = new Node("Entry");

	    Node keyNode = new Node("Key", entry.getKey());
	    entryNode.addChild(keyNode);

	    // Values are cast to String, so a pair holding any other type throws ClassCastException
	    // here.
	    Node valNode = new Node("Value", (String)entry.getValue());
	    entryNode.addChild(valNode);

	    profileNode.addChild(entryNode);
	}
	
	// The Operation element is added after all Entry elements.
	if (isMerge) {
		profileNode.addChild(new Node("Operation", "MERGE"));
	}

	String xml = profileNode.toNetworkString();
	DLog.v("YCAuth", "Profile xml: " +  xml);
	return "<?xml version=\"1.0\"?>" + xml;
    }

}
