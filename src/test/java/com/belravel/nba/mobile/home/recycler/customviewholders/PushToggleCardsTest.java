/*
 * Opens the served settings card list and checks its push toggle cards against the app's push tag
 * registry. The test finds the two rows that hold a toggle and checks each row's title. It checks
 * that each switch's state matches whether its tag is in the registered set, then flips the switch
 * and checks that the tag's enabled flag and the registered set both follow.
 */
package com.belravel.nba.mobile.home.recycler.customviewholders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.belravel.common.android.mode.ModeManager;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.c2dm.BetterC2DMManager;
import com.belravel.nba.mobile.home.CardListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import stubs.configserver.ConfigServer;

/**
 * Push toggles: the served settings list (Card/Settings) shows a G53 and a G55 push toggle, one per push tag
 * of the app; switching each one changes its tag's state and the set of push tags the app registers.
 */
@RunWith(RobolectricTestRunner.class)
public class PushToggleCardsTest {

    private ConfigServer server;

    @Before
    public void startServer() throws Exception {
        server = new ConfigServer(Paths.get("stubs/configserver/data"), Files.createTempDirectory("home-push-posted"))
                .start("127.0.0.1", 0);
        String url = "http://127.0.0.1:" + server.port();
        ModeManager.getCurrentMode().setAppserverBaseUrl(url);
        ModeManager.getCurrentMode().setCardsBaseUrl(url);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void togglesChangeThePushTags() throws Exception {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), CardListActivity.class);
        intent.putExtra(CardListActivity.LOADING_PATH, "/Card/Settings");
        intent.putExtra(CardListActivity.ACTIVITY_TITLE, "Settings");
        CardListActivity activity = Robolectric.buildActivity(CardListActivity.class, intent).setup().get();

        RecyclerView list = activity.findViewById(R.id.card_activity_recycler_view);
        List<View> cards = new ArrayList<>();
        // Polls up to 100 times at 50 ms until two toggle rows are bound. The 4000-pixel height
        // gives the list room to bind every row.
        for (int i = 0; i < 100 && cards.size() < 2; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 4000);
            cards.clear();
            // Rows are kept in list order, which must match the titles and tags arrays below.
            for (int c = 0; c < list.getChildCount(); c++) {
                if (list.getChildAt(c).findViewById(R.id.card_push_tag_toggle) != null) cards.add(list.getChildAt(c));
            }
        }
        assertEquals(2, cards.size());
        // Titles and tags are parallel arrays: index c of each describes the same row.
        String[] titles = {"Breaking News", "Game Start"};
        String[] tags = {"BREAKING_NEWS", "GAME_START"};
        for (int c = 0; c < 2; c++) {
            assertEquals(titles[c], ((TextView) cards.get(c).findViewById(R.id.card_push_tag_name)).getText().toString());
            SwitchCompat toggle = cards.get(c).findViewById(R.id.card_push_tag_toggle);
            // The starting state is whatever the registry holds, so the test flips from that state
            // rather than assuming on or off.
            boolean was = toggle.isChecked();
            assertEquals(was, BetterC2DMManager.getAllTags().contains(tags[c]));
            toggle.setChecked(!was);
            // Idling runs any work the change listener posted, so the registry is updated before
            // the checks.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(!was, BetterC2DMManager.getTagData().getTag(tags[c]).enabled);
            assertEquals(!was, BetterC2DMManager.getAllTags().contains(tags[c]));
        }
        assertFalse(BetterC2DMManager.getAllTags().contains("YC_TEST_4"));
    }
}
