/*
 * Robolectric tests for the vertical video story player, run against a local config server. A
 * fresh server starts before each test and the current one is stopped after it. The player tests
 * resolve a STORIES link from a bare activity, take the intent that the resolver recorded, and
 * build the player from that intent. They then wait for the screen text or the story value to
 * appear. Two further tests parse story XML directly and cancel the save screen's picker.
 */
package verticalVideo;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.belravel.common.android.xml.NodeFactory;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;


import stubs.configserver.ConfigServer;
import verticalVideo.pageTypes.imagePageFragment.SaveUriActivity;

import static com.belravel.nba.mobile.ScreenTestSupport.serveOnAppPort;
import static com.belravel.nba.mobile.ScreenTestSupport.texts;
import static com.belravel.nba.mobile.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The host's vertical video: a STORIES link (resolver registered by the application) opens the story
 * player on the XML story that base_url + /Media/Story/<uuid> serves (stubs/configserver/data; base_url
 * names port 8080).
 */
@RunWith(RobolectricTestRunner.class)
public class VerticalVideoTest {

    /**
     * One test swaps in a new instance, so stopServer stops whichever server is current.
     */
    private ConfigServer server;

    @Before
    public void startServer() throws Exception {
        server = serveOnAppPort();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void storiesLinkShowsTheServedStorysSlides() throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // Under Robolectric, resolving the link only records the started intent on home; the
        // player is not launched.
        YCUrlResolver.get().resolveUrl("yc://feature/STORIES?uuid=vv-1", home);
        Intent intent = shadowOf(home).getNextStartedActivity();
        // The player is built by hand from the recorded intent, so it gets the same extras a real
        // launch would.
        Activity player = Robolectric.buildActivity(VerticalVideoActivity_Impl.class, intent).setup().get();
        View root = player.getWindow().getDecorView();

        // The story is fetched asynchronously, so the test waits for the slide text before
        // asserting to avoid racing the load.
        waitFor(() -> texts(root).contains("Wheels up for the road trip"));
        assertTrue(texts(root).toString(), texts(root).containsAll(java.util.Arrays.asList("Road trip", "Wheels up for the road trip")));
        // The served vv-1 story holds two slides; the cast is needed because the built activity is
        // typed as Activity.
        assertEquals(2, ((VerticalVideoActivity) player).getStory().getValue().getPages().size());
    }

    /** A slide without a Duration of its own plays for the DefaultDuration under the story's MetaData. */
    @Test
    public void slideWithoutADurationTakesTheStorysDefaultDuration() throws Exception {
        // The story is copied into a temporary data tree so the shared stub file stays unchanged.
        Path data = Files.createTempDirectory("data");
        Files.createDirectories(data.resolve("Media/Story"));
        String story = new String(Files.readAllBytes(Paths.get("stubs/configserver/data/Media/Story/vv-1.xml")), StandardCharsets.UTF_8);
        // Raising the DefaultDuration from 5000 to 8000 means a first slide reading 8000 can only
        // have taken its value from MetaData.
        Files.write(data.resolve("Media/Story/vv-1.xml"), story.replace("<DefaultDuration>5000<", "<DefaultDuration>8000<").getBytes(StandardCharsets.UTF_8));
        // The original server is stopped first because the replacement must bind the same port,
        // 8080.
        server.stop();
        server = new ConfigServer(data, Files.createTempDirectory("posted")).start("127.0.0.1", 8080);
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        YCUrlResolver.get().resolveUrl("yc://feature/STORIES?uuid=vv-1", home);
        VerticalVideoActivity player = Robolectric.buildActivity(VerticalVideoActivity_Impl.class, shadowOf(home).getNextStartedActivity()).setup().get();

        waitFor(() -> player.getStory().getValue() != null);
        assertEquals(8000, (int) player.getStory().getValue().getPages().get(0).getDurationMilis().getValue());
    }

    @Test
    public void storyThatCannotBeFetchedClosesThePlayerWithoutACrash() throws Exception {
        // The list is thread-safe because the handler may be called from whichever thread throws.
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // Uncaught exceptions are collected here instead of ending the run, so a crash on a
        // background thread becomes a test failure.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashes.add(e));
        try {
            Activity home = Robolectric.buildActivity(Activity.class).setup().get();
            YCUrlResolver.get().resolveUrl("yc://feature/STORIES?uuid=vv-1", home);
            // The server goes down after the link resolves but before the player is built, so the
            // player's fetch is bound to fail.
            server.stop();
            Activity player = Robolectric.buildActivity(VerticalVideoActivity_Impl.class, shadowOf(home).getNextStartedActivity()).setup().get();
            waitFor(player::isFinishing);
            // This extra pause gives late failures from the failed fetch time to reach the handler
            // before the no-crash assertion.
            Thread.sleep(500);
            assertTrue(player.isFinishing());
            assertTrue(crashes.toString(), crashes.isEmpty());
        } finally {
            // The previous handler is restored so that later tests see normal crash behaviour.
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    @Test
    public void slideNamesWithAnAmpersandMakeStoryCards() {
        // The escaped ampersand in ResourceMajor checks entity decoding without needing the
        // server.
        String xml = "<StoryResponse><StoryUuid>vv-2</StoryUuid><Story><MetaData><DefaultDuration>5000</DefaultDuration></MetaData><Slides>"
                + "<Slide Uuid=\"vv-2-s1\" Type=\"IMAGE\"><MediaItem><Title>Recap</Title></MediaItem>"
                + "<ResourceMajor>Scores &amp; Highlights</ResourceMajor></Slide>"
                + "</Slides></Story></StoryResponse>";
        // The parser must return the decoded text, with a single "&".
        assertEquals("Scores & Highlights", Story.Companion.getFromNode(NodeFactory.nodeFromString(xml)).get(0).getResourceMajor());
    }

    @Test
    public void cancellingTheSavePickerClosesTheSaveScreen() {
        Intent save = new Intent(RuntimeEnvironment.getApplication(), SaveUriActivity.class)
                .setDataAndType(Uri.parse("http://127.0.0.1:8080/Images/m1.png"), "image/*");
        SaveUriActivity saver = Robolectric.buildActivity(SaveUriActivity.class, save).setup().get();
        // The save screen starts a picker for a result as soon as it is set up.
        Intent picker = shadowOf(saver).getNextStartedActivityForResult().intent;
        // A cancelled result with no data must make the save screen finish itself.
        shadowOf(saver).receiveResult(picker, Activity.RESULT_CANCELED, null);
        assertTrue(saver.isFinishing());
    }
}
