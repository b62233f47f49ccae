/*
 * Builds and sends a request that links an external account to the signed-in user. The constructor
 * fixes the request type and builds the XML body once from the credentials. buildRequest later
 * posts that stored body to the auth base URL plus /link. The body is a LinkRequest root holding
 * the one child element chosen by the account type, filled from credential fields and, in most
 * branches, the configured app id. A successful response yields no resource.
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
import com.belravel.nba.mobile.accounts.data.AccountCredentials;
import com.belravel.nba.mobile.util.config.Config;

public class LinkAccountMethod extends AbstractSSORestMethod<SSOResource> {

	/**
	 * Appended to the auth base URL in buildRequest and reused in the success log message.
	 */
	private static final String PATH_LINK = "/link";

	/**
	 * XML body built once in the constructor and sent unchanged by every buildRequest call.
	 */
	private String mBody;
	
	/**
	 * creds must be non-null, since the body builder reads creds.accountType at once. The body is
	 * stored as a finished String, so changing creds after construction does not change what is
	 * sent.
	 */
	public LinkAccountMethod(AccountCredentials creds) {
		mRequestType = AccountRequestType.LINK_ACCOUNT;
		mBody = getLinkAccountRequestXml(creds);
	}

	/**
	 * Builds the {@link Request} for the POST /link resource
	 */
	@Override
	protected Request buildRequest() {
		// The default query parameters are added to base URL + /link, so the path stays fixed and
		// only the connection defaults vary.
		String url = ConnectionFactory.addQueryParameters (BelravelAccountManager.YC_AUTH_BASE_URL + PATH_LINK, ConnectionFactory.DEFAULT_PARAMETERS);
		return new Request(ConnectionFactory.RequestMethod.POST, url, getDefaultHeaders(), null, mBody);
	}
	
	@Override
	protected SSOResource handleSuccessfulResponse(SSOResponse response) {
		// The response body is never read and null is returned, so callers get no data back from a
		// link.
		DLog.v("SSO|RestMethod", "Successful response for " + PATH_LINK);		
		return null;
	}
	
	/**
	 * Builds the XML link request for the given credentials
	 */
	private String getLinkAccountRequestXml(AccountCredentials creds) { 
	    
		// <LinkRequest><Ticketmaster><Pin>...</Pin><AccountId>...</AccountId><AppId>...</AppId></Ticketmaster></LinkRequest>

		Node node = new Node("LinkRequest");
		DLog.v("SSO", " GetLinkAccountReqXml " + node.toNetworkString()); 
		 
		// Each case adds exactly one child to the root; a type with no case reaches default and
		// leaves LinkRequest with no children.
		switch (creds.accountType) {
        case JANRAIN:
        	//<Janrain><SocialProvider>facebook</SocialProvider><SocialToken>...</SocialToken><AppId>...</AppId></Janrain>
        	Node jRequestNode = new Node("Janrain");
        	Node providerNode = new Node("SocialProvider");
        	// The provider is this fixed literal, not a credential field; the social token comes
        	// from creds.token.
        	providerNode.text = "facebook";
        	Node tokenNode = new Node("SocialToken");
        	tokenNode.text = creds.token;
        	Node appIdNode = new Node("AppId");
        	appIdNode.text = Config.APP_ID;
        	DLog.v("YCAuth|SSO", "Attempting Link Janrain Account with App Id: " + appIdNode.text);
        	jRequestNode.addChild(providerNode);
        	jRequestNode.addChild(tokenNode);
        	jRequestNode.addChild(appIdNode);
        	node.addChild(jRequestNode);
            break;
		// Both constants share this branch, so either one produces the same element, with the
		// email taken from accountId and the password from accountPass.
		case CLEENG:
		case ONESPORT:
			//<Cleeng><Email>...</Email><Password>...</Password><AppId>...</AppId></Cleeng>
			Node cleengNode = new Node("Cleeng");
			
			Node ocEmailNode = new Node("Email");
			Node ocPasswordNode = new Node("Password");
			Node ocAppId = new Node("AppId");
			
			ocAppId.text = Config.APP_ID;
			ocEmailNode.text = creds.accountId;
			ocPasswordNode.text = creds.accountPass;
			
			DLog.v("YCAuth", "Attempting Link OneSport or Cleeng Account with creds: " + "\n Email: " + ocEmailNode.text);
			
			cleengNode.addChild(ocEmailNode);
			cleengNode.addChild(ocPasswordNode);
			cleengNode.addChild(ocAppId);
			node.addChild(cleengNode);
			
			break;
		// Only the access token from creds.token is sent; this branch adds no AppId element.
		case FACEBOOK:
			//<Facebook><AccessToken>...</AccessToken></Facebook>
			Node fbRequestNode = new Node("Facebook");
			Node fbTokenNode = new Node("AccessToken");
			
			fbTokenNode.text = creds.token;
			
			DLog.v("YCAuth|SSO", "Attempting Link FB Account with Access Token");
			
			fbRequestNode.addChild(fbTokenNode);
			node.addChild(fbRequestNode);
			break;
			
		case VERITIX:
			Node v1RequestNode = new Node("Veritix");
			
			Node v1EmailNode = new Node("Email");
			Node v1PasswordNode = new Node("Password");
			Node v1AppId = new Node("AppId");
			
		    v1AppId.text = Config.APP_ID;
			v1PasswordNode.text = creds.accountPass;
			v1EmailNode.text = creds.accountId;
			
			DLog.v("YCAuth", "Attempting Link Veritix Account with creds: " + "\n Email: " + v1EmailNode.text);

			// Password is added before Email here, the reverse of the shared email/password branch
			// above; the next two branches use the same order.
			v1RequestNode.addChild(v1PasswordNode);
			v1RequestNode.addChild(v1EmailNode);
			v1RequestNode.addChild(v1AppId);
			node.addChild(v1RequestNode);
			
			break;
			
		case VERITIX2:
			Node v2RequestNode = new Node("Veritix2");
			
			Node v2EmailNode = new Node("Email");
			Node v2PasswordNode = new Node("Password");
			Node v2AppId = new Node("AppId");
			
			v2AppId.text = Config.APP_ID;
			v2PasswordNode.text = creds.accountPass;
			v2EmailNode.text = creds.accountId;
			
			DLog.v("YCAuth", "Attempting Link Veritix Account with creds: " + "\n Email: " + v2EmailNode.text);


			v2RequestNode.addChild(v2PasswordNode);
			v2RequestNode.addChild(v2EmailNode);
			v2RequestNode.addChild(v2AppId);
			node.addChild(v2RequestNode);
			
			break;
			
		case INVISION:
			Node ivRequestNode = new Node("Invision");
			
			Node ivEmailNode = new Node("Email");
			Node ivPasswordNode = new Node("Password");
			Node ivAppId = new Node("AppId");
			
			ivAppId.text = Config.APP_ID;
			ivPasswordNode.text = creds.accountPass;
			ivEmailNode.text = creds.accountId;
			
			DLog.v("YCAuth", "Attempting Link Veritix Account with creds: " + "\n Email: " + ivEmailNode.text);

			
			ivRequestNode.addChild(ivPasswordNode);
			ivRequestNode.addChild(ivEmailNode);
			ivRequestNode.addChild(ivAppId);
			node.addChild(ivRequestNode);
			
			break;
			
		// The account id goes into CustomerProxy and accountPass, not token, goes into
		// AccessToken; no AppId is added.
		case AMEX:
			Node amexReqNode = new Node("AmericanExpress");
			
			Node amexAcctNode = new Node("CustomerProxy");
			amexAcctNode.text = creds.accountId;
			
			Node amexTokenNode = new Node("AccessToken");
			amexTokenNode.text = creds.accountPass;
			
			DLog.v("YCAuth", "Attempting Link Amex Account with creds: " + "\n Proxy: " + amexAcctNode.text);


			amexReqNode.addChild(amexAcctNode);
			amexReqNode.addChild(amexTokenNode);
			node.addChild(amexReqNode);
			
			break;
			
		case TICKETMASTER:
			//<Ticketmaster><Pin>...</Pin><AccountId>...</AccountId><AppId>...</AppId></Ticketmaster>
			Node ticketRequestNode = new Node("Ticketmaster");
			Node pinNode = new Node("Pin");
			Node accountNode = new Node("AccountId");
			Node appIdNode2 = new Node("AppId");
			appIdNode2.text = Config.APP_ID;
			// The PIN is read from accountPass and the account number from accountId, reusing the
			// generic credential fields.
			pinNode.text = creds.accountPass;
			accountNode.text = creds.accountId;
			
			DLog.v("YCAuth", "Attempting Link TM Account with creds: " + "\n Account: " + accountNode.text);

			
			ticketRequestNode.addChild(pinNode);
			ticketRequestNode.addChild(accountNode);
			ticketRequestNode.addChild(appIdNode2);
			node.addChild(ticketRequestNode);
			
			break;
		case FIVE_HUNDRED_FRIENDS:
			//<FiveHundredFriends><Email>...</Email><Password>...</Password><AppId>...</AppId></FiveHundredFriends>
			Node fhfNode = new Node("FiveHundredFriends");
			Node fhfEmailNode = new Node("Email");
			Node fhfPassNode = new Node("Password");
			Node fhfAppNode = new Node("AppId");
			fhfAppNode.text = Config.APP_ID;
			fhfEmailNode.text = creds.accountId;
			fhfPassNode.text = creds.accountPass;
			
			DLog.v("YCAuth", "Attempting Link 500F Account with creds: " + "\n Email: " + fhfEmailNode.text);
			fhfNode.addChild(fhfEmailNode);
			fhfNode.addChild(fhfPassNode);
			fhfNode.addChild(fhfAppNode);
			node.addChild(fhfNode);
			
			break;
			
		case TICKETMASTER_ARCHTICS:
			//<TicketmasterArchtics><AppId>...</AppId><AccessToken>...</AccessToken></TicketmasterArchtics> 
			Node ticketmasterArcticsNode = new Node("TicketmasterArchtics");
			Node appIdNode3 = new Node("AppId");
			appIdNode3.text = Config.APP_ID;
			
			// AppId is added before AccessToken in this branch, and the token comes from
			// creds.token rather than accountPass.
			ticketmasterArcticsNode.addChild(appIdNode3);
			
			Node tokenNode3 = new Node("AccessToken");
			tokenNode3.text = creds.token;
			ticketmasterArcticsNode.addChild(tokenNode3);
			
			DLog.v("YCAuth", "Attempting Link TM Arctics Account with token");
			node.addChild(ticketmasterArcticsNode);
			break;
		default:
			break;
        }
			
		// The XML declaration is prepended by hand to the serialized tree. For the default case
		// this gives the declaration followed by a childless LinkRequest root.
		return "<?xml version=\"1.0\"?>" + node.toNetworkString();
	}
}
