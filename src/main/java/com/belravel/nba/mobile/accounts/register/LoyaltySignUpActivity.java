/*
 * Runs the usual account registration with a workflow passed under its own extra. On finish, it
 * opens the feature URL from the intent if the user ended up signed in.
 */
package com.belravel.nba.mobile.accounts.register;

import android.content.Intent;
import android.os.Bundle;

import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.mobile.accounts.BelravelAccountManager;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;

/**
 * The loyalty sign-up flow (YC_AUTH_SIGNUP with viewID LoyaltySignUpFlow): the account registration
 * of the given workflow; once the user is signed in, the feature the flow was opened for follows.
 */
public class LoyaltySignUpActivity extends YCRegisterAccountActivity {

    public static final String EXTRA_LOYALTY_WORKFLOW = "Loyalty registration workflow";
    public static final String EXTRA_LOYALTY_FEATURE_URL = "Loyalty registration feature url";

    @Override
    public void onCreate(Bundle bundle) {
        Intent intent = getIntent();
        // Done before super.onCreate so the extra is already in place when the base activity
        // starts up.
        intent.putExtra(EXTRA_WORKFLOW_CONFIG, intent.getSerializableExtra(EXTRA_LOYALTY_WORKFLOW));
        super.onCreate(bundle);
    }

    @Override
    public void finish() {
        YCUrl featureUrl = (YCUrl) getIntent().getSerializableExtra(EXTRA_LOYALTY_FEATURE_URL);
        // If the URL is missing or the user is not signed in, the flow just closes.
        if (featureUrl != null && BelravelAccountManager.isUserAuthenticated()) {
            YCUrlResolver.get().resolveUrl(featureUrl, this);
        }
        super.finish();
    }
}
