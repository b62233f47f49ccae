/*
 * Exercises the fan type chooser under Robolectric against a local config server on a free port.
 * resolve() runs the CARDS_OPTIONS link through CardOptionsListResolver with the options url
 * pointing at that server. It is called twice: before any choice the link leads to the chooser,
 * and once the choice is saved in the default shared preferences it leads straight to the card
 * list. The test picks a served option, confirms, and checks both the started activity and the
 * saved type id.
 */
package com.belravel.nba.mobile.gameday;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.gameday.activity.CardOptionsChooserActivity;
import com.belravel.nba.mobile.home.CardOptionsCardListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;

import stubs.configserver.ConfigServer;

import static com.belravel.nba.mobile.ScreenTestSupport.texts;
import static com.belravel.nba.mobile.ScreenTestSupport.viewWithText;
import static com.belravel.nba.mobile.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Fan-type chooser: yc://feature/CARDS_OPTIONS lists the served fan types; the chosen one is
 * saved and its card list opens, and the link then goes straight to that card list.
 */
@RunWith(RobolectricTestRunner.class)
public class CardOptionsChooserTest {

    /**
     * Restarted for each test; resolve() reads its port.
     */
    private ConfigServer server;

    @Before
    public void startServer() throws Exception {
        server = new ConfigServer(Paths.get("stubs/configserver/data"), Files.createTempDirectory("posted")).start("127.0.0.1", 0);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private Intent resolve() {
        // The url parameter is percent-encoded so its colons and slashes don't split the link's
        // own query; it decodes to this server's /Config/GamedayOptions.
        return new CardOptionsListResolver().resolve(new YCUrl("yc://feature/CARDS_OPTIONS?url=http%3A%2F%2F127.0.0.1%3A"
                + server.port() + "%2FConfig%2FGamedayOptions"), ApplicationProvider.getApplicationContext());
    }

    @Test
    public void chosenFanTypeIsSavedAndItsCardsOpen() throws Exception {
        final Activity activity = Robolectric.buildActivity(CardOptionsChooserActivity.class, resolve()).setup().get();
        waitFor(() -> texts(activity.getWindow().getDecorView()).contains("Visiting Fan"));
        assertTrue(texts(activity.getWindow().getDecorView()).contains("Season Ticket Member"));

        View choice = viewWithText(activity.getWindow().getDecorView(), "Visiting Fan");
        while (!choice.hasOnClickListeners()) choice = (View) choice.getParent();
        choice.performClick();
        // The row click only selects; the confirm button is what saves the choice and starts the
        // card list.
        activity.findViewById(R.id.gameday_confirm_button).performClick();

        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(CardOptionsCardListActivity.class.getName(), opened.getComponent().getClassName());
        // /Card/Waistband is the id the served data gives the Visiting Fan option, stored under
        // the chooser's preference key.
        assertEquals("/Card/Waistband", PreferenceManager.getDefaultSharedPreferences(activity)
                .getString(CardOptionsChooserActivity.GAMEDAY_TYPE_ID, null));
        // A second resolve after saving goes to the card list, so the resolver consults the saved
        // type.
        assertEquals(CardOptionsCardListActivity.class.getName(), resolve().getComponent().getClassName());
    }
}
