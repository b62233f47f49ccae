/*
 * Signs a user in through a local sign-on server, then opens a card list served from a temp
 * directory and checks that the profile card shows the signed-in user's name. startServers writes
 * two card lists: one whose card carries a welcome template with first- and last-name
 * placeholders, and a copy of it without that data. assertShown must authenticate first and wait
 * for that to finish, because the card's content depends on the signed-in state. It then polls the
 * list's text until the expected string appears.
 */
package com.belravel.nba.mobile.home.recycler.authgatedviewholders;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.belravel.common.android.mode.ModeManager;
import com.belravel.common.android.thirdparty.AuthenticationType;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.accounts.BelravelAccountManager;
import com.belravel.nba.mobile.accounts.data.AccountCredentials;
import com.belravel.nba.mobile.home.CardListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import stubs.configserver.ConfigServer;
import stubs.signon.SignOnServer;

/**
 * Sign-in-gated cards: with a user signed in at the sign-on stand-in, the SSO profile card (H15) of a
 * served card list welcomes the user by the name the stand-in holds.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileCardTest {

    private ConfigServer server;
    private SignOnServer signOn;

    @Before
    public void startServers() throws Exception {
        // Each test gets its own data directory, so the written lists never leak between runs.
        Path data = Files.createTempDirectory("home-profile");
        Files.createDirectories(data.resolve("Card"));
        // One SSOProfile card with preset H15 whose source names the profile query path; its Data
        // entry holds the welcome template.
        Files.writeString(data.resolve("Card/Profile.xml"),
                "<CardList><Style/><Cards><Card Type=\"Single\" ContentType=\"SSOProfile\" InlinePosition=\"0\"><AnalyticsID>p</AnalyticsID>"
                + "<Parameters><SourceID>Me</SourceID></Parameters><Style><Presets><Preset>H15</Preset></Presets></Style>"
                + "<Data><Entry Key=\"welcomeMessage\" Value=\"Welcome, {{firstName}} {{lastName}}\"/></Data></Card></Cards>"
                + "<Sources><Source ContentType=\"SSOProfile\"><ID>Me</ID><Parameters><Path>/profile2/user/combined/query</Path></Parameters></Source></Sources></CardList>");
        // The XML is a single line, so the greedy pattern matches from the only opening Data tag
        // to its closing tag. The result is the same card without the template.
        Files.writeString(data.resolve("Card/PlainProfile.xml"), Files.readString(data.resolve("Card/Profile.xml"))
                .replaceAll("<Data>.*</Data>", ""));
        // The posted directory lives inside the data directory, and port 0 picks a free port.
        server = new ConfigServer(data, data.resolve("posted")).start("127.0.0.1", 0);
        String url = "http://127.0.0.1:" + server.port();
        ModeManager.getCurrentMode().setAppserverBaseUrl(url);
        ModeManager.getCurrentMode().setCardsBaseUrl(url);
        signOn = new SignOnServer(Paths.get("stubs/signon/data"));
        // The account manager's auth URL is a static field, so it is reassigned in every setup.
        // The value start returns is used as the port.
        BelravelAccountManager.YC_AUTH_BASE_URL = "http://127.0.0.1:" + signOn.start("127.0.0.1", 0);
    }

    @After
    public void stopServers() {
        server.stop();
        signOn.stop();
    }

    @Test
    public void signedInProfileCardShowsServedName() throws Exception {
        // With the template, the placeholders are filled with the user's first and last name after
        // the welcome prefix.
        assertShown("/Card/Profile", "Welcome, Pat Fan");
    }

    @Test
    public void profileCardWithoutExtraDataShowsUserName() throws Exception {
        // Without the template, the card still shows the user's full name.
        assertShown("/Card/PlainProfile", "Pat Fan");
    }

    private void assertShown(String path, String expected) throws Exception {
        // Sign-in completes asynchronously. The loop idles the main looper for up to 100 passes of
        // 50 ms, about 5 seconds, until it reports done.
        BelravelAccountManager.authenticateUser(AuthenticationType.BELRAVEL, null,
                new AccountCredentials(AuthenticationType.BELRAVEL, "fan@example.com", "hornets1"));
        for (int i = 0; i < 100 && !BelravelAccountManager.isUserAuthenticated(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(BelravelAccountManager.isUserAuthenticated());

        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), CardListActivity.class);
        intent.putExtra(CardListActivity.LOADING_PATH, path);
        // The list activity loads whatever path LOADING_PATH names from the card base URL.
        RecyclerView list = Robolectric.buildActivity(CardListActivity.class, intent).setup().get()
                .findViewById(R.id.card_activity_recycler_view);
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 100 && text.indexOf(expected) < 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            // A RecyclerView binds rows only during layout, so each pass lays it out at a fixed
            // size before reading the text.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            text.setLength(0);
            collect(list, text);
        }
        assertTrue(text.toString(), text.indexOf(expected) >= 0);
    }

    /**
     * Appends each TextView's text on its own line, depth-first.
     */
    private static void collect(View view, StringBuilder text) {
        if (view instanceof TextView) text.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), text);
        }
    }
}
