/*
 * Builds the privacy policy screen and checks that its text view starts with the policy heading.
 */
package com.belravel.nba.mobile.privacy;

import android.widget.TextView;

import com.belravel.nba.bobcats.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertTrue;

/**
 * Privacy policy: the screen shows the text of raw/privacy_policy.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivacyPolicyActivityTest {

    @Test
    public void showsThePolicyText() {
        ActivityController<PrivacyPolicyActivity> controller = Robolectric.buildActivity(PrivacyPolicyActivity.class).setup();
        TextView text = (TextView) controller.get().findViewById(R.id.privacy_policy_text);
        // Passing the text as the message shows what was loaded if the check fails.
        assertTrue(text.getText().toString(), text.getText().toString().startsWith("PRIVACY POLICY"));
        // Runs the rest of the lifecycle, so the screen is torn down before the next test.
        controller.pause().stop().destroy();
    }
}
