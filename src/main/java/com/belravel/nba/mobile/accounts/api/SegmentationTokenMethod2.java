/*
 * Requests a segmentation token from the segmentation server instead of the auth server. The
 * constructor builds a TokenRequest body from the configured app id, the analytics manager's
 * advertisingId as DeviceId, and the given ticket. buildRequest POSTs that body with the default
 * query parameters and headers, and the reply node becomes a SegmentationToken.
 */
package com.belravel.nba.mobile.accounts.api;

import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.accounts.BelravelAccountManager;
import com.belravel.nba.mobile.accounts.api.base.AbstractSSORestMethod;
import com.belravel.nba.mobile.accounts.api.base.Request;
import com.belravel.nba.mobile.accounts.api.base.SSOResponse;
import com.belravel.nba.mobile.accounts.data.SegmentationToken;
import com.belravel.nba.mobile.util.config.Config;

/**
 * Trades a segmentation ticket (empty when signed out) and the device id for a segmentation token
 * at the segmentation server.
 */
public class SegmentationTokenMethod2 extends AbstractSSORestMethod<SegmentationToken> {

	private static final String PATH_TOKEN = "/token";

	private String mBody;

	public SegmentationTokenMethod2(String segmentationTicket) {
		mRequestType = AccountRequestType.SEGMENTATION;
		Node root = new Node("TokenRequest");
		root.addChild(new Node("AppId", Config.APP_ID));
		// advertisingId is read when the method is built, so a value that is set later reaches
		// only a new instance.
		root.addChild(new Node("DeviceId", AnalyticsManager.advertisingId));
		root.addChild(new Node("Ticket", segmentationTicket));
		mBody = "<?xml version=\"1.0\"?>" + root.toNetworkString();
	}

	@Override
	protected Request buildRequest() {
		// This uses the segmentation base URL, not the auth base URL that the other account
		// methods here build on.
		String url = ConnectionFactory.addQueryParameters(BelravelAccountManager.SEGMENTATION_BASE_URL + PATH_TOKEN, ConnectionFactory.DEFAULT_PARAMETERS);
		return new Request(ConnectionFactory.RequestMethod.POST, url, getDefaultHeaders(), null, mBody);
	}

	@Override
	protected SegmentationToken handleSuccessfulResponse(SSOResponse response) {
		DLog.v(TAG, "Successful response for segmentation " + PATH_TOKEN);
		return new SegmentationToken(response.getResponseNode());
	}
}
