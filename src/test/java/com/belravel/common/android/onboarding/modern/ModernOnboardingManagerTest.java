/*
 * Checks the onboarding manager against a local server that serves one versioned config of two
 * linked pages. The first test initializes the manager with the server's base URL and waits on the
 * main looper until the pages load. It then reads a page back by id, marks the version viewed and
 * reloads, after which nothing remains to show. The second test writes a Page into a Parcel and
 * reads it back through CREATOR.
 */
package com.belravel.common.android.onboarding.modern;

import android.content.Context;
import android.os.Parcel;

import androidx.test.core.app.ApplicationProvider;

import com.belravel.common.android.testing.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The onboarding pages come from the served /Config/Onboarding JSON; once its version has been
 * seen they are not shown again.
 */
@RunWith(RobolectricTestRunner.class)
public class ModernOnboardingManagerTest {
    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        // The first page's only button targets the second page by its id "push", the served
        // version is 2, and the styles array is empty.
        server = new LocalServer().serve("/Config/Onboarding",
                "{\"version\":2,\"pages\":[{\"id\":\"welcome\",\"pageType\":\"detail\",\"title\":\"Welcome to Buzz City\","
                        + "\"buttonOrientation\":\"vertical\",\"buttons\":[{\"id\":\"next\",\"text\":\"Next\",\"targetPageId\":\"push\"}]},"
                        + "{\"id\":\"push\",\"pageType\":\"detail\",\"title\":\"Stay in the game\"}],\"styles\":[]}");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void showsTheServedPagesUntilTheirVersionIsSeen() {
        Context context = ApplicationProvider.getApplicationContext();

        ModernOnboardingManager.init(context, server.url(""));
        // Loading happens in the background, so the condition is polled while the main looper is
        // idled, for at most 15 seconds.
        LocalServer.waitUntil(() -> ModernOnboardingManager.getInstance().hasOnBoardingPagesToShow());

        ModernOnboardingManager manager = ModernOnboardingManager.getInstance();
        assertEquals("Welcome to Buzz City", manager.getPage("welcome").getTitle());
        assertEquals(Orientation.VERTICAL, manager.getPage("welcome").getButtonOrientation());
        assertTrue(server.requests.get(0).startsWith("GET /Config/Onboarding"));

        // Marking the version seen has to come before the reload; the reloaded config carries the
        // same version 2, so the manager then reports nothing left to show.
        manager.viewedVersion(context);
        ModernOnboardingManager.reloadConfig(context);

        assertFalse(manager.hasOnBoardingPagesToShow());
    }

    @Test
    public void aParcelledPageKeepsItsDescriptionUrl() {
        Page page = new Page();
        page.setDescriptionUrl("https://example.com/terms.html");
        page.setTitle("Terms");
        Parcel parcel = Parcel.obtain();
        page.writeToParcel(parcel, 0);
        // The parcel must be rewound to position 0 before reading, or createFromParcel would start
        // reading at the end of the written data.
        parcel.setDataPosition(0);

        Page restored = Page.CREATOR.createFromParcel(parcel);
        assertEquals("https://example.com/terms.html", restored.getDescriptionUrl());
        assertEquals("Terms", restored.getTitle());
    }
}
