/*
 * Builds the ticket request XML once, in the constructor, so the credentials are read then and
 * later changes to them are not sent. buildRequest posts that body with the default headers to the
 * auth base URL plus /ticket. handleSuccessfulResponse reads Ticket, ValidSpan and AccountCreated
 * from the reply into an AuthTicketInfo.
 */
package com.belravel.nba.mobile.accounts.api;

import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.thirdparty.AuthenticationType;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.accounts.BelravelAccountManager;
import com.belravel.nba.mobile.accounts.api.base.AbstractSSORestMethod;
import com.belravel.nba.mobile.accounts.api.base.Request;
import com.belravel.nba.mobile.accounts.api.base.SSOCredentials;
import com.belravel.nba.mobile.accounts.api.base.SSOResponse;
import com.belravel.nba.mobile.accounts.data.AccountCredentials;
import com.belravel.nba.mobile.accounts.data.AnonymousLoginCredentials;
import com.belravel.nba.mobile.accounts.data.AuthTicketInfo;
import com.belravel.nba.mobile.accounts.data.RegistrationData;
import com.belravel.nba.mobile.accounts.data.SSOConfigData;

/**
 * Trades the credentials of one account type for a YC ticket (POST /ticket).
 */
public class AuthenticateUserMethod extends AbstractSSORestMethod<AuthTicketInfo> {

	private static final String PATH_TICKET = "/ticket";

	private String mBody;

	public AuthenticateUserMethod(String appId, boolean workflowsEnabled, AuthenticationType type, SSOConfigData.Workflow workflow, SSOCredentials credentials) {
		mRequestType = AccountRequestType.AUTHENTICATE;
		mBody = getTicketRequestXml(appId, workflowsEnabled, type, workflow, credentials);
	}

	@Override
	protected Request buildRequest() {
		String url = ConnectionFactory.addQueryParameters(BelravelAccountManager.YC_AUTH_BASE_URL + PATH_TICKET, ConnectionFactory.DEFAULT_PARAMETERS);
		return new Request(ConnectionFactory.RequestMethod.POST, url, getDefaultHeaders(), null, mBody);
	}

	@Override
	protected AuthTicketInfo handleSuccessfulResponse(SSOResponse response) {
		DLog.v(TAG, "Successful response for " + PATH_TICKET);
		Node node = response.getResponseNode();
		// The two true arguments are fixed; only the ticket text, the ValidSpan text and the
		// AccountCreated flag come from the reply.
		return new AuthTicketInfo(node.getTextForChild("Ticket"), node.getTextForChild("ValidSpan"), true, true,
				node.getBooleanChildWithName("AccountCreated"));
	}

	/**
	 * TicketRequest > (provider element) with the app id and either the identity and passphrase
	 * or the access token; the workflow type is added when v2 workflows are on.
	 */
	private String getTicketRequestXml(String appId, boolean workflowsEnabled, AuthenticationType type, SSOConfigData.Workflow workflow, SSOCredentials credentials) {
		Node root = new Node("TicketRequest");
		// The provider element is named after the enum constant, so a constant X produces <X>, and
		// renaming a constant changes the XML.
		Node provider = new Node(type.name());
		root.addChild(provider);
		provider.addChild(new Node("AppId", appId));

		// The first matching instanceof wins, so an object of more than one of these types takes
		// the earliest branch. Any other SSOCredentials adds only AppId.
		if (credentials instanceof AnonymousLoginCredentials) {
			AnonymousLoginCredentials anonymous = (AnonymousLoginCredentials) credentials;
			provider.addChild(new Node("UserId", anonymous.userId));
			provider.addChild(new Node("DeviceId", anonymous.deviceId));
		} else if (credentials instanceof RegistrationData) {
			RegistrationData data = (RegistrationData) credentials;
			provider.addChild(new Node("Email", data.getEmail()));
			provider.addChild(new Node("Password", data.getPassword()));
		} else if (credentials instanceof AccountCredentials) {
			AccountCredentials creds = (AccountCredentials) credentials;
			// A non-null token, even an empty one, is sent on its own, and the email and password
			// are left out.
			if (creds.token != null) {
				provider.addChild(new Node("AccessToken", creds.token));
			} else {
				provider.addChild(new Node("Email", creds.accountId));
				provider.addChild(new Node("Password", creds.accountPass));
			}
		}

		// Both the flag and a workflow are needed; if either is missing, WorkflowType is omitted.
		if (workflowsEnabled && workflow != null) {
			root.addChild(new Node("WorkflowType", SSOConfigData.WorkflowType.toString(workflow.type)));
		}

		// The XML declaration is prepended to the serialised tree with no encoding attribute.
		return "<?xml version=\"1.0\"?>" + root.toNetworkString();
	}
}
