package com.belravel.nba.mobile.gamestats;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.belravel.common.android.loading.ListLoadingActivity;
import com.belravel.common.android.ui.tablet.StatsGroupStatRow;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.common.android.xml.NodeFactory;
import com.belravel.common.integration.util.URLResolver;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.gamestats.boxscore.NCAABoxScoreActivity;
import com.belravel.nba.mobile.gamestats.boxscore.NHLBoxScoreActivity;
import com.belravel.nba.mobile.gamestats.drive.play.PlaysActivity;
import com.belravel.nba.mobile.gamestats.fragment.ShotTrackerFragment;
import com.belravel.nba.mobile.gamestats.gameflow.ScoreViewGameFlowListener;
import com.belravel.nba.mobile.gamestats.gameflow.data.GameFlowData;
import com.belravel.nba.mobile.gamestats.player.GamePlayerFragmentActivity;
import com.belravel.nba.mobile.gamestats.plays.NCAAPlayByPlayActivity;
import com.belravel.nba.mobile.gamestats.plays.TabletPlayByPlayFragment;
import com.belravel.nba.mobile.gamestats.preview.PreviewActivity;
import com.belravel.nba.mobile.gamestats.preview.PreviewData;
import com.belravel.nba.mobile.gamestats.shottracker.ShotTrackerActivity;
import com.belravel.nba.mobile.gamestats.leaders.GameLeadersActivity;
import com.belravel.nba.mobile.gamestats.schedule.GamestatsScheduleActivity;
import com.belravel.nba.mobile.statistics.player.PlayerActivity;
import com.belravel.nba.mobile.util.config.Config;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;
import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.configserver.ConfigServer;

import static com.belravel.nba.mobile.ScreenTestSupport.serveOnBaseUrl;
import static com.belravel.nba.mobile.ScreenTestSupport.viewWithText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The game center as the app opens it (GameStatsTabActivity with the game id and the selected tab
 * type), over the data the content server stand-in serves for game 0021900001 (started on a free
 * port, the base url pointed at it).
 */
@RunWith(RobolectricTestRunner.class)
public class GameStatsTabActivityTest {

    /**
     * The game used by default; other tests use the ids 0021900002, 2019020001 and 2019090800 for
     * games with other served data.
     */
    private static final String GAME_ID = "0021900001";
    private ConfigServer server;

    @Before
    public void startServer() throws Exception {
        // the current mode's app server url wins over the base url: the override wins over both
        server = serveOnBaseUrl();
    }

    @After
    public void stopServer() {
        // The override is static, so it is cleared here; otherwise a later test in the same JVM
        // would still point at this stopped server.
        BaseConfig.OVERRIDE_BASE_URL = false;
        server.stop();
    }

