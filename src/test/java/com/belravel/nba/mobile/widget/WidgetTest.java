/*
 * Exercises the two home-screen widget providers by sending the broadcasts a widget host would
 * send. Widgets are created in Robolectric's shadow AppWidgetManager, and the tests wait until the
 * view drawn for the widget id holds the expected content. Every test shares one server served on
 * the base URL, and a static override flag is reset after each test. Because the widget draws its
 * texts into bitmaps, drawn text is compared by rendering the same text again through
 * NBAAppWidget's own bitmap method. The service tests first drain the services the app start
 * already started or stopped, so the next started or stopped service read is the one under test.
 */
package com.belravel.nba.mobile.widget;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.test.core.app.ApplicationProvider;

import com.belravel.common.android.testing.LocalServer;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.ScreenTestSupport;
import com.belravel.nba.mobile.home.NBAHomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.Arrays;

import stubs.configserver.ConfigServer;

import static com.belravel.nba.mobile.ScreenTestSupport.serveOnBaseUrl;
import static com.belravel.nba.mobile.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Home-screen widget: an APPWIDGET_UPDATE broadcast, as the launcher's host sends it, makes the game widget
 * load the served widget data (/Features/Widget) and draw the live game: matchup, scores and clock; the two-row
 * widget draws the slots the served home data names (a game's box score, a media item); a tap on its game opens the
 * home screen; its auto-update service refreshes it until the game is final.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the widget draws its texts into bitmaps
public class WidgetTest {

    private ConfigServer server;

    @Before
    public void startServer() throws Exception {
        server = serveOnBaseUrl();
    }

    @After
    public void stopServer() {
        // BaseConfig.OVERRIDE_BASE_URL is static, so it is put back to false after every test
        // whatever serveOnBaseUrl or the test left in it.
        BaseConfig.OVERRIDE_BASE_URL = false;
        server.stop();
    }

    @Test
    public void updateDrawsTheServedGame() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        // The widget starts with the loading layout, and the returned id addresses it from here
        // on.
        int id = shadowOf(manager).createWidget(NBAAppWidget.class, R.layout.widget_loading_v2);
        // The broadcast is addressed to NBAAppWidget and lists only this widget's id, as a
        // launcher's host would send it.
        context.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(new ComponentName(context, NBAAppWidget.class))
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{id}));
        // Loading is asynchronous, so the test waits until the view for this id contains the
        // matchup view.
        waitFor(() -> shadowOf(manager).getViewFor(id).findViewById(R.id.widget_game_matchup) != null);

        View widget = shadowOf(manager).getViewFor(id);
        // Each check renders the text with the given color resource, font name and size through
        // shows and compares the bitmaps.
        assertTrue(shows(widget, R.id.widget_game_matchup, "ATL @ CHA", R.color.text_white, "LEAGUE", 20));
        assertTrue(shows(widget, R.id.widget_game_home_score, "88", R.color.text_white, "LEAGUE", 36));
        assertTrue(shows(widget, R.id.widget_game_away_score, "84", R.color.text_white, "LEAGUE", 36));
        assertTrue(shows(widget, R.id.widget_game_time, "Q3 4:12", R.color.text_light_gray, "MAVEN_BOLD", 12));
        // The reversed matchup must not match, which shows the bitmap comparison can tell two
        // texts apart.
        assertFalse(shows(widget, R.id.widget_game_matchup, "CHA @ ATL", R.color.text_white, "LEAGUE", 20));
    }

    @Test
    public void twoRowWidgetShowsTheServedBoxScoreAndMediaItem() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        int id = shadowOf(manager).createWidget(AppWidgetV2.class, R.layout.widget_loading_v2);
        Bundle options = new Bundle();
        // The options carry a minimum height of 180; the test relies on this height to get the
        // two-slot drawing it waits for below.
        options.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, 180);
        manager.updateAppWidgetOptions(id, options);
        // The options change is sent before the update, the same order in which a host resizes and
        // then refreshes.
        context.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_OPTIONS_CHANGED).setComponent(new ComponentName(context, AppWidgetV2.class))
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id).putExtra(AppWidgetManager.EXTRA_APPWIDGET_OPTIONS, options));
        context.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(new ComponentName(context, AppWidgetV2.class))
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{id}));
        // the options change and the update each draw the two slots one at a time: wait for a drawing with both
        String[] texts = {"112", "104", "28", "25", "Hive Talk, episode 12"};
        // "112" and "104" are the box-score scores, "28" and "25" the further box-score figures,
        // and the episode title is the media item. All five must appear in one drawing at the same
        // time.
        LocalServer.waitUntil(() -> Arrays.stream(texts).allMatch(text -> ScreenTestSupport.viewWithText(shadowOf(manager).getViewFor(id), text) != null));
    }

    @Test
    public void tapOnTheGameOpensTheHomeScreen() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        int id = shadowOf(manager).createWidget(AppWidgetV2.class, R.layout.widget_loading_v2);
        // This update carries no widget ids.
        context.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(new ComponentName(context, AppWidgetV2.class)));
        waitFor(() -> shadowOf(manager).getViewFor(id).findViewById(R.id.widget_game_root) != null);

        // Clicking the game root fires the pending intent the widget set, and the started activity
        // is recorded on the application.
        shadowOf(manager).getViewFor(id).findViewById(R.id.widget_game_root).performClick();
        Intent opened = shadowOf((Application) context).getNextStartedActivity();
        assertEquals(NBAHomeActivity.class.getName(), opened.getComponent().getClassName());
        // The click also leaves the served game's id in the static NBAHomeActivity.LAUNCH_BOX_ID.
        assertEquals("0021900001", NBAHomeActivity.LAUNCH_BOX_ID);
    }

    @Test
    public void autoupdateRefreshesPeriodicallyUntilTheGameIsFinal() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        int id = shadowOf(manager).createWidget(AppWidgetV2.class, R.layout.widget_loading_v2);
        while (shadowOf((Application) context).getNextStartedService() != null) ; // the app start's own services
        while (shadowOf((Application) context).getNextStoppedService() != null) ; // and those it stops (the Rover step's geofences)
        // the broadcast of the alarm set for a game's start
        context.sendBroadcast(new Intent(context, AppWidgetV2.class).setAction(AppWidgetV2.ACTION_START_AUTOUPDATE));
        // Runs the broadcast's main-thread work so the service start is recorded before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf((Application) context).getNextStartedService();
        assertEquals(WidgetV2UpdateService.class.getName(), started.getComponent().getClassName());

        // The service is built from the recorded intent and sent one start command, with flags 0
        // and start id 1.
        Robolectric.buildService(WidgetV2UpdateService.class, started).create().startCommand(0, 1);
        // Advances the main looper's clock by one DEFAULT_PERIOD, so the refresh scheduled for
        // that period runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(WidgetV2UpdateService.DEFAULT_PERIOD));
        // The refresh loads asynchronously, so the test waits for the game to be drawn before
        // checking the stop.
        waitFor(() -> shadowOf(manager).getViewFor(id).findViewById(R.id.widget_game_root) != null);
        // the served game is final, so the refresh stops the service
        Intent stopped = shadowOf((Application) context).getNextStoppedService();
        assertEquals(WidgetV2UpdateService.class.getName(), stopped.getComponent().getClassName());
    }

    @Test
    public void theAutoupdateToggleInANewProcessTurnsTheSavedSettingOff() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        while (shadowOf((Application) context).getNextStoppedService() != null) ; // those the app start stops
        // autoupdate is on as saved by default, and no widget was placed in this process
        context.sendBroadcast(new Intent(NBAAppWidget.ACTION_AUTOUPDATE_SET).setComponent(new ComponentName(context, NBAAppWidget.class)));
        // Runs the broadcast's work so the stop of the service is recorded before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent stopped = shadowOf((Application) context).getNextStoppedService();
        // The stopped service is WidgetUpdateService, which shows the toggle turned autoupdate
        // off.
        assertEquals(WidgetUpdateService.class.getName(), stopped.getComponent().getClassName());
    }

    /** Whether the image view holds the text as the widget draws it (NBAAppWidget.getFontBitmap; its font enum is private). */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static boolean shows(View widget, int id, String text, int color, String font, float dp) throws Exception {
        // FONTS is a nested enum and is reached by its binary name with $; the raw Class is what
        // lets Enum.valueOf accept it.
        Class fonts = Class.forName(NBAAppWidget.class.getName() + "$FONTS");
        // getMethod finds only public methods, and invoke(null, ...) requires getFontBitmap to be
        // static; an unknown font name makes Enum.valueOf throw IllegalArgumentException.
        Bitmap expected = (Bitmap) NBAAppWidget.class.getMethod("getFontBitmap", Context.class, String.class, int.class, fonts, float.class)
                .invoke(null, widget.getContext(), text, color, Enum.valueOf(fonts, font), dp);
        // sameAs compares size, config and pixels; the view's drawable must be a BitmapDrawable,
        // or the cast throws.
        return expected.sameAs(((BitmapDrawable) ((ImageView) widget.findViewById(id)).getDrawable()).getBitmap());
    }
}
