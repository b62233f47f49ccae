/*
 * Takes a code from a ButterKnife-bound field, rejects an empty entry locally and asks
 * LegacyLoyaltyManager to validate it. Both callbacks switch to the UI thread and show the
 * response node's UserMessage in a popup.
 */
package com.belravel.nba.mobile.rewards;

import android.widget.EditText;
import android.widget.ImageView;

import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.common.android.util.Popup;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.bobcats.R;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

/**
 * Entry of a loyalty point code: the code is checked by the loyalty server
 * (LegacyLoyaltyManager.validateLoyaltyCode); the server's message is shown either way.
 */
@Deprecated
public class LegacyLoyaltyCodeEntryActivity extends YinzMenuActivity {

	@BindView(R.id.loyalty_code_entry_value)
	EditText value;

	@BindView(R.id.loyalty_code_entry_bg)
	ImageView background;

	@Override
	protected void populateViews() {
		setContentView(R.layout.loyalty_code_entry_activity);
		// Must follow setContentView, because the annotated views are looked up in the inflated
		// layout.
		ButterKnife.bind(this);
	}

	@OnTextChanged(R.id.loyalty_code_entry_value)
	void onTextChanged(CharSequence text) {
		// Any edit clears the empty-code error.
		value.setError(null);
	}

	@OnClick(R.id.loyalty_code_entry_submit_btn)
	void submit() {
		final String code = value.getText().toString().trim();
		// Trimming means " AB1 " is sent as "AB1", and input that is only spaces is never sent at
		// all.
		if (code.isEmpty()) {
			value.setError("Enter a code");
			return;
		}
		LegacyLoyaltyManager.validateLoyaltyCode(this, code, new LegacyLoyaltyManager.ValidateLoyaltyCodeListener() {
			@Override
			public void success(final Node e) {
				// The callbacks may arrive on any thread, so the popups are posted to the UI
				// thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Popup.popupAndFinish(LegacyLoyaltyCodeEntryActivity.this, "Code Accepted", e.getTextForChild("UserMessage"));
					}
				});
			}

			@Override
			public void failure(final Node e) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						String message = e.getTextForChild("UserMessage");
						// An empty UserMessage is replaced by a fixed fallback line.
						Popup.popup(LegacyLoyaltyCodeEntryActivity.this, "Code Not Accepted",
								message.isEmpty() ? "The code could not be accepted." : message);
					}
				});
			}
		});
	}

	@Override
	protected void populateTitlebar() {
		super.populateTitlebar();
		titlebar.setCenterTitle("ENTER CODE");
	}
}
