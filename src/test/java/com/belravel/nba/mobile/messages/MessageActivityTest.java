/*
 * Loads the inbox from a local ConfigServer, deletes the first message in edit mode, and checks it
 * stays gone after edit mode is left. The edit control is found by its accessibility description,
 * so the test does not depend on that view's id.
 */
package com.belravel.nba.mobile.messages;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import androidx.test.core.app.ApplicationProvider;

import com.belravel.common.android.mode.ModeManager;
import com.belravel.common.android.ui.IconButton;
import com.belravel.nba.bobcats.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;

import stubs.configserver.ConfigServer;

import static com.belravel.nba.mobile.ScreenTestSupport.texts;
import static com.belravel.nba.mobile.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Server messages: the inbox lists the served messages (Features/Messages); in edit mode a tap
 * deletes a message, which stays hidden when the list is shown again.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest {

    private ConfigServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, read back with port(); posts go to a new
        // temporary directory.
        server = new ConfigServer(Paths.get("stubs/configserver/data"), Files.createTempDirectory("posted")).start("127.0.0.1", 0);
        // Points the current mode's app server at this server, so the inbox's request reaches it.
        ModeManager.getCurrentMode().setAppserverBaseUrl("http://127.0.0.1:" + server.port());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void listsServedMessagesAndHidesDeletedOnes() throws Exception {
        MessageActivity inbox = Robolectric.buildActivity(MessageActivity.class,
                new Intent(ApplicationProvider.getApplicationContext(), MessageActivity.class)).setup().get();
        ListView list = inbox.findViewById(R.id.list);
        // Waits until the served titles are on screen before checking both.
        waitFor(() -> texts(list).contains("Fan night this Friday"));
        assertTrue(texts(list).containsAll(Arrays.asList("Playoff tickets on sale", "Fan night this Friday")));

        // Edit on, a tap on row 0 (Playoff tickets on sale) deletes it, then edit off so the list
        // is shown again.
        tapEdit(inbox);
        list.performItemClick(list.getChildAt(0), 0, 0);
        tapEdit(inbox);
        // One row is left of the two served.
        waitFor(() -> list.getChildCount() == 1);
        assertFalse(texts(list).contains("Playoff tickets on sale"));
        assertTrue(texts(list).contains("Fan night this Friday"));
    }

    private static void tapEdit(MessageActivity inbox) {
        ArrayList<View> found = new ArrayList<>();
        // Matches views whose content description equals the edit button's accessibility string.
        inbox.getWindow().getDecorView().findViewsWithText(found, inbox.getString(R.string.acc_titlebar_button_edit), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        // The match may be a view inside the button, so the loop climbs parents until it reaches
        // the IconButton that takes the click.
        View button = found.get(0);
        while (!(button instanceof IconButton)) button = (View) button.getParent();
        button.performClick();
    }
}
