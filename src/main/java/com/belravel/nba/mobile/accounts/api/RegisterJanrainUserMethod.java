/*
 * Registers a new account from an email and password, builds its profile from whichever
 * registration fields are present, and returns the issued sign-in ticket. The constructor runs the
 * serializer once to produce the XML body: a credentials element with the app id, a
 * CreateNewAccount flag, then a Profile block filled by addProfileData. buildRequest posts that
 * stored body to /register, and the success handler reads Ticket and ValidSpan from the response.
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

public class RegisterJanrainUserMethod extends AbstractSSORestMethod<AuthTicketInfo> {

	private static final String PATH_REGISTER = "/register";

	private String mBody;
	public RegisterJanrainUserMethod(RegistrationData regData) {
		mRequestType = AccountRequestType.REGISTER;
		mBody = getRequestXml(regData);
	}
	
	/**
    * Builds the XML registration request for the given data
    */
   private String getRequestXml(final RegistrationData regData) {
	   
	   DLog.v("YCAuth", "Attempting YC register/refresh with Janrain email: " + regData.getEmail());
	   
	   // A fresh serializer and writer per call; setOutput must be called before the first tag.
	   XmlSerializer serializer = Xml.newSerializer();
	   StringWriter writer = new StringWriter();

	   try {
		  serializer.setOutput(writer);
		  // startDocument is not called, so no XML declaration comes before RegisterRequest.
		  serializer
			.startTag("", "RegisterRequest")
				.startTag("", "Credentials")
					.startTag("", "Janrain")
						.startTag("", "Email")
						.text(regData.getEmail())
						.endTag("", "Email")
						.startTag("", "Password")
						.text(regData.getPassword())
						.endTag("", "Password")
						.startTag("", "AppId")
						.text(Config.APP_ID)
						.endTag("", "AppId")
					.endTag("", "Janrain")
				.endTag("", "Credentials")
				.startTag("", "CreateNewAccount")
				.text("true")
				.endTag("","CreateNewAccount");
		  
		  serializer.startTag("", "Profile");
		  // Entries are written straight inside Profile, between its start and end tags, so
		  // addProfileData must write only complete Entry elements.
		  addProfileData(serializer, regData);
		  serializer.endTag("", "Profile");
		  
		  serializer.endTag("", "RegisterRequest");
		  serializer.endDocument();
		  
		  return writer.toString();
	   } catch (IOException e) {
		   // On an IOException the body becomes an empty string, which buildRequest still posts.
		   Log.e("SSO", "Error serializing registration XML", e);
		   return "";
	   }
    }
   
   /**
    * Writes one Key/Value Entry for each present field, in a fixed order: email, phone,
    * first_name, name, last_name, birth_date, gender. Presence is tested by raw key through
    * regData.get, but the value written comes from the typed getter. Any IOException propagates to
    * getRequestXml.
    */
   private void addProfileData(XmlSerializer serializer, final RegistrationData regData) throws IOException {
       if(regData.get("EmailAddress") != null) {
    	   serializer.startTag("", "Entry")
    	   				.startTag("", "Key")
    	   					.text("email")
    	   				.endTag("", "Key")
    	   				.startTag("", "Value")
    	   					.text(regData.getEmail())
    	   				.endTag("", "Value")
    	   			.endTag("", "Entry");
       }

       if(regData.get("PhoneNumber") != null) {
    	   serializer.startTag("", "Entry")
					.startTag("", "Key")
					.text("phone")
					.endTag("", "Key")
					.startTag("", "Value")
					.text(regData.getPhoneNo())
					.endTag("", "Value")
				.endTag("", "Entry");
       }
       
       // A first name writes two entries: first_name, and name joined from first and last. For
       // example, FirstName "X" with no LastName gives name "X " with a trailing space; with
       // LastName "Y" it gives "X Y".
       if(regData.get("FirstName") != null) {
    	   serializer.startTag("", "Entry")
					.startTag("", "Key")
					.text("first_name")
					.endTag("", "Key")
					.startTag("", "Value")
					.text(regData.getFirst())
					.endTag("", "Value")
				.endTag("", "Entry")
			   .startTag("", "Entry")
					.startTag("", "Key")
					.text("name")
					.endTag("", "Key")
					.startTag("", "Value")
					.text((String)regData.get("FirstName") + " " + ((String)regData.get("LastName") != null ? (String)regData.get("LastName") : ""))
					.endTag("", "Value")
				.endTag("", "Entry");
       }
       
       // This check is independent of the first-name check, so last_name is still written when
       // FirstName is absent.
       if(regData.get("LastName") != null) {
    	   serializer.startTag("", "Entry")
					.startTag("", "Key")
					.text("last_name")
					.endTag("", "Key")
					.startTag("", "Value")
					.text(regData.getLast())
					.endTag("", "Value")
				.endTag("", "Entry");
       }

       if(regData.get("DOB") != null) {
    	   serializer.startTag("", "Entry")
					.startTag("", "Key")
					.text("birth_date")
					.endTag("", "Key")
					.startTag("", "Value")
					.text(regData.getDob())
					.endTag("", "Value")
				.endTag("", "Entry");
       }
       
       if(regData.get("Gender") != null) {
    	   serializer.startTag("", "Entry")
					.startTag("", "Key")
					.text("gender")
					.endTag("", "Key")
					.startTag("", "Value")
					.text(regData.getGender())
					.endTag("", "Value")
				.endTag("", "Entry");
       }
   }

	/**
	 * Builds the {@link Request} for the POST /register resource
	 */
	@Override
	protected Request buildRequest() {

		// Posts the stored body to the same /register URL and default parameters as the other
		// registration method.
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
		String authTicket = node.getTextForChild("Ticket");
		String validSpan = node.getTextForChild("ValidSpan");
		
		// Only Ticket and ValidSpan come from the response; the three flags passed after them are
		// always true.
		return new AuthTicketInfo(authTicket, validSpan, true, true, true);
	}

}
