/*
 * Walks the app from its launcher to an article, as a user would, with the config data served
 * locally. Each wait polls through waitFor with a condition that starts with drawn(), so every
 * poll also draws a frame. After each stage, assertUsable walks the view tree and fails with a
 * list of every shown text or identified control that is sized 0 or lies outside a parent that
 * does not scroll. The server must be up before the activity is built, and each touch is followed
 * by reading the intent it started.
 */
package com.belravel.nba;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.media.news.NewsActivity;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import static com.belravel.nba.mobile.ScreenTestSupport.serveOnAppPort;
import static com.belravel.nba.mobile.ScreenTestSupport.viewWithText;
import static com.belravel.nba.mobile.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The walk from the start on a 360x740 dp phone: the manifest's launcher opens the home, whose headline, tabs and cards
 * (the checkout's config-server data) are touched as a user would. Each screen on the way fails when a text it shows or
 * a control the code set up is 0 px, lies outside its parent (where no scrolling brings it in) or cannot be touched.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-xxhdpi")
public class StartWalkTest {

    @Test
    public void theHomesTabsAndCardsAreReachedByTouch() throws Exception {
        // Started before the launcher activity is built, so the home's data requests reach port
        // 8080.
        serveOnAppPort();
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60721");
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        @SuppressWarnings("unchecked")
        Activity home = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(launch.getComponent().getClassName()), launch).setup().get();
        View root = home.getWindow().getDecorView();
        View splash = home.findViewById(R.id.yinz_menu_activity_splash); // the start's splash covers the home till it ends
        // drawn() always returns true, so it only draws a frame on each poll. waitFor gives up
        // quietly after about 10 s, and assertUsable then reports what the screen lacks.
        waitFor(() -> drawn(root) && splash.getVisibility() == View.GONE && viewWithText(root, "Season opener") != null && viewWithText(root, "Five things to watch this season") != null);
        assertUsable(root);

        // the tabs: a touch on each of the first three shows its page
        TabLayout tabs = home.findViewById(R.id.home_screen_tabs);
        ViewPager pager = home.findViewById(R.id.nba_homescreen_viewpager);
        assertTrue(String.valueOf(tabs.getTabCount()), tabs.getTabCount() >= 3);
        // Visits tab 1, then tab 2, and ends on tab 0, so the card search below runs on the first
        // tab's page.
        for (int i : new int[] {1, 2, 0}) {
            touch(tabs.getTabAt(i).view);
            // getScrollX reaches i × width only when the page's scroll has finished; with a 1080
            // px pager and i = 2, the target is 2160.
            waitFor(() -> drawn(root) && pager.getCurrentItem() == i && pager.getScrollX() == i * pager.getWidth());
            assertEquals(i, pager.getCurrentItem());
            assertUsable(root);
        }

        // a card of the first tab opens its article
        View title = viewWithText(pager, "Hornets open camp with full roster");
        assertNotNull(title);
        while (!title.isClickable()) title = (View) title.getParent();
        touch(title);
        // Under Robolectric the click only records the start, so the article activity is built
        // here from the recorded intent.
        Intent article = shadowOf(app).getNextStartedActivity();
        assertEquals(NewsActivity.class.getName(), article.getComponent().getClassName());
        Activity news = Robolectric.buildActivity(NewsActivity.class, article).setup().get();
        View newsRoot = news.getWindow().getDecorView();
        waitFor(() -> drawn(newsRoot) && viewWithText(newsRoot, "Every player reported on day one.") != null);
        assertUsable(newsRoot);
    }

    /** A touch as a user's: the view shows on the screen and takes the click. */
    private static void touch(View view) throws Exception {
        // isShown needs the view and all its ancestors to be visible and attached;
        // getGlobalVisibleRect is false when the view is clipped away entirely.
        assertTrue(view + " is not on the screen", view.isShown() && view.getGlobalVisibleRect(new Rect()));
        // performClick is true only when a click listener ran.
        assertTrue(view + " takes no touch", view.performClick());
        // With a condition that is true at once, the loop never sleeps; this just idles the main
        // looper once to run what the click posted.
        waitFor(() -> true);
    }

    /** Draws the screen as a frame would (a pager's scroll moves on while it draws). */
    private static boolean drawn(View root) {
        // Math.max keeps the bitmap at least 1×1, because a 0 px width or height, as before the
        // first layout, is not a valid bitmap size.
        root.draw(new Canvas(Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888)));
        return true;
    }

    /** Fails on a shown text or a shown control with an id that has no size or falls outside a parent that does not scroll. */
    private static void assertUsable(View root) {
        List<String> faults = new ArrayList<>();
        collectFaults(root, faults);
        assertTrue(String.join("\n", faults), faults.isEmpty());
    }

    private static void collectFaults(View view, List<String> faults) {
        if (view.getVisibility() != View.VISIBLE) return;
        // Text views with empty text are not checked.
        boolean text = view instanceof TextView && ((TextView) view).getText().length() > 0;
        // A clickable view without an id is not counted as a control.
        boolean control = view.hasOnClickListeners() && view.getId() != View.NO_ID;
        if (text || control) {
            // The fault names the class, the id's entry name when it has one, and the text in
            // quotes.
            String name = view.getClass().getSimpleName() + (view.getId() != View.NO_ID ? " " + view.getResources().getResourceEntryName(view.getId()) : "")
                    + (text ? " '" + ((TextView) view).getText() + "'" : "");
            if (view.getWidth() == 0 || view.getHeight() == 0) {
                faults.add(name + " is " + view.getWidth() + "x" + view.getHeight() + " px");
            }
            // Each ancestor step checks the child against its own parent's bounds, climbing until
            // a scrolling container, since scrolling can bring content in from past its edges.
            // Only the first outside fault per view is recorded.
            for (View child = view; child.getParent() instanceof ViewGroup; child = (View) child.getParent()) {
                ViewGroup parent = (ViewGroup) child.getParent();
                if (scrolls(parent)) break;
                // Faults only on no overlap at all, in parent coordinates: a child at left 1100 in
                // a 1080 px parent fails, while one from 1000 to 1200 passes.
                if (child.getRight() <= 0 || child.getBottom() <= 0 || child.getLeft() >= parent.getWidth() || child.getTop() >= parent.getHeight()) {
                    faults.add(name + " lies outside its parent " + parent.getClass().getSimpleName());
                    break;
                }
            }
        }
        // Children are checked even when this view had a fault; hidden subtrees were already cut
        // off above.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collectFaults(((ViewGroup) view).getChildAt(i), faults);
        }
    }

    /**
     * Only these types count as scrolling; any other group is treated as a bound its children must
     * overlap.
     */
    private static boolean scrolls(ViewGroup group) {
        return group instanceof ViewPager || group instanceof RecyclerView || group instanceof ScrollView || group instanceof HorizontalScrollView
                || group instanceof NestedScrollView || group instanceof AbsListView;
    }
}
