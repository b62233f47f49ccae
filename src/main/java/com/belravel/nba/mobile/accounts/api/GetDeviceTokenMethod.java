/*
 * Requests a device token by POSTing an XML body that names the app id and a device id, and wraps
 * the reply in a DeviceToken. The body is written with the platform XmlSerializer in the
 * constructor, so the device id is fixed per instance and reused on every buildRequest call.
 */
package com.belravel.nba.mobile.accounts.api;

import android.util.Log;
import android.util.Xml;

import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.util.DLog;
import com.belravel.nba.mobile.accounts.BelravelAccountManager;
import com.belravel.nba.mobile.accounts.api.base.AbstractSSORestMethod;
import com.belravel.nba.mobile.accounts.api.base.Request;
import com.belravel.nba.mobile.accounts.api.base.SSOResponse;
import com.belravel.nba.mobile.accounts.data.DeviceToken;
import com.belravel.nba.mobile.util.config.Config;

import java.io.IOException;
import java.io.StringWriter;
import java.util.UUID;

import org.xmlpull.v1.XmlSerializer;

public class GetDeviceTokenMethod extends AbstractSSORestMethod<DeviceToken> {

	private static final String PATH_GET_TOKEN = "/devicetoken";
	
	private String mBody;
	
	public GetDeviceTokenMethod(){
		mRequestType = AccountRequestType.GET_YC_DEVICE_TOKEN;
		mBody = getRequestXml();
	}

	
	/**
	 * Writes a DeviceTokenPostRequest root with AppId and then DeviceId children into a
	 * StringWriter, and returns the text. On IOException it logs the error and returns "", which
	 * then becomes the POST body.
	 */
	private String getRequestXml() {

        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();

        try {
            serializer.setOutput(writer);
            // When advertisingId is null, a fresh random UUID is used. As a result, two instances
            // created without an advertising id send different device ids.
            serializer.startTag("", "DeviceTokenPostRequest")
                    .startTag("", "AppId")
                    .text(Config.APP_ID)
                    .endTag("", "AppId")
                    .startTag("", "DeviceId")
                    .text(AnalyticsManager.advertisingId == null ? UUID.randomUUID().toString() : AnalyticsManager.advertisingId)
                    .endTag("", "DeviceId")
                    .endTag("", "DeviceTokenPostRequest");

            // endDocument flushes the serializer, so the writer holds the full text before
            // toString reads it.
            serializer.endDocument();
            String xml = writer.toString();

            DLog.v("YCAuth", "Auth xml: " +  xml);
            return xml;

        } catch (IOException e) {
            Log.e("SSO", "Error serializing registration XML", e);
        }

        return "";
    }

	@Override
	protected Request buildRequest() {

		String url = BelravelAccountManager.YC_AUTH_BASE_URL + PATH_GET_TOKEN;
		url = ConnectionFactory.addQueryParameters(url, ConnectionFactory.DEFAULT_PARAMETERS);
		return new Request(ConnectionFactory.RequestMethod.POST, url, getDefaultHeaders(), null, mBody);
	}

	@Override
	protected DeviceToken handleSuccessfulResponse(SSOResponse response) {
		DLog.v(TAG, "Successful response for " + PATH_GET_TOKEN);
		return new DeviceToken(response.getResponseNode());
	}
}
