package com.belravel.common.android.network;

import android.app.Application;
import android.os.Environment;

import androidx.test.core.app.ApplicationProvider;

import com.belravel.common.android.testing.LocalServer;
import com.squareup.picasso.Picasso;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The blocking requests that the loaders and managers send through ConnectionFactory, and the image
 * loader that OkConnectionFactory sets up at start, against a local server that keeps what it got.
 * A plain application, so that the calls here are the first.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ConnectionFactoryTest {
    private LocalServer server;

    @Before
    public void startServer() throws Exception {
        server = new LocalServer().serve("/item", "ok");
        // each case builds the image loader as a start does, so the one of an earlier case goes
        Field picasso = Picasso.class.getDeclaredField("singleton");
        picasso.setAccessible(true);
        picasso.set(null, null);
        Field large = OkConnectionFactory.class.getDeclaredField("sLargeCacheInstance");
        large.setAccessible(true);
        large.set(null, null);
        OkConnectionFactory.setExternalCache(null);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void aPutWithoutDataIsSentAsPut() {
        Connection connection = ConnectionFactory.getConnection(server.url("/item"), ConnectionFactory.RequestMethod.PUT, null,
                null, null, false, false, false, false, ConnectionFactory.DEFAULT_TIMEOUT, ConnectionFactory.DEFAULT_TIMEOUT, false);

        assertEquals(200, connection.code);
        assertEquals("PUT /item", server.requests.get(0));
    }

    @Test
    public void theImageLoaderOfTheStartUsesTheLargeCache() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        OkConnectionFactory.init(app, server.url("/network_config.json"), false);

        loadImage();
        assertTrue(new File(app.getExternalCacheDir(), "journal").exists());
    }

    @Test
    public void theImageLoaderUsesTheLargeCacheGivenToInit() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        File large = Files.createTempDirectory("large").toFile();
        OkConnectionFactory.init(app, SharedPreferenceStorageHelper.getInstance(app), new okhttp3.Cache(large, 1 << 20),
                new okhttp3.Cache(app.getCacheDir(), 1 << 20), null);

        loadImage();
        assertTrue(new File(large, "journal").exists());
    }

    /** Picasso loads off the main thread; the server has no such image, so the load itself fails. */
    private void loadImage() throws Exception {
        Thread load = new Thread(() -> {
            try {
                Picasso.get().load(server.url("/logo.png")).get();
            } catch (IOException notServed) {
            }
        });
        load.start();
        load.join();
    }
}
