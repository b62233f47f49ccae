/*
 * Fetches the signed-in user's segmentation ticket with a bodyless GET to the ticket path under
 * the auth base URL, using the default query parameters and headers. The reply node goes to
 * SegmentationTicket, which keeps only its Ticket text. It shares the SEGMENTATION request type
 * with SegmentationTokenMethod2, which takes such a ticket as its input.
 */
package com.belravel.nba.mobile.accounts.api;

import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.util.DLog;
import com.belravel.nba.mobile.accounts.BelravelAccountManager;
import com.belravel.nba.mobile.accounts.api.base.AbstractSSORestMethod;
import com.belravel.nba.mobile.accounts.api.base.Request;
import com.belravel.nba.mobile.accounts.api.base.SSOResponse;
import com.belravel.nba.mobile.accounts.data.SegmentationTicket;

/**
 * Gets the signed-in user's segmentation ticket from the sign-on server (header X-BelraVel-Ticket).
 */
public class SegmentationTicketRequest extends AbstractSSORestMethod<SegmentationTicket> {

	private static final String PATH_SEGMENTATION_TICKET = "/segmentation/ticket";

	public SegmentationTicketRequest() {
		mRequestType = AccountRequestType.SEGMENTATION;
	}

	@Override
	protected Request buildRequest() {
		String url = ConnectionFactory.addQueryParameters(BelravelAccountManager.YC_AUTH_BASE_URL + PATH_SEGMENTATION_TICKET, ConnectionFactory.DEFAULT_PARAMETERS);
		return new Request(ConnectionFactory.RequestMethod.GET, url, getDefaultHeaders(), null, null);
	}

	@Override
	protected SegmentationTicket handleSuccessfulResponse(SSOResponse response) {
		DLog.v(TAG, "Successful response for " + PATH_SEGMENTATION_TICKET);
		return new SegmentationTicket(response.getResponseNode());
	}
}
