package com.belravel.nba.mobile.cheerleaders;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import androidx.test.core.app.ApplicationProvider;

import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.billing.SubscriptionManager;
import com.belravel.common.android.xml.NodeFactory;
import com.belravel.nba.mobile.cheerleaders.calendar.data.CheerleaderCalendarData;
import com.belravel.nba.mobile.cheerleaders.calendar.CheerleaderCalendarSlideshowActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;

import stubs.configserver.ConfigServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/**
 * J11 paid cheer calendar: without a subscription the slideshow of the served photos shows the
 * first three and locks the rest.
 */
@RunWith(RobolectricTestRunner.class)
public class CheerCalendarGateTest {

    private ConfigServer server;

    @Before
    public void startServer() throws Exception {
        server = new ConfigServer(Paths.get("stubs/configserver/data"), Files.createTempDirectory("posted")).start("127.0.0.1", 0);
        BaseConfig.setOverridenBaseUrl("http://127.0.0.1:" + server.port());
        BaseConfig.OVERRIDE_BASE_URL = true;
    }

    @After
    public void stopServer() {
        BaseConfig.OVERRIDE_BASE_URL = false;
        server.stop();
    }

    @Test
    public void photosAfterTheThirdStayLockedWithoutSubscription() throws Exception {
        // the gallery hands the slideshow its served photos (the gallery's group bar needs the legacy
        // Titlebar, whose layout resources nothing sets yet)
        CheerleaderCalendarData photos = new CheerleaderCalendarData(NodeFactory.nodeFromBytes(
                new URL("http://127.0.0.1:" + server.port() + "/Features/CheerleaderGallery").openStream().readAllBytes()));
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), CheerleaderCalendarSlideshowActivity.class)
                .putExtra("Photo slideshow activity extra photos", photos)
                .putExtra("phto slidehow activity extra start index", 3)
                .putExtra("photo slideshow activity extra slideshow type", CheerleaderCalendarSlideshowActivity.CalendarSlideshowType.GALLERY.name());

        Activity slideshow = Robolectric.buildActivity(CheerleaderCalendarSlideshowActivity.class, intent).setup().get();
        // the flinger keeps its pages in one inner row
        ViewGroup frames = (ViewGroup) ((ViewGroup) slideshow.findViewById(R.id.calendar_slideshow_frame)).getChildAt(0);
        assertFalse(SubscriptionManager.isSubscriptionAuthorized());
        assertEquals(4, frames.getChildCount());
        assertNotNull(frames.getChildAt(2).findViewById(R.id.calendar_slideshow_image));
        assertNull(frames.getChildAt(3).findViewById(R.id.calendar_slideshow_image));
    }
}
