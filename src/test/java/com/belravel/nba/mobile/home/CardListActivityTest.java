/*
 * Robolectric tests that write card-list and content XML into a fresh temporary directory, serve
 * that directory over HTTP with ConfigServer, and point the current mode's app server and cards
 * base URLs at it. Each test then builds CardListActivity with a LOADING_PATH extra and checks
 * child views, adapter counts, saved-media state, drawables or analytics callbacks. The card data
 * loads asynchronously, so tests alternate short sleeps, main-looper idling and a forced 1080x4000
 * measure and layout until the RecyclerView has bound its cards. startServer runs before every
 * test and sets the mode URLs before any activity is built; stopServer ends the server afterwards.
 * showList and settle hold the shared polling loop, and cardsWithBackgroundImage walks the view
 * tree.
 */
package com.belravel.nba.mobile.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.belravel.common.android.analytics.events.AnalyticsPageViewStartEvent;
import com.belravel.common.android.util.RxBus;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.home.cards.ui.AnalyticsReportingCardView;
import com.belravel.nba.mobile.media.cache.SavedMediaCache;
import com.belravel.nba.mobile.util.config.Config;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

import com.belravel.common.android.mode.ModeManager;

import stubs.configserver.ConfigServer;

/**
 * Card list: CardListActivity started as the CARDS link starts it loads the card list XML from the
 * config server stand-in (the current mode's cards_url), loads its media source from the content
 * server, and shows one card per served card, filled with the source's items in order.
 */
@RunWith(RobolectricTestRunner.class)
public class CardListActivityTest {

    /**
     * Started anew for each test in startServer and stopped in stopServer, so no server outlives
     * its test.
     */
    private ConfigServer server;
    /**
     * Root the server answers from; the tests pair a request path with a file of the same name
     * plus .xml, as /Card/Test with Card/Test.xml, and several tests add their own files here
     * before loading.
     */
    private Path data;

    @Before
    public void startServer() throws Exception {
        // A new directory per test, so files one test writes are not seen by the next.
        data = Files.createTempDirectory("home-cards");
        Files.createDirectories(data.resolve("Card"));
        Files.createDirectories(data.resolve("Media"));
        // Two Single Media cards at inline positions 0 and 1, both naming source Latest, which
        // resolves to /Media/Test; the two cards therefore draw from one two-item source, and the
        // first test expects card 0 to show m1 and card 1 to show m2.
        Files.writeString(data.resolve("Card/Test.xml"),
                "<CardList><Style/><Cards>"
                + "<Card Type=\"Single\" ContentType=\"Media\" InlinePosition=\"0\"><AnalyticsID>a</AnalyticsID>"
                + "<Parameters><SourceID>Latest</SourceID></Parameters><Style><Presets><Preset>B1</Preset></Presets></Style></Card>"
                + "<Card Type=\"Single\" ContentType=\"Media\" InlinePosition=\"1\"><AnalyticsID>b</AnalyticsID>"
                + "<Parameters><SourceID>Latest</SourceID></Parameters><Style><Presets><Preset>B1</Preset></Presets></Style></Card>"
                + "</Cards><Sources><Source ContentType=\"Media\"><ID>Latest</ID><Parameters><Path>/Media/Test</Path></Parameters></Source></Sources></CardList>");
        // Items m1 and m2 in this order; their titles are the strings later assertions compare, so
        // changing them means changing the tests too.
        Files.writeString(data.resolve("Media/Test.xml"),
                "<Media><MediaSection Heading=\"Latest\">"
                + "<Item Type=\"N\"><Id>m1</Id><Title>First served story</Title><Date>2026-10-01T15:00:00Z</Date><Timestamp>2026-10-01T15:00:00Z</Timestamp></Item>"
                + "<Item Type=\"N\"><Id>m2</Id><Title>Second served story</Title><Date>2026-10-02T15:00:00Z</Date><Timestamp>2026-10-02T15:00:00Z</Timestamp></Item>"
                + "</MediaSection></Media>");
        Files.createDirectories(data.resolve("GameStats"));
        // A single GameSchedule card whose source reads /GameStats/Schedule, written next.
        Files.writeString(data.resolve("Card/Schedule.xml"),
                "<CardList><Style/><Cards>"
                + "<Card Type=\"Single\" ContentType=\"GameSchedule\" InlinePosition=\"0\"><AnalyticsID>s</AnalyticsID>"
                + "<Parameters><SourceID>Games</SourceID></Parameters><Style><Presets><Preset>D19</Preset></Presets></Style></Card>"
                + "</Cards><Sources><Source ContentType=\"GameSchedule\"><ID>Games</ID><Parameters><Path>/GameStats/Schedule</Path></Parameters></Source></Sources></CardList>");
        // a scheduled game whose button has a link only (no title, no image)
        Files.writeString(data.resolve("GameStats/Schedule.xml"),
                "<Schedule><Team TriCode=\"CHA\" Name=\"Hornets\"/><GameSection Heading=\"November 2019\">"
                + "<Game Id=\"g1\" Type=\"S\" Home=\"false\"><Opponent Name=\"Heat\" TriCode=\"MIA\"/>"
                + "<Date Timestamp=\"2019-11-02T23:30:00Z\" Text=\"Sat, Nov 2\" Time=\"7:30 PM\"/><Tickets HasLink=\"false\"/>"
                + "<Buttons><Button><URL>yc://feature/HOME</URL></Button></Buttons></Game></GameSection></Schedule>");
        // Port 0 is passed and the real port is read back through server.port(), so the URL is
        // only built after start returns; a posted directory under data is also handed to the
        // server.
        server = new ConfigServer(data, data.resolve("posted")).start("127.0.0.1", 0);
        // the app's current mode names the content and card servers: point it at this one
        String url = "http://127.0.0.1:" + server.port();
        // Both base URLs name the same server, so card lists and the content they reference come
        // from the one data directory.
        ModeManager.getCurrentMode().setAppserverBaseUrl(url);
        ModeManager.getCurrentMode().setCardsBaseUrl(url);
    }

