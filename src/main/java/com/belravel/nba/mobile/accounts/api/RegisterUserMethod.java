/*
 * Builds and sends account registration requests. The static getRequestXml writes the credentials
 * under a provider tag, followed by a profile copied from the registration data. The other
 * register methods share it and differ only in provider tag and app id. Each instance holds its
 * body from construction, buildRequest POSTs it to the register path, and a successful reply
 * becomes an AuthTicketInfo.
 */
package com.belravel.nba.mobile.accounts.api;

import android.util.Log;
import android.util.Xml;

import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.thirdparty.AuthenticationType;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.accounts.BelravelAccountManager;
import com.belravel.nba.mobile.accounts.api.base.AbstractSSORestMethod;
import com.belravel.nba.mobile.accounts.api.base.Request;
import com.belravel.nba.mobile.accounts.api.base.SSOResponse;
import com.belravel.nba.mobile.accounts.data.AuthTicketInfo;
import com.belravel.nba.mobile.accounts.data.RegistrationData;
import com.belravel.nba.mobile.util.config.Config;

import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;
import java.io.StringWriter;
import java.util.Map;

/**
 * Registers a new YC account (POST /register) with the credentials of the given type and every
 * field of the registration data as a profile entry.
 */
public class RegisterUserMethod extends AbstractSSORestMethod<AuthTicketInfo> {

	private static final String PATH_REGISTER = "/register";

	private String mBody;

	public RegisterUserMethod(AuthenticationType type, RegistrationData regData) {
		mRequestType = AccountRequestType.REGISTER;
		// One authentication type gets a fixed mixed-case provider tag and every other type uses
		// its enum name, so a null type throws here.
		mBody = getRequestXml(type == AuthenticationType.BELRAVEL ? "BelraVel" : type.name(), Config.APP_ID, regData);
	}

	/**
	 * Example: provider P, email e, password p, app id a and one profile entry K=V give
	 * <RegisterRequest><Credentials><P><Email>e</Email><Password>p</Password><AppId>a</AppId></P></Credentials><CreateNewAccount>true</CreateNewAccount><Profile><Entry><Key>K</Key><Value>V</Value></Entry></Profile></RegisterRequest>,
	 * with no namespace and, because startDocument is never called, no XML declaration.
	 */
	static String getRequestXml(String provider, String appId, RegistrationData regData) {
		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		try {
			serializer.setOutput(writer);
			serializer.startTag("", "RegisterRequest")
					.startTag("", "Credentials")
					.startTag("", provider);
			addProfileField("Email", regData.getEmail(), serializer);
			addProfileField("Password", regData.getPassword(), serializer);
			addProfileField("AppId", appId, serializer);
			serializer.endTag("", provider)
					.endTag("", "Credentials")
					.startTag("", "CreateNewAccount").text("true").endTag("", "CreateNewAccount");

			serializer.startTag("", "Profile");
			// Entries with a null value are skipped, and so is the password key, so the password
			// is sent only inside the credentials. The iteration order of entrySet sets the order
			// of the Entry elements.
			for (Map.Entry<String, String> entry : regData.entrySet()) {
				if (entry.getValue() != null && !entry.getKey().equals(BelravelAccountManager.KEY_PASSWORD)) {
					serializer.startTag("", "Entry")
							.startTag("", "Key").text(entry.getKey()).endTag("", "Key")
							.startTag("", "Value").text(entry.getValue()).endTag("", "Value")
							.endTag("", "Entry");
				}
			}
			serializer.endTag("", "Profile");
			serializer.endTag("", "RegisterRequest");
			// endDocument flushes the serializer into the writer, so it has to run before toString
			// reads the text.
			serializer.endDocument();
			return writer.toString();
		} catch (IOException e) {
			// On failure the error is logged and an empty string is returned, so callers get an
			// empty body instead of an exception.
			Log.e("SSO", "Error serializing registration XML", e);
			return "";
		}
	}

	/**
	 * Writes {@code <key>value</key>} when the value is set.
	 */
	public static void addProfileField(String key, String value, XmlSerializer serializer) throws IOException {
		// A null value writes no element at all, which also applies to the email, password and app
		// id inside the credentials.
		if (value != null) {
			serializer.startTag("", key).text(value).endTag("", key);
		}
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
