/*
 * Covers the SDK's startup path as a host app drives it: register a config listener, set branding
 * and config, inflate the launcher layout into an activity and call start with its container id.
 * With the quick-login flag off, a signed-out start shows the host sign-in fragment, whose button
 * launches SportsXRLoginActivity. With the flag on, it shows the quick-login team screen, whose
 * button launches ModernAccountsLoginActivity. An empty consumer key makes setConfig report a
 * failure instead.
 */
package com.dranotix.presencesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.test.core.app.ApplicationProvider;

import com.dranotix.presencesdk.login.ModernAccountsLoginActivity;
import com.dranotix.presencesdk.login.QuickModernAccountsLoginFragment;
import com.dranotix.presencesdk.login.SportsXRLoginActivity;
import com.dranotix.presencesdk.login.SportsXRLoginFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/**
 * The app configures the SDK and starts it in its launcher's container, signed out.
 */
@RunWith(RobolectricTestRunner.class)
public class PresenceSdkStartTest {

    @Rule
    public TicketsServerRule server = new TicketsServerRule();

    /**
     * The fourth setConfig argument is the quick-login switch the two start tests vary.
     * registerConfigListener is called before setConfig so the config result reaches the listener.
     * Idling the main looper at the end runs any work start posts, such as the fragment
     * transaction, before shown() looks at the container.
     */
    private AppCompatActivity startSdk(RecordingLoginListener listener, boolean quickLogin) {
        PresenceSDK sdk = PresenceSDK.getPresenceSDK(ApplicationProvider.getApplicationContext());
        sdk.registerConfigListener(listener);
        // All three colours are the same opaque ARGB value, and no test here checks them.
        sdk.setBrandingColors(0xFF1D1160, 0xFF1D1160, 0xFF1D1160);
        sdk.setConfig("hornets-host-key", "Hornets", true, quickLogin, false);
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.setContentView(com.dranotix.pres.sdk.v1.R.layout.activity_ticketmaster_launcher);
        sdk.start(activity, com.dranotix.pres.sdk.v1.R.id.ticketmaster_fragment_container, listener);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return activity;
    }

    private Fragment shown(AppCompatActivity activity) {
        // Returns the fragment that start placed in the launcher's container, or null if nothing
        // is there.
        return activity.getSupportFragmentManager().findFragmentById(com.dranotix.pres.sdk.v1.R.id.ticketmaster_fragment_container);
    }

    @Test
    public void configuredSdkShowsHostSignInWhenSignedOut() {
        RecordingLoginListener listener = new RecordingLoginListener();
        AppCompatActivity activity = startSdk(listener, false);

        // Exactly one config callback is expected, so a second call or a failure changes the list
        // and fails the test.
        assertEquals(Collections.singletonList("configSuccessful"), listener.calls);
        Fragment fragment = shown(activity);
        assertTrue(fragment instanceof SportsXRLoginFragment);
        Button signIn = fragment.requireView().findViewById(R.id.presence_sdk_btn_host_sign_in);
        assertEquals(View.VISIBLE, fragment.requireView().findViewById(R.id.presence_sdk_cv_host).getVisibility());

        // Robolectric records started activities instead of launching them, so
        // getNextStartedActivity shows which login screen the button asked for.
        signIn.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SportsXRLoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void quickLoginShowsTeamScreenAndStartsModernAccounts() {
        AppCompatActivity activity = startSdk(new RecordingLoginListener(), true);

        Fragment fragment = shown(activity);
        assertTrue(fragment instanceof QuickModernAccountsLoginFragment);
        View view = fragment.requireView();
        assertEquals("Manage your tickets", ((TextView) view.findViewById(R.id.presence_sdk_tv_title_ql)).getText().toString());
        assertEquals("Sign in to see the Hornets tickets of your account",
                ((TextView) view.findViewById(R.id.presence_sdk_tv_subtitle_ql)).getText().toString());
        // The version label is "v" followed by VERSION_NUMBER.
        assertEquals("v" + PresenceSDK.VERSION_NUMBER, ((TextView) view.findViewById(R.id.presence_sdk_version_ql)).getText().toString());
        Button button = view.findViewById(R.id.presence_sdk_btn_sign_in_ql);
        assertEquals("Sign in to Hornets", button.getText().toString());

        button.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ModernAccountsLoginActivity.class.getName(), next.getComponent().getClassName());
        // The extra defaults to false here, so the test fails if the button starts the activity
        // without asking it to begin the modern accounts flow.
        assertTrue(next.getBooleanExtra("start_modern_accounts", false));
    }

    @Test
    public void configWithoutConsumerKeyFails() {
        RecordingLoginListener listener = new RecordingLoginListener();
        PresenceSDK sdk = PresenceSDK.getPresenceSDK(ApplicationProvider.getApplicationContext());
        sdk.registerConfigListener(listener);
        // No looper idling happens between this call and the check, so the failure callback must
        // arrive synchronously, carrying CONFIG_ERROR_NO_CONSUMER_KEY.
        sdk.setConfig("", "Hornets", true, false, false);
        assertEquals(Collections.singletonList("configFailed:" + PresenceSDK.CONFIG_ERROR_NO_CONSUMER_KEY), listener.calls);
    }
}
