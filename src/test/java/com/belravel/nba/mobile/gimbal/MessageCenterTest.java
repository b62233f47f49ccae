package com.belravel.nba.mobile.gimbal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import androidx.test.core.app.ApplicationProvider;

import com.belravel.common.integration.proximityintegrations.Integration;
import com.belravel.common.integration.proximityintegrations.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

import static com.belravel.nba.mobile.ScreenTestSupport.texts;
import static com.belravel.nba.mobile.ScreenTestSupport.viewWithText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Stored proximity messages (nothing in the app starts the screen, so the test does): a message
 * an integration stored is listed, and a tap opens its link.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageCenterTest {

    @Test
    public void storedMessageIsListedAndOpensItsLink() {
        Context app = ApplicationProvider.getApplicationContext();
        // The write must succeed before the activity is built, because the list is checked
        // straight after setup.
        assertTrue(Integration.addMessageToFile(new Message("Gate 3 offer", "Half-price drinks at Gate 3", "yc://feature/FEEDBACK"),
                app, "proximity_messages.ser", false));
        Activity activity = Robolectric.buildActivity(MessageCenterActivity.class, new Intent(app, MessageCenterActivity.class)).setup().get();
        assertTrue(texts(activity.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("Gate 3 offer", "Half-price drinks at Gate 3")));

        View row = viewWithText(activity.getWindow().getDecorView(), "Gate 3 offer");
        while (!(row.getParent() instanceof ListView)) row = (View) row.getParent();
        ListView list = (ListView) row.getParent();
        list.performItemClick(row, list.getPositionForView(row), 0);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertTrue(String.valueOf(opened), opened.getComponent().getClassName().endsWith("FeedbackActivity"));
    }

    @Test
    public void deletingAMessageLeavesTheIntegrationMessageListedOnce() {
        Context app = ApplicationProvider.getApplicationContext();
        assertTrue(Integration.addMessageToFile(new Message("Gate 3 offer", "Half-price drinks at Gate 3", "yc://feature/FEEDBACK"),
                app, "proximity_messages.ser", false));
        // This is the app's own Message type, written out in full because the integration's
        // Message is the one imported.
        MessageCenterActivity.addToMessageInbox(app, new com.belravel.nba.mobile.gimbal.Message("Welcome", "Welcome to the arena", "yc://feature/FEEDBACK"));
        MessageCenterActivity activity = Robolectric.buildActivity(MessageCenterActivity.class, new Intent(app, MessageCenterActivity.class)).setup().get();

        View row = viewWithText(activity.getWindow().getDecorView(), "Welcome to the arena");
        while (!(row.getParent() instanceof ListView)) row = (View) row.getParent();
        ListView list = (ListView) row.getParent();
        // onItemLongClick is called on the activity itself with the row and its position; the
        // Delete option it shows is then found by its text and clicked.
        activity.onItemLongClick(list, row, list.getPositionForView(row), 0);
        viewWithText(activity.getWindow().getDecorView(), "Delete").performClick();

        // A fresh activity reloads both stores, so the checks see what the deletion saved rather
        // than the old screen's list; counting with frequency would catch the file message being
        // shown twice.
        Activity again = Robolectric.buildActivity(MessageCenterActivity.class, new Intent(app, MessageCenterActivity.class)).setup().get();
        List<String> shown = texts(again.getWindow().getDecorView());
        assertEquals(shown.toString(), 1, Collections.frequency(shown, "Half-price drinks at Gate 3"));
        assertFalse(shown.toString(), shown.contains("Welcome to the arena"));
    }
}
