/*
 * Unlinks one account type from the signed-in account with a DELETE to the link path. The type is
 * kept from construction and only becomes a query parameter when buildRequest runs. A successful
 * reply is logged and yields no resource.
 */
package com.belravel.nba.mobile.accounts.api;

import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.thirdparty.AuthenticationType;
import com.belravel.common.android.util.DLog;
import com.belravel.nba.mobile.accounts.BelravelAccountManager;
import com.belravel.nba.mobile.accounts.api.base.AbstractSSORestMethod;
import com.belravel.nba.mobile.accounts.api.base.Request;
import com.belravel.nba.mobile.accounts.api.base.SSOResource;
import com.belravel.nba.mobile.accounts.api.base.SSOResponse;

/**
 * Removes the link of one account type from the signed-in YC account (DELETE /link?type=).
 */
public class UnlinkAccountMethod extends AbstractSSORestMethod<SSOResource> {

	private static final String PATH_LINK = "/link";

	private final AuthenticationType mType;

	public UnlinkAccountMethod(AuthenticationType type) {
		mRequestType = AccountRequestType.UNLINK_ACCOUNT;
		mType = type;
	}

	@Override
	protected Request buildRequest() {
		String url = ConnectionFactory.addQueryParameters(BelravelAccountManager.YC_AUTH_BASE_URL + PATH_LINK, ConnectionFactory.DEFAULT_PARAMETERS);
		// The body is an empty string here, not null as in the GET methods.
		Request request = new Request(ConnectionFactory.RequestMethod.DELETE, url, getDefaultHeaders(), null, "");
		// The parameter is added after the default ones, and its value is the enum constant's
		// name, so mType must not be null by the time the request is built.
		request.addQueryParam("type", mType.name());
		return request;
	}

	@Override
	protected SSOResource handleSuccessfulResponse(SSOResponse response) {
		DLog.v(TAG, "Successful response for DELETE " + PATH_LINK);
		return null;
	}
}
