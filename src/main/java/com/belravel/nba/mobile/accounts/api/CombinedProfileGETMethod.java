/*
 * Fetches the combined user profile with a GET, from either the default combined-query path or a
 * caller-supplied path. The reply is parsed into ProfileData tagged "COMBINED". Unlike the POST
 * variant, it sets the inherited bypassCache flag.
 */
package com.belravel.nba.mobile.accounts.api;

import android.text.TextUtils;

import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.util.DLog;
import com.belravel.nba.mobile.accounts.BelravelAccountManager;
import com.belravel.nba.mobile.accounts.api.base.AbstractSSORestMethod;
import com.belravel.nba.mobile.accounts.api.base.Request;
import com.belravel.nba.mobile.accounts.api.base.SSOResponse;
import com.belravel.nba.mobile.accounts.data.ProfileData;

public class CombinedProfileGETMethod extends AbstractSSORestMethod<ProfileData> {

	private static final String PATH_GET_COMBINED_PROFILE = "/profile2/user/combined/query";
	
	private String mPath;
	
	/**
	 * path is a suffix added to the base URL, not a full URL; null or empty selects the default
	 * path.
	 */
	public CombinedProfileGETMethod(String path){
		mRequestType = AccountRequestType.GET_COMBINED_PROFILE;
		this.mPath = path;
		
		bypassCache = true;
		
	}
	
    	@Override
	protected Request buildRequest() {
		String queryUrl = BelravelAccountManager.YC_AUTH_BASE_URL;
		
		// TextUtils.isEmpty is true for both null and "", so either gives base +
		// "/profile2/user/combined/query". A path such as "/x" gives base + "/x", so a non-empty
		// path must carry its own leading slash.
		queryUrl = TextUtils.isEmpty(mPath) ? queryUrl + PATH_GET_COMBINED_PROFILE : queryUrl + mPath;
		
		queryUrl = ConnectionFactory.addQueryParameters(queryUrl, ConnectionFactory.DEFAULT_PARAMETERS);

		return new Request(ConnectionFactory.RequestMethod.GET, queryUrl, getDefaultHeaders(), null, null);
    	}
	
    	@Override
	protected ProfileData handleSuccessfulResponse(SSOResponse response) {
		// The log always names the default path, even when mPath was used instead.
		DLog.v(TAG, "Successful response for GET " + PATH_GET_COMBINED_PROFILE);
		return new ProfileData(response.getResponseNode(), "COMBINED");
	}
}
