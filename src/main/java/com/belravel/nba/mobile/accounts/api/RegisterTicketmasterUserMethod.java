/*
 * Registers a new account by POSTing a register request whose credentials sit under a fixed
 * provider tag and carry the configured app id. The body is built once in the constructor by
 * RegisterUserMethod's shared builder, so changes made to the registration data later are not
 * sent. The reply's Ticket and ValidSpan texts become an AuthTicketInfo with all three flags true.
 */
package com.belravel.nba.mobile.accounts.api;

import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.accounts.BelravelAccountManager;
import com.belravel.nba.mobile.accounts.api.base.AbstractSSORestMethod;
import com.belravel.nba.mobile.accounts.api.base.Request;
import com.belravel.nba.mobile.accounts.api.base.SSOResponse;
import com.belravel.nba.mobile.accounts.data.AuthTicketInfo;
import com.belravel.nba.mobile.accounts.data.RegistrationData;
import com.belravel.nba.mobile.util.config.Config;

/**
 * Registers a new YC account (POST /register) from the ticketing account's credentials.
 */
public class RegisterTicketmasterUserMethod extends AbstractSSORestMethod<AuthTicketInfo> {

	private static final String PATH_REGISTER = "/register";

	private String mBody;

	public RegisterTicketmasterUserMethod(RegistrationData regData) {
		mRequestType = AccountRequestType.REGISTER;
		// The XML layout is the same as in the other register methods and only the provider tag
		// differs, so a change to the request format belongs in getRequestXml.
		mBody = RegisterUserMethod.getRequestXml("Ticketmaster", Config.APP_ID, regData);
	}

	@Override
	protected Request buildRequest() {
		String url = ConnectionFactory.addQueryParameters(BelravelAccountManager.YC_AUTH_BASE_URL + PATH_REGISTER, ConnectionFactory.DEFAULT_PARAMETERS);
		return new Request(ConnectionFactory.RequestMethod.POST, url, getDefaultHeaders(), null, mBody);
	}

	@Override
	protected AuthTicketInfo handleSuccessfulResponse(SSOResponse response) {
		DLog.v(TAG, "Successful response for " + PATH_REGISTER);
		Node node = response.getResponseNode();
		return new AuthTicketInfo(node.getTextForChild("Ticket"), node.getTextForChild("ValidSpan"), true, true, true);
	}
}
