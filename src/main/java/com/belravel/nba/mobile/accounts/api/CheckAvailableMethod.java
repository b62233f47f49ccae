/*
 * Checks whether an identity is still available for registration. It sends a GET to the
 * register/available endpoint, passing the identity as a query value, and wraps the response node
 * in an AvailabilityCheck. The constructor stores the identity and the request type, and the two
 * overrides supply the request and the parsing to the base class.
 */
package com.belravel.nba.mobile.accounts.api;

import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.util.DLog;
import com.belravel.nba.mobile.accounts.BelravelAccountManager;
import com.belravel.nba.mobile.accounts.api.base.AbstractSSORestMethod;
import com.belravel.nba.mobile.accounts.api.base.Request;
import com.belravel.nba.mobile.accounts.api.base.SSOResponse;
import com.belravel.nba.mobile.accounts.data.AvailabilityCheck;

public class CheckAvailableMethod extends AbstractSSORestMethod<AvailabilityCheck>{

	private static final String PATH_CHECK_AVAILABLE = "/register/available";

	/**
	 * Starts as "" but is always overwritten by the constructor.
	 */
	private String mIdCheck = "";

	/**
	 * The identity is stored as given, so a null argument replaces the empty-string default.
	 */
	public CheckAvailableMethod(String idCheck){
		mRequestType = AccountRequestType.AVAILABLE;
		this.mIdCheck = idCheck;
	}
	@Override
	protected Request buildRequest() {
		String url = ConnectionFactory.addQueryParameters(BelravelAccountManager.YC_AUTH_BASE_URL + PATH_CHECK_AVAILABLE, 
						ConnectionFactory.DEFAULT_PARAMETERS);
		Request request = new Request(ConnectionFactory.RequestMethod.GET, url, getDefaultHeaders(), null, null);
		// The identity is attached through the Request rather than concatenated into the URL
		// string, which already carries the default parameters.
		request.addQueryParam("identity", mIdCheck);
		return request;
	}

	@Override
	protected AvailabilityCheck handleSuccessfulResponse(SSOResponse response) {
		DLog.v(TAG, "Successful response for /available");
		return new AvailabilityCheck(response.getResponseNode());
	}
}
