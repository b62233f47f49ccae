/*
 * Before the web screen starts, copies extras whose keys begin with "Loyalty Hub " onto
 * WebActivity's own extra keys.
 */
package com.belravel.nba.mobile.rewards;

import android.content.Intent;
import android.os.Bundle;

import com.belravel.nba.mobile.web.WebActivity;

/**
 * The loyalty hub web page. LegacyLoyaltyManager.initUserHub names its settings
 * "Loyalty Hub Web Activity extra ..."; they are handed to the web screen under its own names.
 */
public class LegacyLoyaltyHubWebActivity extends WebActivity {

	private static final String PREFIX = "Loyalty Hub ";
	private static final String[] WEB_EXTRAS = {EXTRA_URL, EXTRA_TITLE, EXTRA_LOCK_PORTRAIT, EXTRA_ENABLE_GEO,
			EXTRA_ENABLE_STORAGE, EXTRA_DEFAULT_ZOOM, EXTRA_ANALYTICS_MAJOR_RES, EXTRA_ANALYTICS_MINOR_RES};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		if (extras != null) {
			Bundle web = new Bundle();
			for (String key : extras.keySet()) {
				if (!key.startsWith(PREFIX)) {
					continue;
				}
				for (String webKey : WEB_EXTRAS) {
					// The prefix is stripped and the rest is compared with each web key, ignoring
					// case; "Loyalty Hub X" is copied under EXTRA_URL when X matches that key.
					if (webKey.equalsIgnoreCase(key.substring(PREFIX.length()))) {
						Object value = extras.get(key);
						// Booleans stay booleans, other values become their toString() text, and
						// nulls are skipped.
						if (value instanceof Boolean) {
							web.putBoolean(webKey, (Boolean) value);
						} else if (value != null) {
							web.putString(webKey, value.toString());
						}
					}
				}
			}
			intent.putExtras(web);
		}
		// Runs last so the copied extras are already in the intent when WebActivity's onCreate
		// runs.
		super.onCreate(savedInstanceState);
	}
}
