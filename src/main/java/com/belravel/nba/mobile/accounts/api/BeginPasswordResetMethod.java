/*
 * Starts a password reset for one identity. The constructor builds the XML body once from the
 * email in the data, putting an XML declaration before the node's network string. buildRequest
 * POSTs that body to the reset path under the auth base URL, with the default query parameters and
 * headers. A successful reply is only logged and nothing is parsed from it.
 */
package com.belravel.nba.mobile.accounts.api;

import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.accounts.BelravelAccountManager;
import com.belravel.nba.mobile.accounts.api.base.AbstractSSORestMethod;
import com.belravel.nba.mobile.accounts.api.base.Request;
import com.belravel.nba.mobile.accounts.api.base.SSOResource;
import com.belravel.nba.mobile.accounts.api.base.SSOResponse;
import com.belravel.nba.mobile.accounts.data.ForgotPasswordData;

/**
 * Starts a password reset: the server sends a PIN to the identity.
 */
public class BeginPasswordResetMethod extends AbstractSSORestMethod<SSOResource> {

	private static final String PATH_PW_RESET_BEGIN = "/password/reset/begin";

	private String mBody;

	public BeginPasswordResetMethod(ForgotPasswordData data) {
		mRequestType = AccountRequestType.PW_RESET_BEGIN;
		Node reqNode = new Node("PasswordResetBeginRequest");
		reqNode.addChild(new Node("Identity", data.getEmail()));
		mBody = "<?xml version=\"1.0\"?>" + reqNode.toNetworkString();
	}

	@Override
	protected Request buildRequest() {
		String url = ConnectionFactory.addQueryParameters(BelravelAccountManager.YC_AUTH_BASE_URL + PATH_PW_RESET_BEGIN, ConnectionFactory.DEFAULT_PARAMETERS);
		return new Request(ConnectionFactory.RequestMethod.POST, url, getDefaultHeaders(), null, mBody);
	}

	@Override
	protected SSOResource handleSuccessfulResponse(SSOResponse response) {
		DLog.v(TAG, "Successful response for " + PATH_PW_RESET_BEGIN);
		// The resource is null even on success, so for this call success has to be read from the
		// response itself and not from the result's resource.
		return null;
	}
}