    @After
    public void stopServer() {
        // Runs after every test, including failed ones, so the next startServer can bind again.
        server.stop();
    }

    @Test
    public void showsOneCardPerServedCardFilledFromTheSource() throws Exception {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), CardListActivity.class);
        intent.putExtra(CardListActivity.LOADING_PATH, "/Card/Test");
        intent.putExtra(CardListActivity.ACTIVITY_TITLE, "Latest");
        // setup() drives the activity through creation to resumed and visible, which is what
        // starts the card list request.
        ActivityController<CardListActivity> controller = Robolectric.buildActivity(CardListActivity.class, intent).setup();

        RecyclerView list = controller.get().findViewById(R.id.card_activity_recycler_view);
        List<String> titles = new ArrayList<>();
        // At most 100 passes of 50 ms, about five seconds, ending early once two titles are seen;
        // the sleep lets the HTTP loads progress off the main thread, idle runs what they post
        // back, and measure plus layout make the RecyclerView create and bind children, since no
        // real window lays it out.
        for (int i = 0; i < 100 && titles.size() < 2; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 4000);
            // Rebuilt on every pass so only titles of currently laid-out children count, and
            // titles with empty text are skipped so a card not yet filled does not count.
            titles.clear();
            for (int c = 0; c < list.getChildCount(); c++) {
                TextView title = list.getChildAt(c).findViewById(R.id.card_media_title);
                if (title != null && title.getText().length() > 0) titles.add(title.getText().toString());
            }
        }
        // One adapter item per served card; if the loop timed out with fewer than two titles,
        // titles.get below fails with an index error rather than an assertion message.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("First served story", titles.get(0));
        assertEquals("Second served story", titles.get(1));
    }

    @Test
    public void scheduleCardShowsAGameWhoseButtonHasOnlyALink() throws Exception {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), CardListActivity.class);
        intent.putExtra(CardListActivity.LOADING_PATH, "/Card/Schedule");
        intent.putExtra(CardListActivity.ACTIVITY_TITLE, "Schedule");
        RecyclerView list = Robolectric.buildActivity(CardListActivity.class, intent).setup().get()
                .findViewById(R.id.card_activity_recycler_view);
        String opponent = "";
        // Polls until the first child shows a non-empty opponent name, again at most 100 passes.
        for (int i = 0; i < 100 && opponent.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 4000);
            // Only child 0 is read, since this list holds one card.
            TextView name = list.getChildCount() > 0 ? list.getChildAt(0).findViewById(R.id.card_schedule_new_opponent_name) : null;
            if (name != null) opponent = name.getText().toString();
        }
        // Expects the opponent's TriCode attribute, not its Name, in the opponent name view.
        assertEquals("MIA", opponent);
    }

    @Test
    public void aGameLogCardOfAPlayerWithNoGamesLeavesTheOtherCardsShown() throws Exception {
        Files.createDirectories(data.resolve("Stats/Player"));
        // The player file is copied from the repository's stub data by a path relative to the
        // working directory, so the test needs to run from the directory that holds stubs/.
        Files.copy(Paths.get("stubs/configserver/data/Stats/Player/1630163.xml"), data.resolve("Stats/Player/1630163.xml"));
        // The first replace only works if its search text matches Test.xml exactly; it turns card
        // 0 into a PlayerStats card with a Path parameter instead of a SourceID. The second
        // replace hits only card 0's preset, because only the first card's closing tag is followed
        // by another Card tag, while card 1's is followed by the closing Cards tag.
        Files.writeString(data.resolve("Card/GameLog.xml"), Files.readString(data.resolve("Card/Test.xml")).replace(
                "<Card Type=\"Single\" ContentType=\"Media\" InlinePosition=\"0\"><AnalyticsID>a</AnalyticsID><Parameters><SourceID>Latest</SourceID></Parameters>",
                "<Card Type=\"Single\" ContentType=\"PlayerStats\" InlinePosition=\"0\"><AnalyticsID>a</AnalyticsID><Parameters><Path>/Stats/Player/1630163</Path></Parameters>")
                .replace("<Preset>B1</Preset></Presets></Style></Card><Card", "<Preset>F12</Preset></Presets></Style></Card><Card"));
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), CardListActivity.class);
        intent.putExtra(CardListActivity.LOADING_PATH, "/Card/GameLog");
        RecyclerView list = Robolectric.buildActivity(CardListActivity.class, intent).setup().get().findViewById(R.id.card_activity_recycler_view);
        List<String> titles = new ArrayList<>();
        // the game log card loads its player on bind, after the media card fills: let both arrive
        for (int i = 0; i < 40; i++) {
            Thread.sleep(50);
            titles.clear();
            shadowOf(Looper.getMainLooper()).idle();
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 4000);
            for (int c = 0; c < list.getChildCount(); c++) {
                TextView title = list.getChildAt(c).findViewById(R.id.card_media_title);
                if (title != null && title.getText().length() > 0) titles.add(title.getText().toString());
            }
        }
        // Both cards stay in the adapter; the PlayerStats card contributes no media title, and the
        // one remaining Media card is expected to show the source's first item.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("[First served story]", titles.toString());
    }

    @Test
    public void carouselPagesKeepTheCardBackgroundImageWhenBoundAgain() throws Exception {
        // Ends with the closing Style tag, so each card below appends it right after its presets
        // (and, for the first card, its magnification flag).
        String style = "<CardBackgroundImageUrl>http://127.0.0.1:9/bg.png</CardBackgroundImageUrl><ShadowVisible>true</ShadowVisible><ViewShadowVisible>true</ViewShadowVisible></Style>";
        // Two Carousel cards on two sources that both read /Media/Test, so each carousel gets the
        // two items as pages.
        Files.writeString(data.resolve("Card/Carousels.xml"), "<CardList><Style/><Cards>"
                + "<Card Type=\"Carousel\" ContentType=\"Media\" InlinePosition=\"0\"><AnalyticsID>p</AnalyticsID><Parameters><SourceID>Latest</SourceID></Parameters>"
                + "<Style><Presets><Preset>B1</Preset></Presets><MagnificationEffectEnabled>true</MagnificationEffectEnabled>" + style + "</Card>"
                + "<Card Type=\"Carousel\" ContentType=\"Media\" InlinePosition=\"1\"><AnalyticsID>s</AnalyticsID><Parameters><SourceID>More</SourceID></Parameters>"
                + "<Style><Presets><Preset>B1</Preset></Presets>" + style + "</Card>"
                + "</Cards><Sources><Source ContentType=\"Media\"><ID>Latest</ID><Parameters><Path>/Media/Test</Path></Parameters></Source>"
                + "<Source ContentType=\"Media\"><ID>More</ID><Parameters><Path>/Media/Test</Path></Parameters></Source></Sources></CardList>");
        RecyclerView list = showList("/Card/Carousels");
        // the pages bound, the list binds its cards again (as a refresh of their data does)
        list.getAdapter().notifyDataSetChanged();
        // Settles again so the rebinding posted by the change notification runs and is laid out
        // before counting.
        settle(list);
        // both carousels (their own image) and their 2 + 2 pages
        assertEquals(6, cardsWithBackgroundImage(list));
    }

    @Test
    public void gridCardAndEachOfItsCellsShowTheCardBackgroundImage() throws Exception {
        Files.writeString(data.resolve("Card/Grid.xml"), "<CardList><Style/><Cards>"
                + "<Card Type=\"Grid\" ContentType=\"Media\" InlinePosition=\"0\"><AnalyticsID>g</AnalyticsID><Parameters><SourceID>Latest</SourceID><GridNumColumns>2</GridNumColumns></Parameters>"
                + "<Style><Presets><Preset>B1</Preset></Presets><CardBackgroundImageUrl>http://127.0.0.1:9/bg.png</CardBackgroundImageUrl><ShadowVisible>true</ShadowVisible><ViewShadowVisible>true</ViewShadowVisible></Style></Card>"
                + "</Cards><Sources><Source ContentType=\"Media\"><ID>Latest</ID><Parameters><Path>/Media/Test</Path></Parameters></Source></Sources></CardList>");
        // A Grid card with two columns on the two-item source, so it should lay out two cells.
        RecyclerView list = showList("/Card/Grid");
        // the grid and its two cells
        assertEquals(3, cardsWithBackgroundImage(list));
    }

    @Test
    public void twoItemMediaCardShowsItemsThatHaveNoFullImage() throws Exception {
        // String.replace changes every occurrence, so both cards get the A14 preset.
        Files.writeString(data.resolve("Card/Pair.xml"), Files.readString(data.resolve("Card/Test.xml")).replace("<Preset>B1</Preset>", "<Preset>A14</Preset>"));
        RecyclerView list = showList("/Card/Pair");
        // Reading the second title field of the first child checks that one card holds both items.
        TextView second = list.getChildAt(0).findViewById(R.id.card_media_title2);
        assertEquals("Second served story", second.getText().toString());
    }

    @Test
    public void saveButtonShowsTheSavedStateTheTapLeaves() throws Exception {
        // The first card of the plain list holds m1 behind the first save button.
        assertSaveButtonShowsTheSavedStateTheTapLeaves("/Card/Test", R.id.card_media_share_button, "m1");
    }

    @Test
    public void saveButtonOfATwoItemCardShowsTheSavedStateTheTapLeaves() throws Exception {
        // Same derived list as the pair test; the second save button of the first card holds m2.
        Files.writeString(data.resolve("Card/Pair.xml"), Files.readString(data.resolve("Card/Test.xml")).replace("<Preset>B1</Preset>", "<Preset>A14</Preset>"));
        assertSaveButtonShowsTheSavedStateTheTapLeaves("/Card/Pair", R.id.card_media_share_button2, "m2");
    }

    @Test
    public void aCardBoundAgainWithoutASponsorLogoShowsNone() throws Exception {
        // Every B1 preset becomes A2, but replaceFirst inserts the sponsor logo URL only after the
        // first closing Presets tag, so only card 0 has a sponsor logo.
        Files.writeString(data.resolve("Card/Sponsor.xml"), Files.readString(data.resolve("Card/Test.xml")).replace("<Preset>B1</Preset>", "<Preset>A2</Preset>")
                .replaceFirst("</Presets>", "</Presets><SponsorImageUrl>http://127.0.0.1:9/sponsor.png</SponsorImageUrl>"));
        RecyclerView list = showList("/Card/Sponsor");
        // The holder of child 0 is bound to position 0, whose card has the logo.
        RecyclerView.ViewHolder holder = list.getChildViewHolder(list.getChildAt(0));
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.card_media_sponsor_logo).getVisibility());
        // the first card's view is used again for the second card (as a scrolled list does)
        ((RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter()).onBindViewHolder(holder, 1);
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.card_media_sponsor_logo).getVisibility());
    }

    @Test
    public void aCardBoundAgainToAnItemThatCannotBeSharedDoesNotShareTheEarlierItem() throws Exception {
        // Only m1 gets a Social node, so of the two items only the first has a share URL.
        Files.writeString(data.resolve("Media/Shared.xml"), Files.readString(data.resolve("Media/Test.xml"))
                .replace("<Id>m1</Id>", "<Id>m1</Id><Social><SocialUrl>http://127.0.0.1:9/m1</SocialUrl></Social>"));
        // Points the card list at the new media file; both cards still share one source.
        Files.writeString(data.resolve("Card/Shared.xml"), Files.readString(data.resolve("Card/Test.xml")).replace("/Media/Test", "/Media/Shared"));
        RecyclerView list = showList("/Card/Shared");
        RecyclerView.ViewHolder holder = list.getChildViewHolder(list.getChildAt(0));
        // The first card's item has a Social URL, so its share button is expected to carry a click
        // listener.
        assertTrue(holder.itemView.findViewById(R.id.card_media_share_button).hasOnClickListeners());
        // the first card's view is used again for the second card, whose item has no Social node (as a scrolled list does)
        ((RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter()).onBindViewHolder(holder, 1);
        assertFalse(holder.itemView.findViewById(R.id.card_media_share_button).hasOnClickListeners());
    }

    /** Taps the save button of the first card at path (media options on) and checks the item's new state and the icon. */
    private void assertSaveButtonShowsTheSavedStateTheTapLeaves(String path, int button, String mediaId) throws Exception {
        // A static flag, so it is set just for this call and set back in finally; it is restored
        // to false, not to whatever value it held before.
        Config.USE_CARDS_MEDIA_OPTIONS = true;
        try {
            RecyclerView list = showList(path);
            ImageView save = list.getChildAt(0).findViewById(button);
            // The saved state is read before the tap because SavedMediaCache is obtained through
            // getInstance and its state may outlast one test; the assertions check a toggle, not a
            // fixed value.
            boolean saved = SavedMediaCache.getInstance(ApplicationProvider.getApplicationContext()).isMediaItemSaved(mediaId);
            save.performClick();
            assertEquals(!saved, SavedMediaCache.getInstance(ApplicationProvider.getApplicationContext()).isMediaItemSaved(mediaId));
            // If the item was saved before the tap, the tap unsaves it and the outline
            // icon_bookmark is expected; otherwise icon_bookmark_fill. getCreatedFromResId comes
            // from Robolectric's drawable shadow.
            assertEquals(saved ? R.drawable.icon_bookmark : R.drawable.icon_bookmark_fill, shadowOf(save.getDrawable()).getCreatedFromResId());
        } finally {
            Config.USE_CARDS_MEDIA_OPTIONS = false;
        }
    }

    @Test
    public void cardImpressionCountsOnTheMainThreadOnceTheCardStaysInViewForItsDelay() throws Exception {
        RecyclerView list = showList("/Card/Test");
        // The first child is expected to be the card view itself, as the cast requires.
        AnalyticsReportingCardView card = (AnalyticsReportingCardView) list.getChildAt(0);
        List<Thread> counted = new ArrayList<>();
        // Records the thread of each impression callback, so the assertion checks both the count
        // and the thread.
        card.setCardImpCustomAction(() -> counted.add(Thread.currentThread()));
        // the card is in view when the list scrolls: the window's next draw tells the scroll listeners (the host
        // draws on no surface, so the test makes that call), and the card stays for the 100 ms an impression asks for
        Method scrolled = ViewTreeObserver.class.getDeclaredMethod("dispatchOnScrollChanged");
        scrolled.setAccessible(true);
        scrolled.invoke(card.getViewTreeObserver());
        // Advances the paused main-looper clock by 100 ms, running the delayed tasks that fall due
        // in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Exactly one impression, run on the test thread, which under Robolectric is the main
        // looper's thread.
        assertEquals(List.of(Thread.currentThread()), counted);
    }

    @Test
    public void replayingAnInlineVideoAfterAnotherStartsItsPageViewAgain() throws Exception {
        // Both cards get preset A1 with inline video turned on and read their items from
        // /Media/Videos.
        Files.writeString(data.resolve("Card/Videos.xml"), Files.readString(data.resolve("Card/Test.xml"))
                .replace("<Preset>B1</Preset></Presets>", "<Preset>A1</Preset></Presets><InlineVideoEnabled>true</InlineVideoEnabled>")
                .replace("/Media/Test", "/Media/Videos"));
        // Every item becomes Type V, so both cards hold videos.
        Files.writeString(data.resolve("Media/Videos.xml"), Files.readString(data.resolve("Media/Test.xml")).replace("Type=\"N\"", "Type=\"V\""));
        RecyclerView list = showList("/Card/Videos");
        List<String> started = new ArrayList<>();
        // Registered after the list settles, so only the clicks below are recorded; events are
        // filtered by majorResource and their minorResource values collected.
        RxBus.getInstance().register(AnalyticsPageViewStartEvent.class, e -> {
            if ("INLINE_VIDEO".equals(e.majorResource)) started.add(e.minorResource);
        });
        // Tapping card 0, then card 1, then card 0 again; idling after each tap delivers the
        // posted events before the next tap.
        for (int card : new int[] {0, 1, 0}) {
            list.getChildAt(card).findViewById(R.id.card_media_image).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The third entry checks that returning to the first video starts its page view again.
        assertEquals(List.of("m1", "m2", "m1"), started);
    }

    /** Loads the card list at path and lays it out until the adapter has its cards and their data had time to arrive. */
    private RecyclerView showList(String path) throws Exception {
        // No ACTIVITY_TITLE extra is put here, unlike the first two tests.
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), CardListActivity.class);
        intent.putExtra(CardListActivity.LOADING_PATH, path);
        RecyclerView list = Robolectric.buildActivity(CardListActivity.class, intent).setup().get().findViewById(R.id.card_activity_recycler_view);
        settle(list);
        return list;
    }

    private static void settle(RecyclerView list) throws Exception {
        // A fixed 30 passes of 50 ms, about 1.5 seconds, with no early exit; callers assert right
        // after, so they rely on this time being enough for the loads.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 4000);
        }
    }

    /** Card views under view that show the card style's background image (the holder adds it behind the content, below elevation 0). */
    private static int cardsWithBackgroundImage(View view) {
        int count = 0;
        // Among a card view's direct children, only image views with negative elevation count,
        // which is how the holder places the background image.
        if (view instanceof AnalyticsReportingCardView) {
            for (int c = 0; c < ((ViewGroup) view).getChildCount(); c++) {
                View child = ((ViewGroup) view).getChildAt(c);
                if (child instanceof ImageView && child.getElevation() < 0) count++;
            }
        }
        // Recursion continues into card views as well, so cards nested inside a card, such as
        // carousel pages or grid cells, are counted too.
        if (view instanceof ViewGroup) {
            for (int c = 0; c < ((ViewGroup) view).getChildCount(); c++) count += cardsWithBackgroundImage(((ViewGroup) view).getChildAt(c));
        }
        return count;
    }
}
