/*
 * Registers a new account from an email and password and returns the sign-in ticket the server
 * issues. The constructor serializes the registration data into an XML body at once, using an
 * XmlPullParser serializer writing into a StringWriter. buildRequest posts that body to /register,
 * and the success handler reads the ticket and its valid span from the response. The body holds a
 * credentials element with the app id, a CreateNewAccount flag set to true, and a profile block
 * whose fields are written through a shared helper.
 */
package com.belravel.nba.mobile.accounts.api;

import android.util.Log;
import android.util.Xml;

import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.accounts.BelravelAccountManager;
import com.belravel.nba.mobile.accounts.api.base.AbstractSSORestMethod;
import com.belravel.nba.mobile.accounts.api.base.Request;
import com.belravel.nba.mobile.accounts.api.base.SSOResponse;
import com.belravel.nba.mobile.accounts.data.AuthTicketInfo;
import com.belravel.nba.mobile.accounts.data.RegistrationData;
import com.belravel.nba.mobile.util.config.Config;

import java.io.IOException;
import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

public class RegisterGigyaUserMethod extends AbstractSSORestMethod<AuthTicketInfo> {

	private static final String PATH_REGISTER = "/register";

	private String mBody;
	public RegisterGigyaUserMethod(RegistrationData regData) {
		mRequestType = AccountRequestType.REGISTER;
		mBody = getRequestXml(regData);
	}
	
	/**
    * Builds the XML registration request for the given data
    */
   private String getRequestXml(final RegistrationData regData) {
	   
	   // A new serializer and writer are created per call; setOutput must run before any tag is
	   // written.
	   XmlSerializer serializer = Xml.newSerializer();
	   StringWriter writer = new StringWriter();

	   try {
		  serializer.setOutput(writer);
		  // startDocument is never called, so the output starts at RegisterRequest with no XML
		  // declaration, unlike the bodies that prepend one by hand.
		  serializer
			.startTag("", "RegisterRequest")
				.startTag("", "Credentials")
					.startTag("", "Gigya")
						.startTag("", "Email")
						.text(regData.getEmail())
						.endTag("", "Email")
						.startTag("", "Password")
						.text(regData.getPassword())
						.endTag("", "Password")
						.startTag("", "AppId")
						.text(Config.APP_ID)
						.endTag("", "AppId")
					.endTag("", "Gigya")
				.endTag("", "Credentials")
				.startTag("", "CreateNewAccount")
				.text("true")
				.endTag("","CreateNewAccount");
		  
		  serializer.startTag("", "Profile");
		  // Profile keys are fixed here and written through the helper in the other registration
		  // class. The last four values are read by raw key through regData.get, not through typed
		  // getters.
		  RegisterUserMethod.addProfileField("email", regData.getEmail(), serializer);
		  RegisterUserMethod.addProfileField("first_name", regData.getFirst(), serializer);
		  RegisterUserMethod.addProfileField("last_name", regData.getLast(), serializer);
		  RegisterUserMethod.addProfileField("birth_date", regData.getDob(), serializer);
		  RegisterUserMethod.addProfileField("zip", regData.getPostalCode(), serializer);
		  RegisterUserMethod.addProfileField("country", regData.getCountryCode(), serializer);
		  RegisterUserMethod.addProfileField("birthDay", regData.get("gigya_birth_day"), serializer);
		  RegisterUserMethod.addProfileField("birthMonth", regData.get("gigya_birth_month"), serializer);
		  RegisterUserMethod.addProfileField("birthYear", regData.get("gigya_birth_year"), serializer);
		  RegisterUserMethod.addProfileField("gender", regData.get("gigya_gender"), serializer);
		  serializer.endTag("", "Profile");
		  
		  serializer.endTag("", "RegisterRequest");
		  // endDocument closes any open tags and flushes pending output into the writer before
		  // toString reads it.
		  serializer.endDocument();
		  
		  return writer.toString();
	   } catch (IOException e) {
		   // On an IOException the body becomes an empty string, and buildRequest still posts it
		   // as is.
		   Log.e("SSO", "Error serializing registration XML", e);
		   return "";
	   }
    }


	/**
	 * Builds the {@link Request} for the POST /register resource
	 */
	@Override
	protected Request buildRequest() {

		// Uses the same /register path and default parameters as the other registration method;
		// only the body differs.
		String url = ConnectionFactory.addQueryParameters (BelravelAccountManager.YC_AUTH_BASE_URL + PATH_REGISTER, ConnectionFactory.DEFAULT_PARAMETERS);
		return new Request(ConnectionFactory.RequestMethod.POST, url, getDefaultHeaders(), null, mBody);
	}
	
	/**
	 * Instantiates a new {@link AuthTicketInfo}
	 * @param response Represents the response received from the servers
	 * @return {@link AuthTicketInfo} for the passed in response
	 */
	@Override
	protected AuthTicketInfo handleSuccessfulResponse(SSOResponse response) {
		DLog.v("SSO|RestMethod", "Successful response for /register");		
		Node node = response.getResponseNode();
		// Only Ticket and ValidSpan are read. The three flags after them are fixed true, whereas
		// the promotions ticket request fills the last one from AccountCreated.
		String authTicket = node.getTextForChild("Ticket");
		String validSpan = node.getTextForChild("ValidSpan");
		
		return new AuthTicketInfo(authTicket, validSpan, true, true, true );
	}

}
