/*
 * Sends a Facebook access token to the Tradable Bits session-connect API when this integration
 * action fires. action starts a new thread for each call, and that thread runs postFacebookData.
 * postFacebookData sends the API key given at construction, the network name and the token as
 * request parameters. It then only logs whether the response code fell in its success range;
 * nothing is returned to the caller.
 */
package com.belravel.nba.mobile.tradeablebits;

import android.util.Log;

import com.belravel.common.android.network.Connection;
import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.integration.IntegrationEventAction;

import java.util.HashMap;
import java.util.Map;

public class TradableBitsEventAction implements IntegrationEventAction<String>
{

	private static final String TAG = "TradableBitsEventAction";

	private String mApiKey;

	public TradableBitsEventAction(String apiKey)
	{
		mApiKey = apiKey;
	}

	@Override
	public Class getParamType()
	{
		return String.class;
	}

	@Override
	public void action(final String facebookToken)
	{

		// The request runs on its own thread, so action returns at once. Each call starts a
		// separate thread.
		new Thread()
		{
			@Override
			public void run()
			{
				postFacebookData(facebookToken);
			}
		}.start();

	}

	public void postFacebookData(String accesstoken)
	{
		Map<String, String> parameterMap = new HashMap<String, String>();
		parameterMap.put("api_key", mApiKey);
		parameterMap.put("network", "facebook");
		parameterMap.put("access_token", accesstoken);
		final String url = "https://tradablebits.com/api/v1/sessions/connect";

		Connection connection = ConnectionFactory.getConnection(url, ConnectionFactory.RequestMethod.GET, null, null, parameterMap, false, false, false);
		// Codes from 200 through 400 inclusive are logged as success; any other code, such as 404
		// or 500, is logged as a failure.
		if (connection.code >= 200 && connection.code <= 400)
			Log.d(TAG, "Tradable bits successful");
		else
			Log.e(TAG, "Tradable bits unsuccessfull");

	}

	@Override
	public String getActionType()
	{
		return "FACEBOOKD_LOGIN";
	}

}
