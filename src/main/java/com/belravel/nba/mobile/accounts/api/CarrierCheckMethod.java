/*
 * Runs a carrier check against the sign-on server with a bodyless GET, so the device details
 * travel only in the default query parameters added to the URL. A successful reply becomes a
 * CarrierCheck, which reads its CheckPassed flag from the response node.
 */
package com.belravel.nba.mobile.accounts.api;

import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.util.DLog;
import com.belravel.nba.mobile.accounts.BelravelAccountManager;
import com.belravel.nba.mobile.accounts.api.base.AbstractSSORestMethod;
import com.belravel.nba.mobile.accounts.api.base.Request;
import com.belravel.nba.mobile.accounts.api.base.SSOResponse;
import com.belravel.nba.mobile.accounts.data.CarrierCheck;

/**
 * Asks the sign-on server whether the device's carrier (default parameters mnc, mcc, carrier)
 * passes the app's carrier check.
 */
public class CarrierCheckMethod extends AbstractSSORestMethod<CarrierCheck> {

	private static final String PATH_CARRIER_CHECK = "/carrier/check";

	public CarrierCheckMethod() {
		// The request type is the only state, so buildRequest produces the same request every time
		// it is called on an instance.
		mRequestType = AccountRequestType.CARRIER_CHECK;
	}

	@Override
	protected Request buildRequest() {
		String url = ConnectionFactory.addQueryParameters(BelravelAccountManager.YC_AUTH_BASE_URL + PATH_CARRIER_CHECK, ConnectionFactory.DEFAULT_PARAMETERS);
		return new Request(ConnectionFactory.RequestMethod.GET, url, getDefaultHeaders(), null, null);
	}

	@Override
	protected CarrierCheck handleSuccessfulResponse(SSOResponse response) {
		DLog.v(TAG, "Successful response for " + PATH_CARRIER_CHECK);
		return new CarrierCheck(response.getResponseNode());
	}
}
