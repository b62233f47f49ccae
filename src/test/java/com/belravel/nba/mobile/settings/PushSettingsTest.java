package com.belravel.nba.mobile.settings;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.c2dm.BetterC2DMManager;
import com.belravel.nba.mobile.settings.notifications.NotificationSettingsActivity;
import com.belravel.nba.mobile.settings.notifications.TeamNotificationActivity;
import com.belravel.nba.mobile.settings.notifications.TeamPickerActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.configserver.ConfigServer;

import static com.belravel.nba.mobile.ScreenTestSupport.serveOnAppPort;
import static com.belravel.nba.mobile.ScreenTestSupport.texts;
import static com.belravel.nba.mobile.ScreenTestSupport.viewWithText;
import static com.belravel.nba.mobile.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Push settings: the push settings screen lists the tags; its team button opens the picker of the
 * served teams (teams_d), a team opens that team's tags, and switching one on sends the settings to the push server;
 * a batched change of a team's tags is kept for that team.
 */
@RunWith(RobolectricTestRunner.class)
public class PushSettingsTest {

    private static ConfigServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = serveOnAppPort(); // config_base_url and push_server_url name port 8080; served before the app starts
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void teamTagChangeReachesThePushServer() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        AnalyticsManager.startSession(app);
        app.getSharedPreferences(BetterC2DMManager.PREFERENCES_FILE_NAME, Context.MODE_PRIVATE).edit()
                .putBoolean(BetterC2DMManager.PREF_HAS_OPTED_IN, true).putBoolean(BetterC2DMManager.PREF_HAS_ACKED, true)
                .putString(BetterC2DMManager.PREF_REGISTRATION_DEVICE_ID, "a1b2c3d4e5f60789").commit(); // a registered device
        BetterC2DMManager.init(app);

        Activity settings = Robolectric.buildActivity(NotificationSettingsActivity.class).setup().get();
        assertTrue(texts(settings.getWindow().getDecorView()).toString(), texts(settings.getWindow().getDecorView()).contains("Breaking News"));
        settings.findViewById(R.id.team_notifications_item).performClick();
        Intent picker = shadowOf(settings).getNextStartedActivity();
        assertEquals(TeamPickerActivity.class.getName(), picker.getComponent().getClassName());

        final Activity teams = Robolectric.buildActivity(TeamPickerActivity.class, picker).setup().get();
        waitFor(() -> viewWithText(teams.getWindow().getDecorView(), "Atlanta Hawks") != null);
        ((View) viewWithText(teams.getWindow().getDecorView(), "Atlanta Hawks").getParent()).performClick();
        Intent team = shadowOf(teams).getNextStartedActivity();
        assertEquals(TeamNotificationActivity.class.getName(), team.getComponent().getClassName());

        Activity teamTags = Robolectric.buildActivity(TeamNotificationActivity.class, team).setup().get();
        View row = (View) viewWithText(teamTags.getWindow().getDecorView(), "Game Start").getParent();
        final String before = posted();
        row.findViewById(R.id.setting_enabled_checkbox).performClick();
        waitFor(() -> posted().length() > before.length());
        assertTrue(posted(), posted().substring(before.length()).contains("\"id\":\"a1b2c3d4e5f60789\""));
        // the team tag joins the sent set only in the development-league app, the one whose settings open this screen
        assertTrue(BetterC2DMManager.getTeamTagData("ATL").getTag("ATL_GAME_START").enabled);

        // the batched change the screen sends when a tag turns its exclusive partner off is kept for the team
        BetterC2DMManager.updateTeamSetting("ATL", "1610612737", new String[] {"ATL_GAME_START", "ATL_FINAL_SCORE"}, new boolean[] {false, true}, null);
        BetterC2DMManager.init(app); // the next start reads the team's tags back
        assertTrue(BetterC2DMManager.getTeamTagData("ATL").getTag("ATL_FINAL_SCORE").enabled);
    }

    private static String posted() {
        try {
            return server.posted("push/register") + server.posted("push/settings");
        } catch (java.io.IOException e) {
            return "";
        }
    }
}
