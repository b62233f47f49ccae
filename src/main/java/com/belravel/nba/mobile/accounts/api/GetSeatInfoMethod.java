/*
 * Fetches current seat information for one application with a GET on the ticketing path. The
 * application id is passed as the "application" query value, and the reply is wrapped in SeatInfo.
 */
package com.belravel.nba.mobile.accounts.api;

import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.util.DLog;
import com.belravel.nba.mobile.accounts.BelravelAccountManager;
import com.belravel.nba.mobile.accounts.api.base.AbstractSSORestMethod;
import com.belravel.nba.mobile.accounts.api.base.Request;
import com.belravel.nba.mobile.accounts.api.base.SSOResponse;
import com.belravel.nba.mobile.accounts.data.SeatInfo;

public class GetSeatInfoMethod extends AbstractSSORestMethod<SeatInfo> {
	
	private static final String PATH_SEAT_INFO = "/ticketing/seats/current";
	private String mAppId = "";
	
    	/**
    	 * A null appId replaces the empty default and is passed on to addQueryParam as it is.
    	 */
    	public GetSeatInfoMethod(String appId) {
        	mRequestType = AccountRequestType.GET_SEAT_INFO;
		mAppId = appId;
    	}
	
	@Override
	protected Request buildRequest() {
		
		String queryUrl = BelravelAccountManager.YC_AUTH_BASE_URL + PATH_SEAT_INFO;
		queryUrl = ConnectionFactory.addQueryParameters(queryUrl, ConnectionFactory.DEFAULT_PARAMETERS);
		
		Request request = new Request(ConnectionFactory.RequestMethod.GET, queryUrl, getDefaultHeaders(), null, null);
		// The id is attached through the Request after the default parameters have already been
		// merged into the URL string.
		request.addQueryParam("application", mAppId);
		
		return request;
	}

	@Override
	protected SeatInfo handleSuccessfulResponse(SSOResponse response) {
	
		DLog.v(TAG, "Successful response for " + PATH_SEAT_INFO);
		return new SeatInfo(response.getResponseNode());
	}
}
