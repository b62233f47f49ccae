package com.belravel.nba.mobile.messagecentre;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.belravel.common.integration.util.URLResolver;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.c2dm.BetterC2DMManager;
import com.belravel.nba.mobile.c2dm.YCFirebaseMessagingService;
import com.belravel.nba.mobile.media.audio.AudioDownloadActivity;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;
import com.google.firebase.messaging.RemoteMessage;

import io.rover.campaigns.notifications.domain.Notification;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.Date;

import static com.belravel.nba.mobile.ScreenTestSupport.texts;
import static com.belravel.nba.mobile.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Message centre: a push message the app receives is kept; yc://feature/MESSAGE_CENTER lists
 * it, a tap opens its action link, and "clear all" empties the list.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageCenterTest {

    @Test
    public void receivedPushIsListedAndOpensItsLink() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // commit writes the preferences synchronously, so init, called next, reads an opted-in,
        // acknowledged device that has a registration key.
        app.getSharedPreferences(BetterC2DMManager.PREFERENCES_FILE_NAME, Context.MODE_PRIVATE).edit()
                .putBoolean(BetterC2DMManager.PREF_HAS_OPTED_IN, true).putBoolean(BetterC2DMManager.PREF_HAS_ACKED, true)
                .putString(BetterC2DMManager.PREF_REGISTRATION_KEY, "token-42").commit(); // a registered device
        BetterC2DMManager.init(app);
        // Calls onMessageReceived directly on a service set up by Robolectric; the title, message
        // and action data become the stored message and its link.
        Robolectric.setupService(YCFirebaseMessagingService.class).onMessageReceived(new RemoteMessage.Builder("sender@fcm")
                .addData("title", "New ringtones").addData("message", "Two new ringtones are out").addData("action", "yc://feature/RINGTONES").build());
        // The cache is polled rather than read once, so the listing below only starts after the
        // message is stored.
        waitFor(() -> !MessageCache.retrieveMessageList(app).isEmpty());

        Intent intent = YCUrlResolver.get().intentForUrl("yc://feature/MESSAGE_CENTER", app, URLResolver.LaunchType.DO_NOT_LAUNCH);
        MessageCenterActivity centre = Robolectric.buildActivity(MessageCenterActivity.class, intent).setup().get();
        RecyclerView list = centre.findViewById(R.id.recycler_view);
        // Exactly one row is expected, the single push received above.
        waitFor(() -> list.getChildCount() == 1);
        assertTrue(texts(list).contains("Two new ringtones are out"));

        list.getChildAt(0).performClick();
        assertEquals(AudioDownloadActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // clickMenuItem runs the clear_all handler without opening the menu; both the empty text
        // and the cache are checked, so clearing must reach storage as well as the screen.
        shadowOf(centre).clickMenuItem(R.id.clear_all);
        assertTrue(centre.findViewById(R.id.no_message).isShown());
        assertTrue(MessageCache.retrieveMessageList(app).isEmpty());
    }

    /** Rover messages that come in on another thread while the list is empty are listed, and the empty text goes. */
    @Test
    public void roverMessagesFromAnotherThreadShowTheList() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = YCUrlResolver.get().intentForUrl("yc://feature/MESSAGE_CENTER", app, URLResolver.LaunchType.DO_NOT_LAUNCH);
        final MessageCenterActivity centre = Robolectric.buildActivity(MessageCenterActivity.class, intent).setup().get();
        // No message is stored yet, so the empty text shows before the callback runs.
        assertTrue(centre.findViewById(R.id.no_message).isShown());

        // The callback runs on a new plain thread rather than on the main looper, as notifications
        // that arrive on another thread would.
        Thread rover = new Thread(() -> centre.onNewNotificationsReceived(Collections.singletonList(
                new Notification("n1", "Doors open", "Doors open at 6pm tonight", new Date()))));
        rover.start();
        // join only ensures the callback has returned; the view state is still polled below.
        rover.join();
        RecyclerView list = centre.findViewById(R.id.recycler_view);
        // The wait needs both the list to be shown and one row to be bound.
        waitFor(() -> list.isShown() && list.getChildCount() == 1);
        assertTrue(list.isShown());
        assertFalse(centre.findViewById(R.id.no_message).isShown());
    }
}
