/*
 * Completes a password reset by POSTing, as XML, the identity, the PIN the user entered and the
 * new passphrase. The body is built in the constructor from ForgotPasswordData, so that data must
 * already hold all three values. On success the response is only logged and no result object is
 * produced.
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

public class FinishPasswordResetMethod extends AbstractSSORestMethod<SSOResource> {

	private static final String PATH_PW_RESET_END = "/password/reset/end";
	
	private String mBody;
	
	/**
	 * data is dereferenced immediately while the body is built, so it must not be null.
	 */
	public FinishPasswordResetMethod(ForgotPasswordData data){
		mRequestType = AccountRequestType.PW_RESET_END;
		mBody = getResetEndRequestXml(data);
	}

	@Override
	protected Request buildRequest() {
		String url = BelravelAccountManager.YC_AUTH_BASE_URL + PATH_PW_RESET_END;
		url = ConnectionFactory.addQueryParameters(url, ConnectionFactory.DEFAULT_PARAMETERS);
		return new Request(ConnectionFactory.RequestMethod.POST, url, getDefaultHeaders(), null, mBody);
	}
	
	@Override
	protected SSOResource handleSuccessfulResponse(SSOResponse response) {
		DLog.v(TAG, "Successful response for " + PATH_PW_RESET_END);
		
		// The success path yields null rather than a parsed resource.
		return null;
	}

	
	private String getResetEndRequestXml(ForgotPasswordData data){
		Node requestRootNode = new Node("PasswordResetEndRequest");
		
		String email = data.getEmail();
		String pin = data.getUserPinEntry();
		String password = data.getNewPassword();
		
		// The email value is sent as the Identity element.
		Node emailNode = new Node("Identity", email);
		Node pinNode = new Node("PIN", pin);
		Node passNode = new Node("Passphrase", password);
		// Only the email is logged; the PIN and the passphrase are kept out of the log.
		DLog.v("YCAuth", "Attempting YC pw reset end with email: " + email);
		requestRootNode.addChild(emailNode);
		requestRootNode.addChild(pinNode);
		requestRootNode.addChild(passNode);
		
		String requestText = requestRootNode.toNetworkString();
		return "<?xml version=\"1.0\"?>" + requestText;
	}
}
