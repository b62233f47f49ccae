/*
 * Shows the privacy policy text bundled as the raw resource privacy_policy in a formatted text
 * view, with a fixed title and an analytics resource id. loadText reads the whole resource into
 * memory and turns it into a String. If reading fails, it returns a fallback message instead.
 */
package com.belravel.nba.mobile.privacy;

import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.common.android.util.DLog;
import com.belravel.nba.bobcats.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class PrivacyPolicyActivity extends YinzMenuActivity {

	@Override
	protected void populateViews() {
		setContentView(R.layout.privacy_policy_activity);

		String textData = loadText();

		format.formatTextView(this, R.id.privacy_policy_text, textData);
	}

	@Override
	protected void populateTitlebar() {
		titlebar.setCenterTitle("PRIVACY POLICY");
	}

	private String loadText() {
		try {
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			// The bytes are decoded with new String(byte[]), which uses the platform default
			// charset.
			InputStream data = getResources().openRawResource(R.raw.privacy_policy);

			int read = -1;
			byte[] tmp = new byte[1024 * 4];

			// read returns the number of bytes filled, or -1 at the end, so only that many bytes
			// are copied; a 10000-byte file is read as 4096, 4096 and 1808.
			while ((read = data.read(tmp)) != -1) {
				buffer.write(tmp, 0, read);
			}

			return new String(buffer.toByteArray());
		} catch (IOException e) {
			DLog.e("Error reading policy", e);
		}

		// Reached only after an IOException has been caught and logged.
		return "Error loading policy.  Please visit appvendor.example to view the privacy policy";
	}

	@Override
	protected int getAnalyticsMajorResource() {
		return R.string.analytics_res_major_privacy;
	}
	
}
