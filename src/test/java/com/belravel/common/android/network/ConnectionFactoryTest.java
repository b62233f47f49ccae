package com.belravel.common.android.network;

import android.app.Application;

import com.belravel.common.android.testing.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

/**
 * The blocking requests that the loaders and managers send through ConnectionFactory, against a
 * local server that keeps what it got. A plain application, so that the calls here are the first.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ConnectionFactoryTest {
    private LocalServer server;

    @Before
    public void startServer() throws Exception {
        server = new LocalServer().serve("/item", "ok");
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
}
