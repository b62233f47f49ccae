/*
 * Robolectric tests of the media list and news article screens. Most tests use a LocalServer that
 * returns inline XML for fixed paths and pass its URL to the activity. One test serves the
 * checkout's data through serveOnBaseUrl and follows the MEDIA link into an article. Each activity
 * is built through setup, polled until expected text appears, and torn down with pause, stop and
 * destroy. The local texts helper gathers only TextViews that are shown, so hidden or filtered-out
 * rows do not count.
 */
package com.belravel.nba.mobile.media;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.belravel.common.android.model.MediaItem;
import com.belravel.common.android.testing.LocalServer;
import com.belravel.common.android.util.YCUrl;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.nba.mobile.media.news.NewsActivity;
import com.belravel.nba.mobile.util.urlresolver.resolvers.MediaResolver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import stubs.configserver.ConfigServer;

import static com.belravel.nba.mobile.ScreenTestSupport.serveOnBaseUrl;
import static com.belravel.nba.mobile.ScreenTestSupport.viewWithText;
import static com.belravel.nba.mobile.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Media list and news article: the list shows the served sections and items; an article
 * shows its served headline. With the checkout's data, the MEDIA link lists its items and a tap opens the article.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaActivityTest {

    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        // Long has one section with a news (N) and a video (V) item; Empty has no section; Mixed
        // has filter buttons and items with two-letter types; News/n1 is the article for item n1.
        server = new LocalServer()
                .serve("/Media/Long", "<Media><MediaSection Heading=\"Latest\">"
                        + "<Item Type=\"N\"><Id>n1</Id><Title>Camp opens with full roster</Title><Date>2026-10-01T15:00:00Z</Date></Item>"
                        + "<Item Type=\"V\"><Id>v1</Id><Title>Preseason highlights</Title><Date>2026-10-08T02:30:00Z</Date></Item>"
                        + "</MediaSection><YinzNode/></Media>")
                .serve("/Media/Empty", "<Media><YinzNode/></Media>")
                .serve("/Media/Mixed", "<Media><Buttons><Button Type=\"L\"/><Button Type=\"N\"/><Button Type=\"V\"/></Buttons>"
                        + "<MediaSection Heading=\"Latest\">"
                        + "<Item Type=\"NV\"><Id>m1</Id><Title>Camp story with video</Title><Date>2026-10-01T15:00:00Z</Date></Item>"
                        + "<Item Type=\"AB\"><Id>m2</Id><Title>Podcast with blog notes</Title><Date>2026-10-02T15:00:00Z</Date></Item>"
                        + "</MediaSection><YinzNode/></Media>")
                .serve("/Media/News/n1", "<News><Id>n1</Id><Headline>Camp opens with full roster</Headline>"
                        + "<Story>Practice starts on Tuesday.</Story><Timestamp>2026-10-01T15:00:00Z</Timestamp><YinzNode/></News>");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void mediaListShowsServedItems() {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), MediaActivity.class)
                .putExtra(MediaActivity.EXTRA_MEDIA_FEED_URL, server.url("/Media/Long"));
        ActivityController<MediaActivity> controller = Robolectric.buildActivity(MediaActivity.class, intent).setup();
        View root = controller.get().getWindow().getDecorView();
        // waitUntil polls until the served items appear, since the feed is fetched asynchronously.
        LocalServer.waitUntil(() -> texts(root).contains("Preseason highlights"));
        assertTrue(texts(root).contains("Camp opens with full roster"));
        controller.pause().stop().destroy();
    }

    @Test
    public void emptyFeedShowsTheNoMediaRow() {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), MediaActivity.class)
                .putExtra(MediaActivity.EXTRA_MEDIA_FEED_URL, server.url("/Media/Empty"));
        ActivityController<MediaActivity> controller = Robolectric.buildActivity(MediaActivity.class, intent).setup();
        View root = controller.get().getWindow().getDecorView();
        // The expected message is read from the app's string resources, so the check follows any
        // change to that text.
        String noMedia = controller.get().getString(com.belravel.nba.bobcats.R.string.media_no_media);
        LocalServer.waitUntil(() -> texts(root).contains(noMedia));
        controller.pause().stop().destroy();
    }

    @Test
    public void videoFilterListsAMultiTypeItemWithAVideoCode() {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), MediaActivity.class)
                .putExtra(MediaActivity.EXTRA_MEDIA_FEED_URL, server.url("/Media/Mixed"));
        ActivityController<MediaActivity> controller = Robolectric.buildActivity(MediaActivity.class, intent).setup();
        View root = controller.get().getWindow().getDecorView();
        LocalServer.waitUntil(() -> texts(root).contains("Podcast with blog notes"));

        // The video filter button is found by its tag; after the main looper idles, the item typed
        // NV stays because its type contains V, and the item typed AB is hidden.
        root.findViewWithTag(MediaActivity.SelectedType.VIDEO).performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertTrue(texts(root).toString(), texts(root).contains("Camp story with video"));
        assertTrue(texts(root).toString(), !texts(root).contains("Podcast with blog notes"));
        controller.pause().stop().destroy();
    }

    @Test
    public void newsArticleShowsServedHeadline() {
        // The article's feed is fetched from the app-server base URL, so it is pointed at the
        // local server's root.
        com.belravel.common.android.mode.ModeManager.getCurrentMode().setAppserverBaseUrl(server.url(""));
        Intent intent = NewsActivity.getIntent(ApplicationProvider.getApplicationContext(), "n1");
        ActivityController<NewsActivity> controller = Robolectric.buildActivity(NewsActivity.class, intent).setup();
        View root = controller.get().getWindow().getDecorView();
        LocalServer.waitUntil(() -> texts(root).contains("Camp opens with full roster"));
        controller.pause().stop().destroy();
    }

    @Test
    public void mediaLinkListsTheCheckoutsItemsAndOpensTheArticle() throws Exception {
        ConfigServer data = serveOnBaseUrl();
        try {
            // MediaResolver turns the MEDIA link into the list intent without the app's general
            // URL resolver.
            Intent intent = new MediaResolver().resolve(new YCUrl("yc://feature/MEDIA"), ApplicationProvider.getApplicationContext());
            ActivityController<?> list = Robolectric.buildActivity(MediaActivity.class, intent).setup();
            View root = list.get().getWindow().getDecorView();
            waitFor(() -> texts(root).contains("Five things to watch this season"));
            assertTrue(texts(root).toString(), texts(root).contains("Hornets open camp with full roster"));

            View row = viewWithText(root, "Hornets open camp with full roster");
            while (!row.hasOnClickListeners()) row = (View) row.getParent();
            row.performClick();
            // Robolectric only records the started intent, so the test builds NewsActivity from it
            // to check the article.
            Intent opened = shadowOf(list.get()).getNextStartedActivity();
            View article = Robolectric.buildActivity(NewsActivity.class, opened).setup().get().getWindow().getDecorView();
            waitFor(() -> texts(article).contains("Every player reported on day one."));
            assertTrue(texts(article).toString(), texts(article).contains("Every player reported on day one."));
        } finally {
            // The override flag is reset and the server stopped in finally, so both happen even
            // when an assertion fails.
            BaseConfig.OVERRIDE_BASE_URL = false;
            data.stop();
        }
    }

    @Test
    public void youTubeItemWithoutTheYouTubeAppOpensTheWebPlayer() {
        // A YouTube item is built directly with a video id and no feed.
        MediaItem item = new MediaItem("y1", MediaItem.Type.VIDEO);
        item.video_type = MediaItem.VideoType.YOUTUBE;
        item.video_id = "abc123";
        Intent intent = MediaActivity.getIntentToPlayMediaItem(ApplicationProvider.getApplicationContext(), item, "VIDEO");
        // With no YouTube app installed in the test environment, the intent targets a web address
        // over https.
        assertEquals("https", intent.getData().getScheme());
    }

    /**
     * Collects the text of every shown TextView in depth-first order; views that are not shown, or
     * that sit inside hidden parents, are skipped.
     */
    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView && view.isShown()) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        return out;
    }
}
