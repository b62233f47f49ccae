package com.belravel.nba.mobile.accounts.api;

import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.accounts.api.base.AbstractSSORestMethod;
import com.belravel.nba.mobile.accounts.api.base.Request;
import com.belravel.nba.mobile.accounts.api.base.SSOResponse;
import com.belravel.nba.mobile.accounts.data.AuthTicketInfo;
import com.belravel.nba.mobile.util.config.Config;

/**
 * Exchanges a UMS ticket for an auth ticket on the promotions server instead of the auth base URL.
 */
public class PromotionsTicketRequest extends AbstractSSORestMethod<AuthTicketInfo> {

	private static final String PATH_TICKET = "/rest-common/signon/ticket";


	private String mBody;
	public PromotionsTicketRequest(String ticket) {
		mRequestType = AccountRequestType.AUTHENTICATE;
		mBody = getPromotionsTicketRequestXml(ticket);
	}
	
	/**
	 * Builds the {@link Request} for the POST ticket resource on the promotions server
	 */
	@Override
	protected Request buildRequest() {

		String url = ConnectionFactory.addQueryParameters (Config.PROMOTIONS_URL + PATH_TICKET, ConnectionFactory.DEFAULT_PARAMETERS);
		return new Request(ConnectionFactory.RequestMethod.POST, url, getDefaultHeaders(), null, mBody);
	}
	
	/**
	 * Instantiates a new {@link AuthTicketInfo}
	 * @param response Represents the response received from the servers
	 * @return {@link AuthTicketInfo} for the passed in response
	 */
	@Override
	protected AuthTicketInfo handleSuccessfulResponse(SSOResponse response) {
		DLog.v("SSO|RestMethod", "Successful response for /ticket");		
		Node node = response.getResponseNode();
		// Missing children are passed through as whatever getTextForChild returns; nothing here
		// checks for them.
		String authTicket = node.getTextForChild("Ticket");
		String issueTime = node.getTextForChild("IssueTime");
		String validSpan = node.getTextForChild("ValidSpan");
		String expireTime = node.getTextForChild("ExpireTime");
		// IssueTime and ExpireTime above are read but not used; only the ticket, valid span and
		// AccountCreated flag reach AuthTicketInfo.
		boolean isNewUser = node.getBooleanChildWithName("AccountCreated");
		
		return new AuthTicketInfo(authTicket, validSpan, true, true, isNewUser);
	}
	
	/**
	 * Builds the XML ticket request wrapping the given UMS ticket
	 */
	private String getPromotionsTicketRequestXml(String ticket) { 
	   
		Node ticketNode = new Node("Ticket");
		ticketNode.text = ticket;
		// The resulting body is TicketRequest > UMS > Ticket.
		Node umsNode = new Node("UMS");

		
		Node node = new Node("TicketRequest");
		node.addChild(umsNode);
		
		// Adding the child after umsNode is attached still works because the tree is only
		// serialized at the end.
		umsNode.addChild(ticketNode);

		return "<?xml version=\"1.0\"?>" + node.toNetworkString();
	}

}
