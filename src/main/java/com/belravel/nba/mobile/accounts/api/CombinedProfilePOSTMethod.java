/*
 * Requests the combined user profile with a POST whose XML body lists the wanted fields, and
 * parses the reply into ProfileData tagged "COMBINED". The body is built once in the constructor,
 * so buildRequest only pairs it with the fixed URL and the default headers. With no caller fields,
 * the body asks for a fixed set of thirteen basic fields. Otherwise the caller's fields come first
 * and that same set follows them.
 */
package com.belravel.nba.mobile.accounts.api;

import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.accounts.BelravelAccountManager;
import com.belravel.nba.mobile.accounts.api.base.AbstractSSORestMethod;
import com.belravel.nba.mobile.accounts.api.base.Request;
import com.belravel.nba.mobile.accounts.api.base.SSOResponse;
import com.belravel.nba.mobile.accounts.data.ProfileData;

import java.util.ArrayList;

public class CombinedProfilePOSTMethod extends AbstractSSORestMethod<ProfileData> {
	
	private static final String PATH_GET_COMBINED_PROFILE = "/profile2/user/combined/query";
	
	/**
	 * Holds the prebuilt request XML, including the declaration prefix. It is set only in the
	 * constructor and reused on every buildRequest call.
	 */
	private String mBody;
	
	public CombinedProfilePOSTMethod(ArrayList<String> fields){
		mRequestType = AccountRequestType.GET_COMBINED_PROFILE;
		
		// A null list and an empty list both take the basic-field branch.
		if(fields == null || fields.size() == 0){
			mBody = getBasicProfileRequestXml();
		}
		else{
			mBody = getSpecificFieldsRequestXml(fields);
		}
	}

	@Override
	protected Request buildRequest() {

	    	String queryUrl = BelravelAccountManager.YC_AUTH_BASE_URL + PATH_GET_COMBINED_PROFILE;
	    	queryUrl = ConnectionFactory.addQueryParameters(queryUrl, ConnectionFactory.DEFAULT_PARAMETERS);

		// The path is fixed here; unlike the GET variant, no caller path can replace it.
		return new Request(ConnectionFactory.RequestMethod.POST, queryUrl, getDefaultHeaders(), null, mBody);
	}

	@Override
	protected ProfileData handleSuccessfulResponse(SSOResponse response) {

	    	DLog.v(TAG, "Successful response for " + PATH_GET_COMBINED_PROFILE);
		return new ProfileData(response.getResponseNode(), "COMBINED");
	}
	
	/**
	 * Builds a Profile2CombinedQueryRequest root with one Field child per basic field, in the
	 * order added. It then serialises the root with toNetworkString and puts an XML declaration in
	 * front.
	 */
	private String getBasicProfileRequestXml(){

		Node profileNode = new Node("Profile2CombinedQueryRequest");
		
		Node node = new Node("Field", "first_name");
		profileNode.addChild(node);
		node = new Node("Field", "last_name");
		profileNode.addChild(node);
		node = new Node("Field", "email");
		profileNode.addChild(node);
		node = new Node("Field", "yinzid");
		profileNode.addChild(node);
		node = new Node("Field", "profile_pic");
		profileNode.addChild(node);
		node = new Node("Field", "gender");
		profileNode.addChild(node);
		node = new Node("Field", "birth_date");
		profileNode.addChild(node);
		node = new Node("Field", "phone");
		profileNode.addChild(node);
		node = new Node("Field", "address_street_1");
		profileNode.addChild(node);
		node = new Node("Field", "address_street_2");
		profileNode.addChild(node);
		node = new Node("Field", "address_city");
		profileNode.addChild(node);
		node = new Node("Field", "profile_postal");
		profileNode.addChild(node);
		node = new Node("Field", "profile_division_1");
		profileNode.addChild(node);

		String xml = profileNode.toNetworkString();
		DLog.v("YCAuth", "Profile xml: " +  xml);
		return "<?xml version=\"1.0\"?>" + xml;	
	}
	
	/**
	 * Adds one Field per caller key in list order, then the thirteen basic fields, so the basic
	 * fields are always requested. Duplicates are not removed: for ["email", "team"] the body
	 * lists email, team, first_name, last_name, then email a second time.
	 */
	private String getSpecificFieldsRequestXml(ArrayList<String> fields){
		
		Node profileNode = new Node("Profile2CombinedQueryRequest");
		
		for(String key : fields){
			Node node = new Node("Field", key);
			profileNode.addChild(node);
		}

		Node node = new Node("Field", "first_name");
		profileNode.addChild(node);
		node = new Node("Field", "last_name");
		profileNode.addChild(node);
		node = new Node("Field", "email");
		profileNode.addChild(node);
		node = new Node("Field", "yinzid");
		profileNode.addChild(node);
		node = new Node("Field", "profile_pic");
		profileNode.addChild(node);
		node = new Node("Field", "gender");
		profileNode.addChild(node);
		node = new Node("Field", "birth_date");
		profileNode.addChild(node);
		node = new Node("Field", "phone");
		profileNode.addChild(node);
		node = new Node("Field", "address_street_1");
		profileNode.addChild(node);
		node = new Node("Field", "address_street_2");
		profileNode.addChild(node);
		node = new Node("Field", "address_city");
		profileNode.addChild(node);
		node = new Node("Field", "profile_postal");
		profileNode.addChild(node);
		node = new Node("Field", "profile_division_1");
		profileNode.addChild(node);

		String xml = profileNode.toNetworkString();
		DLog.v("YCAuth", "Profile xml: " +  xml);
		
		// Uses the same declaration prefix as the basic variant, so both bodies have the same
		// shape.
		return "<?xml version=\"1.0\"?>" + xml;
	}

}
