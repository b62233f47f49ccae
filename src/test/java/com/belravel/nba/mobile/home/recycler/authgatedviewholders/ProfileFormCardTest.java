/*
 * Robolectric tests of the profile form card: the user signs in against a local SignOnServer, then
 * CardListActivity opens the /Card/ProfileForm feed served by a ConfigServer. Each test waits for
 * the form's two EditText fields to show the served first name, then edits it and taps save. The
 * first test reads the USER segment back from the sign-on server until the new first name is
 * stored. The second stops the sign-on server before saving and expects the failure dialog instead
 * of the success one.
 */
package com.belravel.nba.mobile.home.recycler.authgatedviewholders;

import static com.belravel.nba.mobile.ScreenTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.belravel.common.android.mode.ModeManager;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.accounts.BelravelAccountManager;
import com.belravel.nba.mobile.accounts.api.ProfileSegmentMethod;
import com.belravel.nba.mobile.accounts.data.AccountCredentials;
import com.belravel.common.android.thirdparty.AuthenticationType;
import com.belravel.nba.mobile.home.CardListActivity;
import com.belravel.nba.mobile.util.config.Config;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import stubs.configserver.ConfigServer;
import stubs.signon.SignOnServer;

/**
 * SSO form card (H16): signed in at the sign-on stand-in, the served profile form (Card/ProfileForm, its form from
 * config_base_url) shows the user's names; an edit and a save write the USER segment back to the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileFormCardTest {

    private ConfigServer server;
    /**
     * Holds the sign-on server so the failure test can stop it before the save.
     */
    private SignOnServer signOn;

    @Before
    public void startServers() throws Exception {
        server = new ConfigServer(Paths.get("stubs/configserver/data"), Files.createTempDirectory("home-form-posted"))
                .start("127.0.0.1", 0);
        String url = "http://127.0.0.1:" + server.port();
        ModeManager.getCurrentMode().setAppserverBaseUrl(url);
        ModeManager.getCurrentMode().setCardsBaseUrl(url);
        // The form's definition is fetched from BASE_CONFIG_URL, so it is pointed at the same
        // config server as the card feed.
        Config.BASE_CONFIG_URL = url;
        signOn = new SignOnServer(Paths.get("stubs/signon/data"));
        // start returns the chosen port, which is spliced into the auth base URL used by the
        // account manager.
        BelravelAccountManager.YC_AUTH_BASE_URL = "http://127.0.0.1:" + signOn.start("127.0.0.1", 0);
    }

    @After
    public void stopServers() {
        server.stop();
        signOn.stop();
    }

    @Test
    public void formShowsProfileAndSavesEditBack() throws Exception {
        BelravelAccountManager.authenticateUser(AuthenticationType.BELRAVEL, null,
                new AccountCredentials(AuthenticationType.BELRAVEL, "fan@example.com", "hornets1"));
        // Sign-in completes outside this call, so the main looper is idled for up to 100 rounds of
        // 50 ms before asserting the user is authenticated.
        for (int i = 0; i < 100 && !BelravelAccountManager.isUserAuthenticated(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(BelravelAccountManager.isUserAuthenticated());

        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), CardListActivity.class);
        // LOADING_PATH selects which served card feed the list activity loads.
        intent.putExtra(CardListActivity.LOADING_PATH, "/Card/ProfileForm");
        RecyclerView list = Robolectric.buildActivity(CardListActivity.class, intent).setup().get()
                .findViewById(R.id.card_activity_recycler_view);
        List<EditText> fields = new ArrayList<>();
        // Waits until at least two fields exist and the first shows the served first name, since
        // the rows bind only after the feed and profile arrive.
        for (int i = 0; i < 100 && (fields.size() < 2 || !"Pat".equals(fields.get(0).getText().toString())); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            // Measuring and laying out the RecyclerView makes it create and bind its rows; the
            // field list is rebuilt each round from the current views.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            fields.clear();
            collect(list, fields);
        }
        // Fields are in view-tree order, so index 0 is the first name and index 1 the last name.
        assertEquals(2, fields.size());
        assertEquals("Pat", fields.get(0).getText().toString());
        assertEquals("Fan", fields.get(1).getText().toString());

        fields.get(0).setText("Sam");
        // The save button belongs to the form card, the list's first row.
        View save = list.getChildAt(0).findViewById(R.id.card_sso_form_button);
        assertNotNull(save);
        assertTrue(save.isEnabled());
        save.performClick();
        String saved = null;
        for (int i = 0; i < 100 && !"Sam".equals(saved); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            // Each round reads the USER segment on a separate single-thread executor and blocks
            // for its result, comparing first_name with the edited value.
            saved = Executors.newSingleThreadExecutor().submit(
                    () -> new ProfileSegmentMethod("USER").execute().getResource().get("first_name").value).get();
        }
        assertEquals("Sam", saved);
    }

    @Test
    public void aSaveThatFailsShowsTheError() throws Exception {
        BelravelAccountManager.authenticateUser(AuthenticationType.BELRAVEL, null,
                new AccountCredentials(AuthenticationType.BELRAVEL, "fan@example.com", "hornets1"));
        for (int i = 0; i < 100 && !BelravelAccountManager.isUserAuthenticated(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), CardListActivity.class);
        intent.putExtra(CardListActivity.LOADING_PATH, "/Card/ProfileForm");
        RecyclerView list = Robolectric.buildActivity(CardListActivity.class, intent).setup().get()
                .findViewById(R.id.card_activity_recycler_view);
        List<EditText> fields = new ArrayList<>();
        for (int i = 0; i < 100 && (fields.size() < 2 || !"Pat".equals(fields.get(0).getText().toString())); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            fields.clear();
            collect(list, fields);
        }
        // Only the first field is checked here; the test needs the loaded form before it makes the
        // save fail.
        assertEquals("Pat", fields.get(0).getText().toString());

        // the sign-on service is gone when the fan saves an edit
        signOn.stop();
        fields.get(0).setText("Sam");
        list.getChildAt(0).findViewById(R.id.card_sso_form_button).performClick();
        // Polls until the card shows an alert dialog, then reads every text in its window.
        for (int i = 0; i < 100 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        List<String> shown = texts(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("Your answers could not be saved. Please try again."));
        // The success message must be absent, so a dialog showing both messages would fail.
        assertFalse(shown.toString(), shown.contains("Your answers have been saved."));
    }

    /**
     * Collects every EditText in depth-first order, recursing through ViewGroups.
     */
    private static void collect(View view, List<EditText> fields) {
        if (view instanceof EditText) fields.add((EditText) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), fields);
        }
    }
}
