/*
 * Opens the issue report screen with a config URL on a local ConfigServer. It picks an issue and
 * sub-issue in IssuePickActivity, enters a section and submits, then reads the body the server
 * stored and the thank-you dialog. The picker is a separate activity built from the intent the
 * report screen starts, and the report screen is paused and resumed before its summary is checked.
 * The submit finishes on another thread, so the dialog is awaited in several rounds.
 */
package com.belravel.nba.mobile.reporting;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import androidx.test.core.app.ApplicationProvider;

import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.integration.util.URLResolver;
import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.nio.file.Paths;

import stubs.configserver.ConfigServer;

import static com.belravel.nba.mobile.ScreenTestSupport.texts;
import static com.belravel.nba.mobile.ScreenTestSupport.viewWithText;
import static com.belravel.nba.mobile.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * In-venue issue report: yc://feature/NOTIF?url=… loads the served reporting config; the picked issue
 * and sub-issue and the entered section are POSTed as a Report to the config's address, and the fan is thanked.
 */
@RunWith(RobolectricTestRunner.class)
public class IssueReportTest {

    private ConfigServer server;

    @Before
    public void startServer() throws Exception {
        // A nanoTime subdirectory gives each run its own posted folder, so posted("Notify/Index")
        // never finds a body from an earlier run.
        server = new ConfigServer(Paths.get("stubs/configserver/data"), Paths.get("target/features2b-posted/" + System.nanoTime()))
                .start("127.0.0.1", 0);
        // An analytics session is started before any screen is built.
        AnalyticsManager.startSession(ApplicationProvider.getApplicationContext());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void pickedIssueIsReported() throws Exception {
        NotificationActivity.TEXT_REPORTING = false; // a venue whose config.xml has no TextReporting: reports are posted
        // The url parameter carries the address of the reporting config on this server.
        Intent intent = YCUrlResolver.get().intentForUrl("yc://feature/NOTIF?url=http://127.0.0.1:" + server.port() + "/Features/ProblemReporting.xml",
                ApplicationProvider.getApplicationContext(), URLResolver.LaunchType.DO_NOT_LAUNCH);
        ActivityController<NotificationActivity> controller = Robolectric.buildActivity(NotificationActivity.class, intent).setup();
        final NotificationActivity report = controller.get();
        // Waits until the config has loaded and the issue button is in place.
        waitFor(() -> report.findViewById(R.id.notification_activity_button_issue) != null);
        assertTrue(texts(report.getWindow().getDecorView()).contains("Tell the arena staff what needs attention."));

        report.findViewById(R.id.notification_activity_button_issue).performClick();
        // Robolectric does not create started activities itself, so the picker is built from the
        // intent the issue button started.
        Activity picker = Robolectric.buildActivity(IssuePickActivity.class, shadowOf(report).getNextStartedActivity()).setup().get();
        // The first tap picks the issue and the second its sub-issue, on the picker's rows.
        tapRow(viewWithText(picker.getWindow().getDecorView(), "Spill"));
        tapRow(viewWithText(picker.getWindow().getDecorView(), "Concourse"));
        // Paused and resumed as on return from the picker; the summary then reads issue and
        // sub-issue joined by " / ".
        controller.pause().resume();
        assertTrue(texts(report.getWindow().getDecorView()).contains("Spill / Concourse"));

        ((EditText) report.findViewById(R.id.notification_activity_input_section)).setText("112");
        tapRow(viewWithText(report.getWindow().getDecorView(), "Submit"));
        // Up to three waits while no dialog has appeared.
        for (int i = 0; i < 3 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) { // the report goes out on a thread of its own
            waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        }
        // On failure, the message holds the posted body and the screen's texts.
        assertNotNull(server.posted("Notify/Index") + texts(report.getWindow().getDecorView()), ShadowAlertDialog.getLatestAlertDialog());
        String posted = server.posted("Notify/Index");
        // The body is a Report whose Section, Issue and Subissue elements hold the entered and
        // picked values.
        assertTrue(posted, posted.contains("<Section>112</Section>") && posted.contains("<Issue>Spill</Issue>") && posted.contains("<Subissue>Concourse</Subissue>"));
        assertTrue(texts(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView()).contains("Thank you for reporting this issue."));
    }

    /** A tap on the row that holds the text. */
    private static void tapRow(android.view.View text) {
        // Starts at the text view itself, which may hold the listener.
        android.view.View v = text;
        while (!v.hasOnClickListeners()) v = (android.view.View) v.getParent();
        // The click goes to the nearest view, the text itself included, that has a click listener.
        v.performClick();
    }
}
