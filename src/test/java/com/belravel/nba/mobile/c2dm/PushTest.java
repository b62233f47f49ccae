/*
 * Stores the opt-in and acknowledgement flags in BetterC2DMManager's preferences and sets an
 * ANDROID_ID before init, then feeds a token and a data message straight into the messaging
 * service. The push server stub records what the app posts, so the test polls its register log for
 * the token and checks the opt-in log for it as a JSON field. The notification is read back from
 * the shadow NotificationManager. Its content intent is replayed into the status notification
 * dialog, which is expected to start the fight song screen named by the action link.
 */
package com.belravel.nba.mobile.c2dm;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.belravel.nba.mobile.audio.FightSongActivity;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;


import stubs.configserver.ConfigServer;

import static com.belravel.nba.mobile.ScreenTestSupport.serveOnAppPort;
import static com.belravel.nba.mobile.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Push: for a user who opted in, the messaging service's new token is registered with the push
 * server, a message becomes a status-bar notification, and its tap opens the payload's action link.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private ConfigServer server;

    @Before
    public void startServer() throws Exception {
        server = serveOnAppPort(); // push_server_url is a resource naming port 8080
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void tokenIsRegisteredAndAMessageOpensItsLink() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so both flags are stored before BetterC2DMManager.init
        // runs.
        app.getSharedPreferences(BetterC2DMManager.PREFERENCES_FILE_NAME, Context.MODE_PRIVATE).edit()
                .putBoolean(BetterC2DMManager.PREF_HAS_OPTED_IN, true).putBoolean(BetterC2DMManager.PREF_HAS_ACKED, true).commit();
        android.provider.Settings.Secure.putString(app.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60789");
        BetterC2DMManager.init(app);
        YCFirebaseMessagingService service = Robolectric.setupService(YCFirebaseMessagingService.class);

        service.onNewToken("token-42");
        // Registration does not finish on the test thread, so the posted log is polled. An
        // IOException while reading it counts as not posted yet.
        waitFor(() -> {
            try {
                return server.posted("push/register").contains("token-42");
            } catch (java.io.IOException e) {
                return false;
            }
        });
        // The opt-in post must carry the new token as the JSON field "token".
        assertTrue(server.posted("push/optin").contains("\"token\":\"token-42\""));

        service.onMessageReceived(new RemoteMessage.Builder("sender@fcm").addData("title", "Tip-off")
                .addData("message", "Hornets vs Magic starts now").addData("action", "yc://feature/FIGHT_SONG?id=7").build());
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is posted after the message is handled, so the manager is polled until
        // it holds at least one notification.
        waitFor(() -> !shadowOf(manager).getAllNotifications().isEmpty());
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Tip-off", shadowOf(shown).getContentTitle().toString());
        assertEquals("Hornets vs Magic starts now", shadowOf(shown).getContentText().toString());

        // getSavedIntent reads the intent wrapped in the notification's PendingIntent. That intent
        // then builds the dialog activity, as a tap would.
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        ActivityController<StatusNotificationDialogActivity> dialog = Robolectric.buildActivity(StatusNotificationDialogActivity.class, tap).setup();
        // Setting up the dialog with that intent is enough to start the linked screen; no button
        // is clicked.
        Intent opened = shadowOf(dialog.get()).getNextStartedActivity();
        assertEquals(FightSongActivity.class.getName(), opened.getComponent().getClassName());
    }
}