    /**
     * type is one of the GameStatsTabActivity.Type constants; setup drives the activity through
     * create, start, resume and visible before it is returned.
     */
    private GameStatsTabActivity open(int type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameStatsTabActivity.class);
        intent.putExtra(GameStatsTabActivity.EXTRA_GAME_ID, GAME_ID);
        intent.putExtra(GameStatsTabActivity.EXTRA_SELECTED_TYPE, type);
        ActivityController<GameStatsTabActivity> controller = Robolectric.buildActivity(GameStatsTabActivity.class, intent);
        return controller.setup().get();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Checks at most 200 times, 50 ms apart (about 10 seconds); running out of time is not an
        // error here, so the assertions that follow decide whether the test passes.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        // A final idle runs any work posted while the condition was becoming true, even when it
        // already held on the first check.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Collects the text of every shown TextView in depth-first pre-order; isShown also requires
     * every ancestor to be visible. Tests that compare whole lists depend on this order.
     */
    private static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v instanceof TextView && v.isShown()) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        }
        return out;
    }

    /** Whether the view is shown with some of its width inside the window's, not cut to 0 px wide by its parents. */
    private static boolean onScreen(View v) {
        // left and right start as the view's own span and are carried into each parent's
        // coordinates. Each step adds the child's left and subtracts the parent's scroll, then
        // clamps to [0, parent width]. Example: a view 100 px wide at left 300 in a parent 360 px
        // wide gives [300, 360], which is still visible; at left 400 it gives [400, 360], and the
        // loop stops. The walk ends at an empty span or at the first parent that is not a View.
        int left = 0, right = v.getWidth();
        for (View c = v; right > left && c.getParent() instanceof View; c = (View) c.getParent()) {
            View parent = (View) c.getParent();
            left = Math.max(left + c.getLeft() - parent.getScrollX(), 0);
            right = Math.min(right + c.getLeft() - parent.getScrollX(), parent.getWidth());
        }
        return v.isShown() && right > left;
    }

    @Test
    public void tabsComeFromTheServedBoxScore() throws Exception {
        final GameStatsTabActivity activity = open(GameStatsTabActivity.Type.OVERVIEW);
        final TabLayout tabs = activity.findViewById(R.id.tab_segmented_tabs);
        // The tabs appear only once the box score has loaded; four is the count the served data
        // produces for this game.
        waitFor(() -> tabs.getTabCount() == 4);

        assertEquals(4, tabs.getTabCount());
        assertEquals("OVERVIEW", tabs.getTabAt(0).getText().toString());
        assertEquals("PLAYERS", tabs.getTabAt(1).getText().toString());
        assertEquals("PLAY-BY-PLAY", tabs.getTabAt(2).getText().toString());
        assertEquals("SHOT CHART", tabs.getTabAt(3).getText().toString());
    }

    @Test
    public void overviewShowsTheServedTeamStats() throws Exception {
        final GameStatsTabActivity activity = open(GameStatsTabActivity.Type.OVERVIEW);
        waitFor(() -> texts(activity.getWindow().getDecorView()).contains("Field Goals"));

        List<String> shown = texts(activity.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("Field Goals"));
        assertTrue(shown.toString(), shown.contains("Rebounds"));
        assertTrue(shown.toString(), shown.contains("BOS"));

        // the line score: each quarter and the total of a team under their headers
        View home = activity.findViewById(R.id.home_scores);
        // Each pair holds a header id and the home team's score cell for that column. The cell
        // must be visible and start at the same left offset as its header, for the fourth quarter
        // and for the final total.
        for (int[] cell : new int[][]{{R.id.header_four, R.id.score_four}, {R.id.header_final, R.id.score_final}}) {
            assertTrue(onScreen(home.findViewById(cell[1])));
            assertEquals(activity.findViewById(cell[0]).getLeft(), home.findViewById(cell[1]).getLeft());
        }
        assertEquals("28", ((TextView) home.findViewById(R.id.score_four)).getText().toString());
        assertEquals("112", ((TextView) home.findViewById(R.id.score_final)).getText().toString());

        // the game flow's cursor starts on the served end of the game; a touch at the chart's start moves it to the start
        waitFor(() -> "0:00".equals(((TextView) activity.findViewById(R.id.game_flow_score_current_line)).getText().toString()));
        TextView time = activity.findViewById(R.id.game_flow_score_current_line);
        assertEquals("0:00", time.getText().toString());
        // obtain(downTime, eventTime, action, x, y, metaState) builds a press at x = 10, y = 0,
        // near the chart's left edge; the cursor must jump to the start of the game, at "12:00"
        // with the home team on 0.
        activity.findViewById(R.id.game_flow_view).dispatchTouchEvent(
                android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 0, 10, 0));
        assertEquals("12:00", time.getText().toString());
        assertEquals("0", ((TextView) activity.findViewById(R.id.game_flow_score_current_home)).getText().toString());
    }

    @Test
    public void playByPlayTabListsTheServedPlays() throws Exception {
        final GameStatsTabActivity activity = open(GameStatsTabActivity.Type.PLAYBYPLAY);
        waitFor(() -> {
            // The list exists only after the play-by-play fragment has been created, so both it
            // and its adapter are null-checked before the item count is read.
            RecyclerView list = activity.findViewById(R.id.play_by_play_activity_list);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() == 8;
        });

        RecyclerView list = activity.findViewById(R.id.play_by_play_activity_list);
        assertEquals(8, list.getAdapter().getItemCount());
        List<String> shown = texts(activity.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("Rozier 18' jump shot"));
        // Besides the play text, the filter labels for all plays, scoring plays and each period
        // must be shown.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("ALL PLAYS", "SCORING", "1ST", "2ND", "3RD", "4TH", "OT")));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // names measured as drawn, so a name cell too narrow wraps
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xxhdpi") // the phone of the app's start
    public void playersTabShowsTheServedPlayerStats() throws Exception {
        // This runs under NATIVE graphics and a 360dp phone, so text is measured as drawn and
        // getLineCount below reflects real wrapping.
        final GameStatsTabActivity activity = open(GameStatsTabActivity.Type.PLAYER);
        waitFor(() -> texts(activity.getWindow().getDecorView()).contains("Charlotte Hornets"));

        List<String> shown = texts(activity.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("Charlotte Hornets"));
        assertTrue(shown.toString(), shown.contains("Boston Celtics"));
        assertTrue(shown.toString(), shown.contains("STARTERS"));
        // each player's numbers on screen, on the line of the name, which fits its cell
        for (String name : new String[]{"T. Rozier", "M. Bridges"}) {
            StatsGroupStatRow row = (StatsGroupStatRow) rowWithText((ViewGroup) activity.findViewById(R.id.home_stats_frame), name);
            // The row's tag holds its StatsGroupView.StatRow, and the right field of that holder
            // is the view with the player's numbers.
            View numbers = ((com.belravel.nba.mobile.gamestats.player.fragment.StatsGroupView.StatRow) row.getTag()).right;
            assertTrue(name, onScreen(numbers));
            int[] at = new int[2], numbersAt = new int[2];
            row.getLocationOnScreen(at);
            numbers.getLocationOnScreen(numbersAt);
            // The vertical midpoint of the numbers, in screen coordinates, must fall strictly
            // inside the row's top and bottom, which puts them on the line of the name.
            int middle = numbersAt[1] + numbers.getHeight() / 2;
            assertTrue(name, middle > at[1] && middle < at[1] + row.getHeight());
            // A line count of 1 means that the name fits its cell without wrapping.
            assertEquals(name, 1, ((TextView) viewWithText(row, name)).getLineCount());
        }

        // the team toggle shows the away team's players; a player's row opens that player's page
        View away = activity.findViewById(R.id.away_stats_frame);
        // The away frame stays GONE until the segmented control's left button is pressed.
        assertEquals(View.GONE, away.getVisibility());
        activity.findViewById(R.id.box_players_seg_buttons).findViewById(R.id.button_segmented_left).performClick();
        assertEquals(View.VISIBLE, away.getVisibility());
        View tatum = rowWithText((ViewGroup) away, "J. Tatum");
        tatum.performClick();
        Intent player = shadowOf(activity).getNextStartedActivity();
        // A tap on the row must start the player page with that player's id as EXTRA_ID.
        assertEquals("1628369", player.getStringExtra(PlayerActivity.EXTRA_ID));
    }

    /**
     * Returns the first StatsGroupStatRow, depth-first, whose shown texts include text, or null if
     * there is none. Any nested group whose child did not match as a row is searched too.
     */
    private static View rowWithText(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof StatsGroupStatRow && texts(child).contains(text)) return child;
            if (child instanceof ViewGroup && rowWithText((ViewGroup) child, text) != null) return rowWithText((ViewGroup) child, text);
        }
        return null;
    }

    /** The game's link (as a card or push hands it on) opens the game center: its news tab lists the game's served media. */
    @Test
    public void linkOpensTheGameWhoseNewsTabListsTheServedMedia() throws Exception {
        // For game 0021900002 the served tabs put NEWS second, which the assertions below rely on.
        Intent intent = YCUrlResolver.get().intentForUrl("yc://feature/GT_BOX?id=0021900002",
                RuntimeEnvironment.getApplication(), URLResolver.LaunchType.DO_NOT_LAUNCH);
        final GameStatsTabActivity activity = Robolectric.buildActivity(GameStatsTabActivity.class, intent).setup().get();
        final TabLayout tabs = activity.findViewById(R.id.tab_segmented_tabs);
        waitFor(() -> tabs.getTabCount() == 4);
        assertEquals("NEWS", tabs.getTabAt(1).getText().toString());

        tabs.getTabAt(1).select();
        waitFor(() -> texts(activity.getWindow().getDecorView()).contains("Rozier scores 27 as Hornets beat Celtics"));
        List<String> shown = texts(activity.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("Rozier scores 27 as Hornets beat Celtics"));

        // the INJ button's tab: the game's injury report (LOADING_PATH_INJURY + game id)
        tabs.getTabAt(3).select();
        waitFor(() -> texts(activity.getWindow().getDecorView()).contains("Ankle"));
        assertTrue(texts(activity.getWindow().getDecorView()).toString(), texts(activity.getWindow().getDecorView()).contains("Ankle"));
    }

    /** A game without a players tab offers a player-stats button on its overview; it opens the served players. */
    @Test
    public void overviewPlayerStatsButtonOpensTheServedPlayers() throws Exception {
        // No EXTRA_SELECTED_TYPE is passed, so the activity opens on its default tab.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameStatsTabActivity.class)
                .putExtra(GameStatsTabActivity.EXTRA_GAME_ID, "0021900002");
        final GameStatsTabActivity activity = Robolectric.buildActivity(GameStatsTabActivity.class, intent).setup().get();
        // The button is created and shown only after the overview has loaded, so both conditions
        // are polled.
        waitFor(() -> activity.findViewById(R.id.overview_plyerstats_btn) != null && activity.findViewById(R.id.overview_plyerstats_btn).isShown());
        TextView button = activity.findViewById(R.id.overview_plyerstats_btn);
        assertEquals("Player Stats", button.getText().toString());
        button.performClick();

        // The players screen is built from the intent that the button's click started.
        final BoxPlayersActivity players = Robolectric.buildActivity(BoxPlayersActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        waitFor(() -> texts(players.getWindow().getDecorView()).contains("D. Graham"));
        List<String> shown = texts(players.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("PLAYERS", "Charlotte Hornets", "D. Graham", "23")));
    }

    @Test
    public void websiteTabLoadsTheButtonsPage() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameStatsTabActivity.class)
                .putExtra(GameStatsTabActivity.EXTRA_GAME_ID, "0021900002")
                .putExtra(GameStatsTabActivity.EXTRA_SELECTED_TYPE, GameStatsTabActivity.Type.WEBSITE);
        final GameStatsTabActivity activity = Robolectric.buildActivity(GameStatsTabActivity.class, intent).setup().get();
        waitFor(() -> activity.findViewById(R.id.web_activity_web) != null
                && shadowOf((WebView) activity.findViewById(R.id.web_activity_web)).getLastLoadedUrl() != null);

        WebView web = activity.findViewById(R.id.web_activity_web);
        // The loaded URL is made from the stub's port plus /GameStats/Web/ and the game id.
        assertEquals("http://127.0.0.1:" + server.port() + "/GameStats/Web/0021900002.html", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void aGameInTheServedScheduleOpensItsGameCenter() throws Exception {
        Intent link = YCUrlResolver.get().intentForUrl("yc://feature/SCHED_LIST",
                RuntimeEnvironment.getApplication(), URLResolver.LaunchType.DO_NOT_LAUNCH);
        GamestatsScheduleActivity schedule = Robolectric.buildActivity(GamestatsScheduleActivity.class, link).setup().get();
        final ListView list = schedule.findViewById(ListLoadingActivity.RESOURCE_ID_LIST);
        // The served schedule lists three rows; the click below picks position 2 (id 2), which
        // opens game 0021900002.
        waitFor(() -> list.getAdapter().getCount() == 3);
        assertTrue(texts(list).toString(), texts(list).contains("Celtics"));

        list.performItemClick(null, 2, 2);
        Intent game = shadowOf(schedule).getNextStartedActivity();
        assertEquals(GameStatsTabActivity.class.getName(), game.getComponent().getClassName());
        assertEquals("0021900002", game.getStringExtra(GameStatsTabActivity.EXTRA_GAME_ID));
    }

    /**
     * Fails the test if the resolver maps the link to any class other than clazz, before the
     * activity is built from the resolved intent.
     */
    private static <T extends android.app.Activity> T openLink(String link, Class<T> clazz) {
        Intent intent = YCUrlResolver.get().intentForUrl(link, RuntimeEnvironment.getApplication(), URLResolver.LaunchType.DO_NOT_LAUNCH);
        assertEquals(clazz.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(clazz, intent).setup().get();
    }

    @Test
    public void playByPlayAndPlayerLinksOpenOnTheirTabs() throws Exception {
        // Each pair holds a feature name and the label of the tab that its link must open
        // selected.
        for (String[] link : new String[][]{{"GT_PBP", "PLAY-BY-PLAY"}, {"GT_PLAYER", "PLAYERS"}}) {
            final GameStatsTabActivity activity = openLink("yc://feature/" + link[0] + "?id=" + GAME_ID, GameStatsTabActivity.class);
            final TabLayout tabs = activity.findViewById(R.id.tab_segmented_tabs);
            waitFor(() -> tabs.getTabCount() == 4);
            assertEquals(link[1], tabs.getTabAt(tabs.getSelectedTabPosition()).getText().toString());
        }
    }

    /** A football game's drives link opens its drive chart; a tap on a drive lists that drive's served plays. */
    @Test
    public void driveLinkListsTheServedDrivesAndADriveItsPlays() throws Exception {
        final GameStatsTabActivity activity = openLink("yc://feature/GT_DRIVE?id=2019090800", GameStatsTabActivity.class);
        waitFor(() -> texts(activity.getWindow().getDecorView()).contains("McCaffrey 2 yd run, touchdown"));
        List<String> shown = texts(activity.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("1st Quarter"));
        ListView drives = activity.findViewById(R.id.list);
        assertEquals(4, drives.getAdapter().getCount()); // two quarters, two drives

        // Row 1 is the touchdown drive; clicking it must start PlaysActivity with drive id
        // 201909080001.
        drives.performItemClick(null, 1, 1);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("201909080001", intent.getStringExtra(PlaysActivity.EXTRA_DRIVE_ID));
        final PlaysActivity plays = Robolectric.buildActivity(PlaysActivity.class, intent).setup().get();
        waitFor(() -> texts(plays.getWindow().getDecorView()).contains("Newton pass to Olsen for 29 yards"));
        assertTrue(texts(plays.getWindow().getDecorView()).toString(),
                texts(plays.getWindow().getDecorView()).contains("Newton pass to Olsen for 29 yards"));
    }

    /** A drive row that the list hands on to another drive redraws its field for that drive. */
    @Test
    public void aDriveRowHandedOnRedrawsItsField() throws Exception {
        final GameStatsTabActivity activity = openLink("yc://feature/GT_DRIVE?id=2019090800", GameStatsTabActivity.class);
        waitFor(() -> texts(activity.getWindow().getDecorView()).contains("McCaffrey 2 yd run, touchdown"));
        ListView drives = activity.findViewById(R.id.list);
        // Child 1 is a drive row; at this point the list's first children match the adapter
        // positions.
        View row = drives.getChildAt(1); // the touchdown drive
        View field = row.findViewById(R.id.drive_activity_list_drive_drive_view);
        // The invalidation flag is cleared first, so only a redraw caused by the getView call
        // below counts.
        shadowOf(field).clearWasInvalidated();

        // With the row passed back as the view to reuse for position 2, getView must return that
        // same view and invalidate its field drawing.
        assertEquals(row, drives.getAdapter().getView(2, row, drives)); // scrolled on, the row shows the punt
        assertTrue(shadowOf(field).wasInvalidated());
    }

    @Test
    public void overviewLeadersButtonOpensTheServedGameLeaders() throws Exception {
        final GameStatsTabActivity activity = open(GameStatsTabActivity.Type.OVERVIEW);
        waitFor(() -> activity.findViewById(R.id.overview_leaders_btn) != null);
        TextView button = activity.findViewById(R.id.overview_leaders_btn);
        assertEquals("Game Leaders", button.getText().toString());
        button.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();

        final GameLeadersActivity leaders = Robolectric.buildActivity(GameLeadersActivity.class, intent).setup().get();
        waitFor(() -> texts(leaders.getWindow().getDecorView()).contains("REBOUNDS"));
        List<String> shown = texts(leaders.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("POINTS", "ASSISTS", "Rozier", "Walker", "27")));
    }

    /** The shot chart tab totals the served shots per team by type; the team buttons switch the player filter's team. */
    @Test
    public void shotChartTabShowsTheServedShotsByTeam() throws Exception {
        final GameStatsTabActivity activity = open(GameStatsTabActivity.Type.SHOT_TRACKER);
        // The fragment's view is absent until the shot chart fragment has attached, so a null
        // result keeps the wait going.
        waitFor(() -> shotChart(activity) != null && texts(shotChart(activity)).contains("All Hornets"));
        View chart = shotChart(activity);
        // In depth-first order the table reads as the header row, then Celtics, then Hornets; each
        // cell is made/attempted for FT, 2PT and 3PT.
        assertEquals(Arrays.asList("Team", "FT", "2PT", "3PT", "Celtics", "0/0", "0/0", "1/2", "Hornets", "2/2", "2/2", "0/1"),
                texts(chart.findViewById(R.id.st_stat_table)));

        chart.findViewById(R.id.st_button_team_away).performClick();
        // Runs the work posted by the click, so the spinner's selection has been updated before it
        // is read.
        ShadowLooper.idleMainLooper();
        assertEquals("All Celtics", ((Spinner) chart.findViewById(R.id.filter_spinner)).getSelectedItem().toString());
    }

    /**
     * Returns the view of the first ShotTrackerFragment in the support fragment manager, or null
     * if none is attached yet.
     */
    private static View shotChart(GameStatsTabActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof ShotTrackerFragment) return f.getView();
        }
        return null;
    }

    /** On a tablet the play-by-play tab also shows the score header and the game flow's teams. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "sw600dp")
    public void tabletPlayByPlayShowsTheScoreAndFlow() throws Exception {
        // The static tablet flag is set alongside the sw600dp qualifier; it is reset in finally so
        // later tests in the JVM see a phone.
        Config.isTABLET = true;
        try {
            final GameStatsTabActivity activity = open(GameStatsTabActivity.Type.PLAYBYPLAY);
            // The tablet fragment shows the score header and the game flow teams only after both
            // have loaded, so the wait needs "CHA" and "FINAL" together.
            waitFor(() -> tabletPlays(activity) != null && texts(tabletPlays(activity)).contains("CHA")
                    && texts(tabletPlays(activity)).contains("FINAL"));
            List<String> shown = texts(tabletPlays(activity));
            assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Charlotte Hornets", "112", "1-0", "Boston Celtics", "104", "0-1", "BOS")));
            RecyclerView list = tabletPlays(activity).findViewById(R.id.play_by_play_activity_list);
            assertEquals(8, list.getAdapter().getItemCount());
        } finally {
            Config.isTABLET = false;
        }
    }

    /** The game flow's score header of a live game before its first point: the teams show, the chart waits for points. */
    @Test
    public void gameFlowOfALiveGameWithoutPointsShowsItsTeams() throws Exception {
        // The layout is inflated without a parent or an activity, so the listener is tested on its
        // own.
        View flowView = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.game_flow_view, null);
        // A live game (State L) with both scores 0 and an empty Points element, the case before
        // the first point.
        GameFlowData flow = new GameFlowData(NodeFactory.nodeFromString("<GameFlow><Id>" + GAME_ID + "</Id><State>L</State>"
                + "<AwayScore Name=\"BOS\" Value=\"0\"/><HomeScore Name=\"CHA\" Value=\"0\"/><Points/></GameFlow>"));
        // populate must fill in both team names even though the flow has no points to chart.
        new ScoreViewGameFlowListener(RuntimeEnvironment.getApplication(), flowView, R.id.game_flow_score_view, true).populate(flow, null);
        assertEquals("CHA", ((TextView) flowView.findViewById(R.id.game_flow_score_home_team)).getText().toString());
        assertEquals("BOS", ((TextView) flowView.findViewById(R.id.game_flow_score_away_team)).getText().toString());
    }

    /**
     * Returns the view of the first TabletPlayByPlayFragment attached, or null until it is
     * attached.
     */
    private static View tabletPlays(GameStatsTabActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof TabletPlayByPlayFragment) return f.getView();
        }
        return null;
    }

    /** The one-page box score (a college basketball game's link) shows the served game; its center button opens the player stats page. */
    @Test
    public void onePageBoxScoreShowsTheGameAndOpensItsPlayers() throws Exception {
        // With isNCAABasketball=true the GT_BOX link resolves to NCAABoxScoreActivity, which
        // openLink asserts.
        final NCAABoxScoreActivity box = openLink("yc://feature/GT_BOX?id=" + GAME_ID + "&isNCAABasketball=true", NCAABoxScoreActivity.class);
        // The wait ends once the titlebar's center button is enabled; the check and the click
        // below then use it.
        waitFor(() -> box.titlebarButtonCenter.isEnabled());
        List<String> shown = texts(box.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Charlotte Hornets", "Boston Celtics", "Field Goals", "112")));

        box.titlebarButtonCenter.performClick();
        Intent intent = shadowOf(box).getNextStartedActivity();
        assertEquals(GamePlayerFragmentActivity.class.getName(), intent.getComponent().getClassName());
        final GamePlayerFragmentActivity players = Robolectric.buildActivity(GamePlayerFragmentActivity.class, intent).setup().get();
        waitFor(() -> texts(players.getWindow().getDecorView()).contains("T. Rozier"));
        assertTrue(texts(players.getWindow().getDecorView()).toString(), texts(players.getWindow().getDecorView()).contains("T. Rozier"));

        // The GT_PBP link with the same flag must resolve to NCAAPlayByPlayActivity and list the
        // served plays.
        final NCAAPlayByPlayActivity plays = openLink("yc://feature/GT_PBP?id=" + GAME_ID + "&isNCAABasketball=true", NCAAPlayByPlayActivity.class);
        waitFor(() -> texts(plays.getWindow().getDecorView()).contains("Rozier 18' jump shot"));
        assertTrue(texts(plays.getWindow().getDecorView()).toString(), texts(plays.getWindow().getDecorView()).contains("Rozier 18' jump shot"));
    }

    /** The college box score's right button opens the one-page shot chart: the served shots on the court and by team. */
    @Test
    public void onePageShotChartShowsTheServedShots() throws Exception {
        final NCAABoxScoreActivity box = openLink("yc://feature/GT_BOX?id=" + GAME_ID + "&isNCAABasketball=true", NCAABoxScoreActivity.class);
        waitFor(() -> box.titlebarButtonRight.isEnabled());
        box.titlebarButtonRight.performClick();
        // The shot chart is built from the intent that the right button started.
        final ShotTrackerActivity shots = Robolectric.buildActivity(ShotTrackerActivity.class, shadowOf(box).getNextStartedActivity()).setup().get();
        waitFor(() -> texts(shots.getWindow().getDecorView()).contains("All Hornets"));

        assertEquals(Arrays.asList("Team", "FT", "2PT", "3PT", "Celtics", "0/0", "0/0", "1/2", "Hornets", "2/2", "2/2", "0/1"),
                texts(shots.findViewById(R.id.st_stat_table)));
        // The court drawing must have visible width on screen, not just the table.
        assertTrue(onScreen(shots.findViewById(R.id.st_shot_court)));
    }

    /** On a phone set to a language that writes decimals with a comma, the one-page shot chart still totals the served shots. */
    @Test
    public void onePageShotChartShowsTheServedShotsInACommaLocale() throws Exception {
        java.util.Locale locale = java.util.Locale.getDefault();
        // The default locale is JVM-wide, so it is saved above and restored in finally; GERMANY
        // writes decimals with a comma.
        java.util.Locale.setDefault(java.util.Locale.GERMANY);
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShotTrackerActivity.class)
                    .putExtra(GameStatsActivity.EXTRA_GAME_ID, GAME_ID);
            final ShotTrackerActivity shots = Robolectric.buildActivity(ShotTrackerActivity.class, intent).setup().get();
            waitFor(() -> texts(shots.getWindow().getDecorView()).contains("All Hornets"));
            assertTrue(texts(shots.findViewById(R.id.st_stat_table)).toString(), texts(shots.findViewById(R.id.st_stat_table)).contains("1/2"));
        } finally {
            java.util.Locale.setDefault(locale);
        }
    }

    /** The hockey box score (one page) shows the served game: its teams' header and line score. */
    @Test
    public void hockeyBoxScoreShowsTheServedGame() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NHLBoxScoreActivity.class)
                .putExtra(GameStatsActivity.EXTRA_GAME_ID, "2019020001");
        final NHLBoxScoreActivity box = Robolectric.buildActivity(NHLBoxScoreActivity.class, intent).setup().get();
        // The wait ends once the box score's root becomes VISIBLE, after which the header and
        // totals are read.
        waitFor(() -> box.findViewById(R.id.root).getVisibility() == View.VISIBLE);

        assertEquals("BOS", ((TextView) box.findViewById(R.id.header_in_page_text_left)).getText().toString());
        assertEquals("CAR", ((TextView) box.findViewById(R.id.header_in_page_text_right)).getText().toString());
        // The served totals: the home team 3, the away team 2.
        assertEquals("3", ((TextView) box.findViewById(R.id.box_score_row_score_period_total_home)).getText().toString());
        assertEquals("2", ((TextView) box.findViewById(R.id.box_score_row_score_period_total_away)).getText().toString());
    }

    /** A hockey game's rink tab sums the served shots and their distance per team. */
    @Test
    public void rinkTabShowsTheServedShotsPerTeam() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameStatsTabActivity.class)
                .putExtra(GameStatsTabActivity.EXTRA_GAME_ID, "2019020001")
                .putExtra(GameStatsTabActivity.EXTRA_SELECTED_TYPE, GameStatsTabActivity.Type.ICE_TRACKER);
        final GameStatsTabActivity activity = Robolectric.buildActivity(GameStatsTabActivity.class, intent).setup().get();
        waitFor(() -> texts(activity.getWindow().getDecorView()).contains("3 SHOTS - AVG DISTANCE 30.0 ft"));
        List<String> shown = texts(activity.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("CANES", "BRUINS", "3 SHOTS - AVG DISTANCE 30.0 ft")));
        // All six team and period buttons must have visible width inside the window.
        for (int button : new int[]{R.id.icetracker_button_away, R.id.icetracker_button_home, R.id.icetracker_button_first,
                R.id.icetracker_button_second, R.id.icetracker_button_third, R.id.icetracker_button_ot}) {
            assertTrue(onScreen(activity.findViewById(button)));
        }

        activity.findViewById(R.id.icetracker_button_home).performClick();
        // After the home button is pressed, the stats line shows 1 shot averaging 25.0 ft.
        assertEquals("1 SHOTS - AVG DISTANCE 25.0 ft", ((TextView) activity.findViewById(R.id.icetracker_shot_stats)).getText().toString());
    }

    /** The preview's titlebar share button shares the preview's text and link. */
    @Test
    public void previewShareButtonSharesThePreview() throws Exception {
        // The preview is built from inline XML and passed as an extra, so this screen needs no
        // served data for it.
        PreviewData preview = new PreviewData(NodeFactory.nodeFromString("<Preview><Available>true</Available>"
                + "<Headline>Hornets host the Hawks</Headline><Story>Tip-off at seven.</Story>"
                + "<Social><Text>Game preview</Text><SocialUrl>https://example.com/preview</SocialUrl></Social></Preview>"), GAME_ID);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PreviewActivity.class)
                .putExtra(GameStatsActivity.EXTRA_GAME_ID, GAME_ID)
                .putExtra(GameStatsActivity.EXTRA_DATA_PREVIEW, preview);
        final PreviewActivity activity = Robolectric.buildActivity(PreviewActivity.class, intent).setup().get();
        waitFor(() -> texts(activity.getWindow().getDecorView()).contains("Hornets host the Hawks"));

        ArrayList<View> found = new ArrayList<>();
        // The share button is found by its content description, and exactly one view must match.
        activity.getWindow().getDecorView().findViewsWithText(found, activity.getString(R.string.acc_titlebar_button_share), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        assertEquals(1, found.size());
        View share = found.get(0);
        while (!share.hasOnClickListeners()) share = (View) share.getParent();
        share.performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text is the social text and the social URL joined by a newline.
        assertEquals("Game preview\nhttps://example.com/preview", sent.getStringExtra(Intent.EXTRA_TEXT));
    }
}
