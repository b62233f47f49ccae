/*
 * Launches the cheer calendar and gallery activities directly against the served photo data, and
 * finds photo views by walking the view tree for ImageViews tagged with a
 * CheerleaderCalendarPhoto. The calendar test waits for three photos that all have drawables. The
 * gallery test waits for four thumbnails, clicks the fourth, and builds the slideshow from the
 * intent the gallery started. With no subscription, the slideshow's third page has an image view
 * and its fourth does not.
 */
package com.belravel.nba.mobile.cheerleaders;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.test.core.app.ApplicationProvider;

import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.billing.SubscriptionManager;
import com.belravel.nba.mobile.cheerleaders.calendar.CheerleaderCalendarActivity;
import com.belravel.nba.mobile.cheerleaders.calendar.CheerleaderCalendarGalleryActivity;
import com.belravel.nba.mobile.cheerleaders.calendar.CheerleaderCalendarSlideshowActivity;
import com.belravel.nba.mobile.cheerleaders.calendar.data.CheerleaderCalendarPhoto;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stubs.configserver.ConfigServer;

import static com.belravel.nba.mobile.ScreenTestSupport.serveOnBaseUrl;
import static com.belravel.nba.mobile.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Paid cheer calendar: the calendar screen shows its served photos; without a subscription the
 * slideshow that the gallery opens on the served photos shows the first three and locks the rest.
 */
@RunWith(RobolectricTestRunner.class)
public class CheerCalendarGateTest {

    private ConfigServer server;

    @Before
    public void startServer() throws Exception {
        server = serveOnBaseUrl();
    }

    @After
    public void stopServer() {
        BaseConfig.OVERRIDE_BASE_URL = false;
        server.stop();
    }

    @Test
    public void calendarShowsItsServedPhotos() throws Exception {
        // nothing outside the cheer calendar screens starts them, so the test opens the calendar
        final Activity calendar = Robolectric.buildActivity(CheerleaderCalendarActivity.class,
                new Intent(ApplicationProvider.getApplicationContext(), CheerleaderCalendarActivity.class)).setup().get();
        final List<ImageView> photos = new ArrayList<>();
        waitFor(() -> {
            // collectPhotos only appends, so the list is cleared on each poll; otherwise the count
            // would pass 3 and the wait could never end.
            photos.clear();
            collectPhotos(calendar.findViewById(R.id.calendar_thumbs_frame), photos);
            // The wait also requires every photo to have a drawable, not only to exist.
            return photos.size() == 3 && photos.stream().allMatch(p -> p.getDrawable() != null);
        });
        assertEquals(3, photos.size());
        // The tag carries the photo's data; in the served order, the first photo's id is c1.
        assertEquals("c1", ((CheerleaderCalendarPhoto) photos.get(0).getTag()).id);
        for (ImageView photo : photos) assertNotNull(photo.getDrawable());
    }

    @Test
    public void photosAfterTheThirdStayLockedWithoutSubscription() throws Exception {
        final Activity gallery = Robolectric.buildActivity(CheerleaderCalendarGalleryActivity.class,
                new Intent(ApplicationProvider.getApplicationContext(), CheerleaderCalendarGalleryActivity.class)).setup().get();
        final List<ImageView> thumbs = new ArrayList<>();
        waitFor(() -> {
            thumbs.clear();
            collectPhotos(gallery.findViewById(R.id.calendar_gallery_thumbs_frame), thumbs);
            // The gallery is expected to show four thumbnails, one more than the calendar's three.
            return thumbs.size() == 4;
        });
        // Index 3 is the fourth thumbnail, the first one past the three unlocked ones.
        thumbs.get(3).performClick();
        Intent intent = shadowOf(gallery).getNextStartedActivity();

        Activity slideshow = Robolectric.buildActivity(CheerleaderCalendarSlideshowActivity.class, intent).setup().get();
        // the flinger keeps its pages in one inner row
        ViewGroup frames = (ViewGroup) ((ViewGroup) slideshow.findViewById(R.id.calendar_slideshow_frame)).getChildAt(0);
        // The page checks below only hold while no subscription is authorized, so that is asserted
        // first.
        assertFalse(SubscriptionManager.isSubscriptionAuthorized());
        assertEquals(4, frames.getChildCount());
        assertNotNull(frames.getChildAt(2).findViewById(R.id.calendar_slideshow_image));
        // The fourth page is locked: it lacks the slideshow image view the third page has.
        assertNull(frames.getChildAt(3).findViewById(R.id.calendar_slideshow_image));
    }

    /**
     * Walks the tree depth-first and adds matching ImageViews in child order, so the list follows
     * the layout's order of views.
     */
    private static void collectPhotos(View v, List<ImageView> out) {
        if (v instanceof ImageView && v.getTag() instanceof CheerleaderCalendarPhoto) out.add((ImageView) v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collectPhotos(((ViewGroup) v).getChildAt(i), out);
        }
    }
}
