package com.belravel.vrplayer;

import android.content.Context;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.YCUrl;
import com.belravel.vrplayer.config.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * A yc://feature/YINZ_VR link is routed by the VR player's resolver to the player screen
 * with the link's video, title and description.
 */
@RunWith(RobolectricTestRunner.class)
public class VrLinkTest {

    @Test
    public void routesTheLinkToThePlayerWithItsExtras() {
        Context context = ApplicationProvider.getApplicationContext();
        AbstractYcUrlResolver resolver = Config.getURLResolver("YINZ_VR");
        YCUrl link = new YCUrl("yc://feature/YINZ_VR?url=http%3A%2F%2F127.0.0.1%2Fvr%2Fdunk.m3u8&title=Dunk+Cam&description=Courtside");

        assertTrue(link.isBelraVelFeature("YINZ_VR"));
        assertArrayEquals(new String[]{"YINZ_VR"}, resolver.getFeatures());
        Intent intent = resolver.resolve(link, context);

        assertEquals(CardboardActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("http://127.0.0.1/vr/dunk.m3u8", intent.getStringExtra(CardboardActivity.EXTRA_VIDEO_URL));
        assertEquals("Dunk Cam", intent.getStringExtra(CardboardActivity.EXTRA_TITLE));
        assertEquals("Courtside", intent.getStringExtra(CardboardActivity.EXTRA_DESCRIPTION));
    }

    @Test
    public void androidUrlWinsOverUrlAndAWebLinkIsNoFeature() {
        Context context = ApplicationProvider.getApplicationContext();
        YCUrl link = new YCUrl("yc://feature/YINZ_VR?url=http://127.0.0.1/a.mp4&androidUrl=http://127.0.0.1/b.mp4");

        Intent intent = Config.getURLResolver("YINZ_VR").resolve(link, context);

        assertEquals("http://127.0.0.1/b.mp4", intent.getStringExtra(CardboardActivity.EXTRA_VIDEO_URL));
        assertFalse(intent.hasExtra(CardboardActivity.EXTRA_TITLE));
        assertFalse(new YCUrl("https://127.0.0.1/feature/YINZ_VR").isBelraVelFeature());
    }
}
