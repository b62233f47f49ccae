package com.alletec.storyteller;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.belravel.nba.mobile.application.IntegrationInitializer;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.torsano.Storyteller;
import com.torsano.ui.pager.ClipPagerActivity;
import com.torsano.ui.pager.StoryPagerActivity;
import com.torsano.ui.pager.StoryPagerViewModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import static com.belravel.nba.mobile.ScreenTestSupport.texts;
import static com.belravel.nba.mobile.ScreenTestSupport.viewWithText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The stories jobs as the app joins them: a home screen's IntegrationInitializer registers the STORYTELLER
 * resolver (which initialises the SDK from the app's settings), the link opens the grid, and the grid's
 * tiles open the players, all on the stories backend replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class StoriesTest {

    private Activity home;

    @Before
    public void startHomeIntegrations() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StoriesTestBackend.start(app);
        home = Robolectric.buildActivity(Activity.class).setup().get();
        new IntegrationInitializer().init(home);
    }

    private final List<ActivityController<?>> opened = new ArrayList<>();

    /** The SDK lives on between tests (as in one process): screens are closed as a user would leave them. */
    @After
    public void closeScreens() {
        for (ActivityController<?> screen : opened) screen.pause().stop().destroy();
    }

    private Activity start(Intent intent) {
        ActivityController<?> screen = Robolectric.buildActivity(classOf(intent), intent).setup();
        opened.add(0, screen);
        return screen.get();
    }

    private Activity open(String link) {
        YCUrlResolver.get().resolveUrl(link, home);
        return start(shadowOf(home).getNextStartedActivity());
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits with the clock running: image loads complete through delayed messages of their own threads. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    @Test
    public void storytellerLinkShowsTheCategorysStories() throws Exception {
        waitFor(Storyteller.Companion::isInitialized);
        assertTrue(Storyteller.Companion.isInitialized());

        Activity grid = open("yc://feature/STORYTELLER?categoryId=team");
        View root = grid.getWindow().getDecorView();
        waitFor(() -> texts(root).contains("Practice"));
        assertTrue(texts(root).toString(), texts(root).containsAll(java.util.Arrays.asList("Game day", "Practice")));
    }

    /** A rotation builds the grid screen again, and it shows the category's stories again. */
    @Test
    public void theGridShowsItsStoriesAgainAfterARotation() throws Exception {
        waitFor(Storyteller.Companion::isInitialized);
        open("yc://feature/STORYTELLER?categoryId=team");
        Activity grid = opened.get(0).recreate().get();

        View root = grid.getWindow().getDecorView();
        waitFor(() -> texts(root).contains("Practice"));
        assertTrue(texts(root).toString(), texts(root).containsAll(java.util.Arrays.asList("Game day", "Practice")));
    }

    /** Opens the link's grid and taps the tile that shows the text; returns the screen the tap started. */
    private Activity tapTile(String link, String text) throws Exception {
        Activity grid = open(link);
        View tiles = grid.getWindow().getDecorView();
        waitFor(() -> viewWithText(tiles, text) != null);
        // taps within a second of the last one (the clock starts at 0 here), or while the list reloads
        // (it shows the stories loaded before meanwhile), are dropped
        for (int i = 0; i < 30 && shadowOf(grid).peekNextStartedActivity() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            View tile = viewWithText(tiles, text);
            while (!(tile.getParent() instanceof RecyclerView)) tile = (View) tile.getParent();
            tile.performClick();
            Thread.sleep(100);
        }
        return start(shadowOf(grid).getNextStartedActivity());
    }

    @Test
    public void tileTapOpensTheStoryPlayer() throws Exception {
        Activity player = tapTile("yc://feature/STORYTELLER?categoryId=team", "Game day");

        View root = player.getWindow().getDecorView();
        waitFor(() -> texts(root).contains("Game day"));
        assertTrue(player instanceof StoryPagerActivity);
        assertTrue(texts(root).toString(), texts(root).containsAll(java.util.Arrays.asList("Game day", "Tickets")));
        // the page is what the screen draws: the play card that covered the pager is hidden
        assertEquals(View.GONE, player.findViewById(com.torsano.R.id.storyteller_storyPager_playcard).getVisibility());
        assertTrue(recorded("OPENED_STORY", "\"storyId\":\"st-1\""));
    }

    /** Waits (in real time: the SDK posts its events every 5 s) for an event the backend recorded. */
    private static boolean recorded(String type, String value) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            for (String event : StoriesTestBackend.recorded("activities.jsonl").split("\n"))
                if (event.contains(type) && event.contains(value)) return true;
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        return false;
    }

    /** The story plays on to its quiz and the quiz's score, then its poll (a tap on the right moves on): answers and votes go to the backend. */
    @Test
    public void storyPlaysItsQuizAndPoll() throws Exception {
        Activity player = tapTile("yc://feature/STORYTELLER?categoryId=team", "Game day");
        View root = player.getWindow().getDecorView();
        waitFor(() -> texts(root).contains("1988"));
        // from the image page (its swipe-up text) on to the quiz, unless an earlier run read that page
        if (texts(root).contains("Tickets")) tapRight(player);
        waitFor(() -> !texts(root).contains("Tickets"));

        assertTrue(texts(root).toString(), texts(root).containsAll(Arrays.asList("1988", "2004", "1 of 1")));
        assertTrue(recorded("OPENED_PAGE", "\"pageId\":\"pg-2\""));
        viewWithText(root, "1988").performClick();
        assertTrue(recorded("QUIZ_QUESTION_ANSWER", "a-1988"));

        tapRight(player); // the quiz summary: the score
        waitFor(() -> texts(root).contains("1/1"));
        assertTrue(texts(root).toString(), texts(root).contains("1/1"));
        tapRight(player);
        waitFor(() -> texts(root).contains("Who wins tonight?"));
        assertTrue(texts(root).toString(), texts(root).containsAll(Arrays.asList("Who wins tonight?", "Hornets", "Visitors")));
        View answer = viewWithText(root, "Hornets");
        while (!(answer instanceof CardView)) answer = (View) answer.getParent();
        answer.performClick();
        assertTrue(texts(root).toString(), texts(root).containsAll(Arrays.asList("80%", "20%")));
        assertTrue(recorded("VOTED_POLL", "ans-home"));
    }

    /** A poll whose answers have images is drawn with them; a vote shows the percentages and posts VOTED_POLL. */
    @Test
    public void imagePollShowsItsAnswersAndPostsAVote() throws Exception {
        Activity player = tapTile("yc://feature/STORYTELLER?categoryId=team", "Practice");
        View root = player.getWindow().getDecorView();
        waitFor(() -> texts(root).contains("Dunk of the week?"));
        assertTrue(texts(root).toString(), texts(root).containsAll(Arrays.asList("Dunk of the week?", "Windmill", "Alley-oop")));
        View answer = viewWithText(root, "Windmill");
        while (!(answer instanceof CardView)) answer = (View) answer.getParent();
        assertTrue(((ImageView) answer.findViewById(com.torsano.R.id.storyteller_poll_option_image)).getDrawable() instanceof BitmapDrawable);
        answer.performClick();
        assertTrue(texts(root).toString(), texts(root).contains("50%"));
        assertTrue(recorded("VOTED_POLL", "ans-windmill"));
    }

    private static void tapRight(Activity screen) {
        View window = screen.getWindow().getDecorView();
        float x = window.getWidth() * 0.9f, y = window.getHeight() * 0.2f;
        long t = SystemClock.uptimeMillis();
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The backend's ad shows between stories: tapping on through the story opens it, its impression pixel is fetched
     * once with OPENED_AD, and leaving it sends FINISHED_AD for its page.
     */
    @Test
    public void adBetweenStoriesFetchesItsPixelOnce() throws Exception {
        Activity player = tapTile("yc://feature/STORYTELLER?categoryId=team", "Practice");
        View root = player.getWindow().getDecorView();
        waitFor(() -> texts(root).contains("Arena sponsor"));
        StoryPagerViewModel pager = ((StoryPagerActivity) player).getViewModel();
        for (int i = 0; i < 5 && !pager.getCurrentStory().isAd(); i++) {
            tapRight(player);
            waitFor(() -> pager.getCurrentStory().isAd());
        }
        assertTrue(texts(root).toString(), texts(root).containsAll(Arrays.asList("Arena sponsor", "Shop now")));
        assertTrue(recorded("OPENED_AD", "ad-1"));
        assertEquals(1, StoriesTestBackend.recorded("pixels.log").split("impression\\?ad=ad-1", -1).length - 1);

        player.finish();
        assertTrue(recorded("FINISHED_AD", "\"pageId\":\"ad-1\""));
    }

    /** A tap forward from a story's last page onto the next story (here the ad) is recorded as a tap forward. */
    @Test
    public void aTapOntoTheNextStoryCountsAsATapForward() throws Exception {
        Activity player = tapTile("yc://feature/STORYTELLER?categoryId=team", "Practice");
        StoryPagerViewModel pager = ((StoryPagerActivity) player).getViewModel();
        for (int i = 0; i < 5 && !pager.getCurrentStory().isAd(); i++) {
            tapRight(player);
            waitFor(() -> pager.getCurrentStory().isAd());
        }
        assertTrue(recorded("SKIPPED_PAGE", "\"pageId\":\"pg-4\""));
    }

    @Test
    public void clipTileOpensTheClipPlayer() throws Exception {
        Activity player = tapTile("yc://feature/STORYTELLER?collectionId=highlights", "Dunk of the night");

        View root = player.getWindow().getDecorView();
        waitFor(() -> texts(root).contains("More highlights"));
        assertTrue(player instanceof ClipPagerActivity);
        assertTrue(texts(root).toString(), texts(root).containsAll(Arrays.asList("Dunk of the night", "More highlights")));
        Player video = ((StyledPlayerView) viewOf(root, StyledPlayerView.class)).getPlayer();
        waitFor(() -> video.getCurrentPosition() > 0);
        assertTrue(video.isPlaying());
        assertTrue(video.getCurrentMediaItem().localConfiguration.uri.toString().endsWith("/media/clip.mp4"));
        assertTrue(recorded("OPENED_CLIP", "\"clipId\":\"clip-1\""));
    }

    /** Starts the SDK's deep-link activity with the link, as a browser would; returns the player it opens. */
    private Activity openDeepLink(String link) throws Exception {
        Intent intent = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(link));
        intent.setClassName(home, StorytellerDeepLinkActivity.class.getName());
        Activity linkScreen = start(intent);
        waitFor(() -> shadowOf(linkScreen).peekNextStartedActivity() != null);
        return start(shadowOf(linkScreen).getNextStartedActivity());
    }

    /** A story no row has loaded is fetched by its page's id and opens on that page. */
    @Test
    public void deepLinkOpensAPageOfAStoryNoListLoaded() throws Exception {
        waitFor(Storyteller.Companion::isInitialized);
        Activity player = openDeepLink("https://storyteller.link/open/5e0c1a2b-3c4d-4e5f-8a9b-0c1d2e3f4a01/5e0c1a2b-3c4d-4e5f-8a9b-0c1d2e3f4b02");

        View root = player.getWindow().getDecorView();
        waitFor(() -> texts(root).contains("Schedule"));
        assertTrue(player instanceof StoryPagerActivity);
        assertTrue(texts(root).toString(), texts(root).containsAll(Arrays.asList("League night", "Schedule")));
        assertFalse(texts(root).toString(), texts(root).contains("Standings"));
    }

    /** Back from the player a link opened, the link's own blank screen closes and is not shown. */
    @Test
    public void backFromADeepLinksPlayerClosesTheLinkScreen() throws Exception {
        waitFor(Storyteller.Companion::isInitialized);
        openDeepLink("https://storyteller.link/open/clips/6f1d2b3c-4d5e-4f60-9bac-1d2e3f4a5b01");
        ActivityController<?> linkScreen = opened.get(1);
        assertFalse(linkScreen.get().isFinishing());

        linkScreen.pause().stop().restart().resume();
        assertTrue(linkScreen.get().isFinishing());
    }

    /** Swiping on past a story's last page closes the player; the backend records that dismissal once. */
    @Test
    public void swipePastTheLastStoryIsRecordedOnce() throws Exception {
        Activity player = tapTile("yc://feature/STORYTELLER?categoryId=team", "Practice");
        View root = player.getWindow().getDecorView();
        waitFor(() -> texts(root).contains("Dunk of the week?"));
        ViewPager2 pager = ((StoryPagerActivity) player).getViewPager();
        pager.setCurrentItem(pager.getAdapter().getItemCount() - 1, false);

        assertTrue(recorded("swipedFinalStory", "\"storyId\":\"st-2\""));
        for (int i = 0; i < 60; i++) { // the SDK's next batch, if any
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        assertEquals(1, StoriesTestBackend.recorded("activities.jsonl").split("swipedFinalStory", -1).length - 1);
    }

    /** A clip is fetched by its id and opens in the clip player. */
    @Test
    public void deepLinkOpensAClipById() throws Exception {
        waitFor(Storyteller.Companion::isInitialized);
        Activity player = openDeepLink("https://storyteller.link/open/clips/6f1d2b3c-4d5e-4f60-9bac-1d2e3f4a5b01");

        View root = player.getWindow().getDecorView();
        waitFor(() -> texts(root).contains("Block of the year"));
        assertTrue(player instanceof ClipPagerActivity);
        assertTrue(texts(root).toString(), texts(root).containsAll(Arrays.asList("Block of the year", "Archive")));
    }

    /** Adds a story (JSON, in the category "away") to the backend's data of this run. */
    private static void addStory(String id, String title, String thumbnail, String page) throws Exception {
        Path f = StoriesTestBackend.start(RuntimeEnvironment.getApplication()).resolve("stories.json");
        String all = new String(Files.readAllBytes(f)).trim();
        Files.write(f, (all.substring(0, all.length() - 1) + ", {\"id\": \"" + id + "\", \"title\": \"" + title
                + "\", \"profilePictureUrl\": \"\", \"initialPage\": 0, \"timestamp\": \"2026-01-07T18:00:00Z\", \"thumbnailUrl\": \""
                + thumbnail + "\", \"sortOrder\": 9, \"categories\": [{\"name\": \"Away\", \"externalId\": \"away\", \"externalIds\": [],"
                + " \"isCurrentlyActive\": true}], \"pages\": [" + page + "]}]").getBytes());
    }

    /** A tile whose thumbnail fails to load still shows its title and opens its story. */
    @Test
    public void tileWithAFailedThumbnailOpensItsStory() throws Exception {
        addStory("st-9", "Road trip", "@SERVER@/media/missing.png", "{\"id\": \"pg-9\", \"type\": \"image\","
                + " \"url\": \"@SERVER@/media/tile.png\", \"duration\": 5, \"skippable\": true, \"showSwipeUpUi\": false}");
        assertTrue(tapTile("yc://feature/STORYTELLER?categoryId=away", "Road trip") instanceof StoryPagerActivity);
    }

    /** A story's video stops while its screen is paused (the user leaves the app) and plays on when it resumes. */
    @Test
    public void videoPageStopsWhileItsScreenIsPaused() throws Exception {
        addStory("st-8", "Warm-up", "@SERVER@/media/tile.png", "{\"id\": \"pg-8\", \"type\": \"video\","
                + " \"url\": \"@SERVER@/media/clip.mp4\", \"playcardUrl\": \"@SERVER@/media/tile.png\", \"duration\": 10,"
                + " \"skippable\": true, \"showSwipeUpUi\": false}");
        View root = tapTile("yc://feature/STORYTELLER?categoryId=away", "Warm-up").getWindow().getDecorView();
        waitFor(() -> viewOf(root, StyledPlayerView.class) != null && ((StyledPlayerView) viewOf(root, StyledPlayerView.class)).getPlayer() != null);
        Player video = ((StyledPlayerView) viewOf(root, StyledPlayerView.class)).getPlayer();
        waitFor(video::isPlaying);
        assertTrue(video.isPlaying());

        opened.get(0).pause();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(video.getPlayWhenReady());
        opened.get(0).resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(video.getPlayWhenReady());
    }

    private static View viewOf(View v, Class<?> type) {
        if (type.isInstance(v)) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = viewOf(((ViewGroup) v).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }
}
