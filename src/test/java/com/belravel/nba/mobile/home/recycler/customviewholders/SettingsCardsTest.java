/*
 * Writes a three-card settings list to a temp directory, serves it and drives the cards inside the
 * list activity. One test waits for the auto refresh switch and the version text, turns the switch
 * off and reads the stored period from shared preferences. The other waits for the five text size
 * labels, taps one and checks the article text size in the static field, in preferences and in the
 * selected marker. Both tests must lay the list out before looking for rows, which layOut does at
 * a height large enough for all three cards.
 */
package com.belravel.nba.mobile.home.recycler.customviewholders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.ScreenTestSupport;
import com.belravel.nba.mobile.home.CardListActivity;
import com.belravel.nba.mobile.media.news.ArticleFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Path;

import com.belravel.common.android.mode.ModeManager;

import stubs.configserver.ConfigServer;

/**
 * Settings cards: a served card list holding an AutoRefreshToggle (G59), an AppVersion (G54) and an
 * ArticleTextPicker (G58) card shows them in CardListActivity; turning the auto refresh switch off stores a
 * period of 0; tapping a text size sets the article text size.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsCardsTest {

    private ConfigServer server;

    @Before
    public void startServer() throws Exception {
        Path data = Files.createTempDirectory("home-settings-cards");
        Files.createDirectories(data.resolve("Card"));
        // InlinePosition 0, 1 and 2 fix the card order: refresh toggle, then version, then text
        // size picker.
        Files.writeString(data.resolve("Card/Settings.xml"),
                "<CardList><Style/><Cards>"
                + "<Card Type=\"Single\" ContentType=\"AutoRefreshToggle\" InlinePosition=\"0\"><AnalyticsID>refresh</AnalyticsID>"
                + "<Style><Presets><Preset>G59</Preset></Presets></Style></Card>"
                + "<Card Type=\"Single\" ContentType=\"AppVersion\" InlinePosition=\"1\"><AnalyticsID>version</AnalyticsID>"
                + "<Style><Presets><Preset>G54</Preset></Presets></Style></Card>"
                + "<Card Type=\"Single\" ContentType=\"ArticleTextPicker\" InlinePosition=\"2\"><AnalyticsID>text-size</AnalyticsID>"
                + "<Style><Presets><Preset>G58</Preset></Presets></Style></Card>"
                + "</Cards></CardList>");
        server = new ConfigServer(data, data.resolve("posted")).start("127.0.0.1", 0);
        // the app's current mode names the content and card servers: point it at this one
        String url = "http://127.0.0.1:" + server.port();
        ModeManager.getCurrentMode().setAppserverBaseUrl(url);
        ModeManager.getCurrentMode().setCardsBaseUrl(url);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void autoRefreshSwitchStoresThePeriod() throws Exception {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), CardListActivity.class);
        intent.putExtra(CardListActivity.LOADING_PATH, "/Card/Settings");
        intent.putExtra(CardListActivity.ACTIVITY_TITLE, "Settings");
        CardListActivity activity = Robolectric.buildActivity(CardListActivity.class, intent).setup().get();

        RecyclerView list = activity.findViewById(R.id.card_activity_recycler_view);
        SwitchCompat toggle = null;
        TextView version = null;
        // Polls up to 100 times at 50 ms until both views are found. Each view is kept once found,
        // so a later pass whose rows lack it cannot reset it to null.
        for (int i = 0; i < 100 && (toggle == null || version == null); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            layOut(list);
            for (int c = 0; c < list.getChildCount(); c++) {
                View card = list.getChildAt(c);
                if (toggle == null) toggle = card.findViewById(R.id.card_refresh_toggle);
                if (version == null) version = card.findViewById(R.id.card_app_version_textview);
            }
        }
        assertNotNull(toggle);
        assertNotNull(version);
        // Only the prefix is checked, so the test does not depend on the build's version name.
        assertTrue(version.getText().toString().startsWith("Version "));

        // Setting true first guarantees that setting false is a real change, because a compound
        // button notifies its listener only when its state changes.
        toggle.setChecked(true);
        toggle.setChecked(false);
        shadowOf(Looper.getMainLooper()).idle();
        // Reads the app's settings preferences with -1 as the default, so a missing key fails the
        // check instead of matching 0.
        long stored = activity.getSharedPreferences("Application Settings Preferences Filename", Context.MODE_PRIVATE)
                .getLong("Application Settings Preference Auto Refresh", -1L);
        assertEquals(0L, stored);
    }

    @Test
    public void textSizeChoiceSetsTheArticleTextSize() throws Exception {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), CardListActivity.class);
        intent.putExtra(CardListActivity.LOADING_PATH, "/Card/Settings");
        CardListActivity activity = Robolectric.buildActivity(CardListActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.card_activity_recycler_view);
        // waitFor repeats a fresh layout and the check until the last label is bound.
        ScreenTestSupport.waitFor(() -> {
            layOut(list);
            return ScreenTestSupport.viewWithText(list, "Extra Large") != null;
        });
        assertTrue(ScreenTestSupport.texts(list).toString(), ScreenTestSupport.texts(list)
                .containsAll(java.util.Arrays.asList("Extra Small", "Small", "Medium", "Large", "Extra Large")));

        // The label itself may not carry the click listener, so the loop climbs through parents
        // until one does.
        View tap = ScreenTestSupport.viewWithText(list, "Large");
        while (!tap.hasOnClickListeners()) tap = (View) tap.getParent();
        tap.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Choosing Large is expected to set 18 in the static field ArticleFragment holds and in
        // preferences.
        assertEquals(18, ArticleFragment.ARTICLE_TEXT_SIZE);
        assertEquals(18, activity.getSharedPreferences("Application Settings Preferences Filename", Context.MODE_PRIVATE)
                .getInt("Application Settings Preference Article Text Size", -1));
        // The selected marker for the Large choice becomes visible.
        assertEquals(View.VISIBLE, list.findViewById(R.id.card_button_large_selected).getVisibility());
    }

    /** Lays the card list out at a phone's width, tall enough for every card of the served list. */
    private static void layOut(View list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
    }
}
