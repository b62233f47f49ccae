/*
 * Fetches account linkages with a plain GET on the links path plus the default parameters, and
 * wraps the reply in LinkedAccounts. No body or extra query values are sent, so the constructor
 * only sets the request type.
 */
package com.belravel.nba.mobile.accounts.api;

import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.util.DLog;
import com.belravel.nba.mobile.accounts.BelravelAccountManager;
import com.belravel.nba.mobile.accounts.api.base.AbstractSSORestMethod;
import com.belravel.nba.mobile.accounts.api.base.Request;
import com.belravel.nba.mobile.accounts.api.base.SSOResponse;
import com.belravel.nba.mobile.accounts.data.LinkedAccounts;

public class GetLinkedAccountsMethod extends AbstractSSORestMethod<LinkedAccounts> {

	private static final String PATH_LINKS = "/links";
	
    	public GetLinkedAccountsMethod(){
        	mRequestType = AccountRequestType.GET_ACCOUNT_LINKAGES;
	}
	
	@Override
	protected Request buildRequest() {
		
		String queryUrl = BelravelAccountManager.YC_AUTH_BASE_URL + PATH_LINKS;
		queryUrl = ConnectionFactory.addQueryParameters(queryUrl, ConnectionFactory.DEFAULT_PARAMETERS);
		return new Request(ConnectionFactory.RequestMethod.GET, queryUrl, getDefaultHeaders(), null, null);
	}

	@Override
	protected LinkedAccounts handleSuccessfulResponse(SSOResponse response) {
	
		DLog.v(TAG, "Successful response for " + PATH_LINKS);
		// The whole response node is handed to LinkedAccounts for parsing.
		return new LinkedAccounts(response.getResponseNode());
	}

}
