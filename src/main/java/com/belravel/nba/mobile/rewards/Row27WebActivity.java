/*
 * Shows the rewards site in a WebActivity and watches every page the web view starts loading. A
 * path beginning with SIGNUP_PATH stores the email from its query through Row27Manager.setUserId,
 * and a path beginning with LOGOUT_PATH clears the stored id. As a result, later reward requests
 * follow the account linked or unlinked on the site.
 */
package com.belravel.nba.mobile.rewards;

import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.Popup;
import com.belravel.nba.mobile.web.WebActivity;

@Deprecated
public class Row27WebActivity extends WebActivity {

	@Override
	protected void populateViews() {
		super.populateViews();
		// Set after super.populateViews, so this client is the one in effect even if the
		// superclass installed its own.
		webView.setWebViewClient(new Row27WebViewClient());
	}
	
	public class Row27WebViewClient extends WebViewClient
	{		
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) 
		{
			//Deal with various server responses
			Uri uri = Uri.parse(url);

			DLog.v("MATCHING PATHS " + uri + " : " + uri.getPath() + " vs. " + Row27Manager.SIGNUP_PATH);
			
			if (uri.getPath() != null && uri.getPath().startsWith(Row27Manager.SIGNUP_PATH))
			{
				// "email" marks a new user and "user" a returning one, and both may be present.
				// The returning email is applied second, so it wins when it differs. Example:
				// email=a and user=b store a, then b, and show two popups.
				String newEmail = uri.getQueryParameter(Row27Manager.NEW_USER_EMAIL_PARAM);
				String oldEmail = uri.getQueryParameter(Row27Manager.RETURNING_USER_EMAIL_PARAM);

				if(newEmail != null && !"".equals(newEmail))
				{
					Row27Manager.setUserId(newEmail);
					Popup.popup(Row27WebActivity.this, "Email linked", "You have successfully linked your account.");
				}

				// A returning email equal to the stored id is ignored, so the popup is not shown
				// again.
				if(oldEmail != null && !oldEmail.equals(Row27Manager.getUserId()))
				{
					//returning user whose address differs from the stored one
					DLog.v("Logging user into Row 27 with existing address");
					Row27Manager.setUserId(oldEmail);
					Popup.popup(Row27WebActivity.this, "Email linked", "You have successfully linked your account.");
				}
			}

			if (uri.getPath() != null && uri.getPath().startsWith(Row27Manager.LOGOUT_PATH))
			{
				DLog.v("Logging user out of Row 27");
				Row27Manager.removeUserId();
			}
			
			super.onPageStarted(view, url, favicon);
		}
		
		@Override
		public void onPageFinished(WebView view, String link)
		{
			// Hides the spinner after every finished page.
			postHideSpinner();
			super.onPageFinished(view, link);
		}
		
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			// Load errors are only logged; the spinner is not hidden here.
			DLog.v("WebView Error: code: " + errorCode + " description: " + description + " failing url: " + failingUrl);
		}
	}
}
