/*
 * Drives the emoji selection screen under Robolectric against local HTTP servers and checks what
 * it shows. setUp registers an image loader and starts a LocalServer that answers the manifest and
 * one category's icon list. The first test resolves the feature link to an intent, points it at
 * that server through EXTRA_CONFIG_SERVER_URL, and polls the view tree until the tabs and the grid
 * fill. The second test serves the manifest from files on disk through ConfigServer and opens the
 * screen twice, deleting the manifest file between the two opens. Both tests rely on the find
 * helper to reach views inside the activity's decor view.
 */
package com.belravel.nbamoji;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.belravel.common.android.application.BaseApplication;
import com.belravel.common.android.testing.LocalServer;
import com.belravel.common.integration.util.URLResolver;
import com.google.android.material.tabs.TabLayout;
import com.squareup.picasso.Picasso;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.nio.file.Files;
import java.nio.file.Path;

import stubs.configserver.ConfigServer;

import static org.junit.Assert.assertEquals;

/**
 * The emoji screen, opened by its link, shows a tab per served category and the served emoji of the first one.
 */
@RunWith(RobolectricTestRunner.class)
public class EmojiSelectionActivityTest {
    /**
     * Created in setUp and stopped in tearDown for each test; the first test passes its base URL
     * to the screen, while the second test uses its own ConfigServer instead.
     */
    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        // the image loader the app sets up at start (OkConnectionFactory.configurePicasso)
        try {
            // Picasso allows one singleton per process and throws IllegalStateException on a
            // second set. The catch lets setUp run again before each later test once the first
            // test has set it.
            Picasso.setSingletonInstance(new Picasso.Builder(ApplicationProvider.getApplicationContext()).build());
        } catch (IllegalStateException alreadySet) {
        }
        // Two categories are served, which the first test needs for its two tabs, but only the
        // first category's icon list is served. Its three icons give the three grid items waited
        // for below. The test counts adapter items, not loaded images.
        server = new LocalServer()
                .serve("/Emoji/Manifest", "{\"categories\":[{\"id\":\"dunks\",\"name\":\"Dunks\"},{\"id\":\"hugo\",\"name\":\"Hugo\"}]}")
                .serve("/Emoji/Category/dunks", "{\"icons\":[{\"id\":\"d1\",\"url\":\"http://127.0.0.1:1/d1.png\"},"
                        + "{\"id\":\"d2\",\"url\":\"http://127.0.0.1:1/d2.png\"},{\"id\":\"d3\",\"url\":\"http://127.0.0.1:1/d3.png\"}]}");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void showsTheServedCategoriesAndEmoji() {
        // The intent comes from the resolver rather than being built by hand, so the assertion
        // below checks that the link maps to EmojiSelectionActivity.
        Intent intent = BaseApplication.urlResolver.intentForUrl("yc://feature/EMOJI",
                ApplicationProvider.getApplicationContext(), URLResolver.LaunchType.DO_NOT_LAUNCH);
        assertEquals(EmojiSelectionActivity.class.getName(), intent.getComponent().getClassName());
        // the link hands on the app's config server (config_base_url); this run's server stands in for it
        intent.putExtra(EmojiSelectionActivity.EXTRA_CONFIG_SERVER_URL, server.url(""));
        // setup() takes the activity through create, start, resume and visible, so loading has
        // begun before the polls below.
        ActivityController<EmojiSelectionActivity> controller = Robolectric.buildActivity(EmojiSelectionActivity.class, intent).setup();
        EmojiSelectionActivity activity = controller.get();

        // Loading finishes asynchronously, so the test polls. The null check comes first because
        // the TabLayout may not be in the tree yet when polling starts.
        LocalServer.waitUntil(() -> find(activity.getWindow().getDecorView(), TabLayout.class) != null
                && find(activity.getWindow().getDecorView(), TabLayout.class).getTabCount() == 2);
        TabLayout tabs = find(activity.getWindow().getDecorView(), TabLayout.class);
        assertEquals("Dunks", tabs.getTabAt(0).getText().toString());
        assertEquals("Hugo", tabs.getTabAt(1).getText().toString());

        // The grid is looked up on every poll rather than once, so a RecyclerView or adapter
        // attached after the tabs fill is still seen; three items match the three icons served for
        // the first category.
        LocalServer.waitUntil(() -> {
            RecyclerView grid = find(activity.getWindow().getDecorView(), RecyclerView.class);
            return grid != null && grid.getAdapter() != null && grid.getAdapter().getItemCount() == 3;
        });
        // Ends the activity's lifecycle before tearDown stops the server.
        controller.pause().stop().destroy();
    }

    @Test
    public void aManifestTheServerNoLongerAnswersIsShownFromTheCache() throws Exception {
        // ConfigServer answers requests with the files under this directory, so deleting a file
        // later makes that request fail.
        Path data = Files.createTempDirectory("emoji");
        Files.createDirectories(data.resolve("Emoji"));
        Path manifest = Files.writeString(data.resolve("Emoji/Manifest.json"), "{\"categories\":[{\"id\":\"dunks\",\"name\":\"Dunks\"}]}");
        // Port 0 asks for any free port; config.port() then gives the bound port, which goes into
        // the intent's extra.
        ConfigServer config = new ConfigServer(data, Files.createTempDirectory("posted")).start("127.0.0.1", 0);
        Intent intent = BaseApplication.urlResolver.intentForUrl("yc://feature/EMOJI",
                ApplicationProvider.getApplicationContext(), URLResolver.LaunchType.DO_NOT_LAUNCH)
                .putExtra(EmojiSelectionActivity.EXTRA_CONFIG_SERVER_URL, "http://127.0.0.1:" + config.port());
        // Both opens use the same intent. Only the first open can fetch the manifest, so the
        // second open's single tab must come from what the first one kept.
        for (int open = 0; open < 2; open++) {
            // the second time the server answers 404 for the manifest it served the first time
            if (open == 1)
                Files.delete(manifest);
            ActivityController<EmojiSelectionActivity> controller = Robolectric.buildActivity(EmojiSelectionActivity.class, intent).setup();
            // Waits for exactly one tab, matching the single category in the written manifest.
            LocalServer.waitUntil(() -> find(controller.get().getWindow().getDecorView(), TabLayout.class).getTabCount() == 1);
            assertEquals("Dunks", find(controller.get().getWindow().getDecorView(), TabLayout.class).getTabAt(0).getText().toString());
            controller.pause().stop().destroy();
        }
        config.stop();
    }

    /**
     * Depth-first pre-order search. It returns the view itself when it matches, otherwise the
     * first match among its children in child order. It returns null when nothing matches,
     * including for a leaf of another type.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view))
            return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null)
                    return found;
            }
        }
        return null;
    }
}
