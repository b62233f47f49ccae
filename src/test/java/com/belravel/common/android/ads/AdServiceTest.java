package com.belravel.common.android.ads;

import androidx.test.core.app.ApplicationProvider;

import com.belravel.common.android.testing.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * J7: a screen's ads (banner, sponsor, preroll settings) come from the served ad server JSON.
 */
@RunWith(RobolectricTestRunner.class)
public class AdServiceTest {
    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        server = new LocalServer().serve("/ads", "{\"expiration\":\"60000\","
                + "\"sponsor\":{\"id\":\"s1\",\"image_url\":\"http://127.0.0.1/sponsor.png\",\"clickthrough_url\":\"yc://feature/ROSTER\"},"
                + "\"ads\":[{\"id\":\"b1\",\"type\":\"banner\",\"image_url\":\"http://127.0.0.1/b1.png\",\"clickthrough_url\":\"https://127.0.0.1/tickets\"}],"
                + "\"config\":{\"preroll\":{\"ad_unit_id\":\"/hornets/preroll\",\"default_interval\":3}}}");
        AdService.loadService(ApplicationProvider.getApplicationContext(), 0);
        AdService.AD_SERVER_BASE_URL = server.url("/ads");
        AdService.resetAdsMap();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theScreensAdsComeFromTheAdServer() {
        AdsData ads = AdService.getAdsDataObservable("HOME", "").toBlocking().first();

        assertEquals("b1", ads.ads[0].id);
        assertEquals("https://127.0.0.1/tickets", ads.ads[0].clickthrough_url);
        assertEquals("http://127.0.0.1/sponsor.png", ads.sponsor.image_url);
        String request = server.requests.get(0);
        assertTrue(request, request.contains("major=HOME") && request.contains("format=json"));

        PrerollConfig preroll = AdService.getPrerollConfigObservable().toBlocking().first();
        assertEquals("/hornets/preroll", preroll.ad_unit_id);
        assertEquals(3, preroll.default_interval);
        assertEquals(1, server.requests.size());
    }
}
