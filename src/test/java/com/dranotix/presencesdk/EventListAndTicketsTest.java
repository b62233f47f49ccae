/*
 * Exercises the ticketing SDK's event list, tickets screen, account buttons and transfer-invite
 * accept flow under Robolectric, against a local tickets server provided by TicketsServerRule.
 * setUp fills the server's data, writes two backend tokens for member M1 into TokenManager and
 * configures PresenceSDK, so sdk.isLoggedIn() holds when startSignedIn hosts the SDK's list
 * fragment in a bare AppCompatActivity. Tests then poll with idleUntil until network results reach
 * the views, lay out the RecyclerView so rows exist, and find rows by their visible texts with
 * texts and rowWithText. Every controller a test builds goes into started, which tearDown walks to
 * destroy the activities.
 */
package com.dranotix.presencesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.dranotix.presencesdk.event_tickets.EventTicketsView;
import com.dranotix.presencesdk.eventlist.TmxEventListModel;
import com.dranotix.presencesdk.eventlist.TmxEventListView;
import com.dranotix.presencesdk.login.TMLoginApi;
import com.dranotix.presencesdk.login.TokenManager;
import com.dranotix.presencesdk.transfer.inapp.common.widget.ButtonAcceptInvite;
import com.dranotix.presencesdk.transfer.inapp.details.TransferInAppDetailsActivity;
import com.dranotix.presencesdk.transfer.inapp.details.ui.model.EventDetailUIModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in ticketing screen lists the member's events and transfer invites, an event
 * opens its tickets, an invite is accepted.
 */
@RunWith(RobolectricTestRunner.class)
public class EventListAndTicketsTest {

    /**
     * As a JUnit rule it wraps each test. setUp adds data to it through standardData() and file(),
     * and several tests replace a file mid-test to change what the server answers from then on.
     */
    @Rule
    public TicketsServerRule server = new TicketsServerRule();

    private final Context context = ApplicationProvider.getApplicationContext();
    private final List<ActivityController<?>> started = new ArrayList<>();
    private PresenceSDK sdk;

    @After
    public void tearDown() {
        for (ActivityController<?> controller : started) {
            controller.pause().stop().destroy();
        }
    }

    @Before
    public void setUp() throws Exception {
        // tokens.json maps both token strings written below to member M1. invites.json holds one
        // pending invite for M1 (I1, on event E2) and one for M2 (I2). The list tests expect only
        // I1 to appear.
        server.standardData()
                .file("tokens.json", "{\"host-token-m1\":\"M1\",\"archtics-token-m1\":\"M1\"}")
                .file("invites.json", "[{\"id\":\"I1\",\"recipientMemberId\":\"M1\",\"status\":\"pending\","
                        + "\"creationDatetime\":\"2026-03-01T10:00:00Z\",\"expirationDatetime\":\"2026-03-14T10:00:00Z\","
                        + "\"note\":\"Enjoy\",\"events\":[{\"id\":\"E2\"}],\"sender\":{\"email\":\"bob@example.com\",\"memberType\":\"FAN\"}},"
                        + "{\"id\":\"I2\",\"recipientMemberId\":\"M2\",\"status\":\"pending\",\"events\":[{\"id\":\"E3\"}],"
                        + "\"sender\":{\"email\":\"carl@example.com\",\"memberType\":\"FAN\"}}]");
        TokenManager tokens = TokenManager.getInstance(context);
        // The token strings must match the keys of tokens.json above. The expiry is set 3600000
        // ms, one hour, past the current time, and the last argument ties each token to member M1.
        tokens.writeAuthorizationTokens(TMLoginApi.BackendName.HOST, "host-token-m1", "r1", System.currentTimeMillis() + 3600000, "M1");
        tokens.writeAuthorizationTokens(TMLoginApi.BackendName.ARCHTICS, "archtics-token-m1", "r2", System.currentTimeMillis() + 3600000, "M1");
        sdk = PresenceSDK.getPresenceSDK(context);
        sdk.setConfig("hornets-host-key", "Hornets", true, false, false);
    }

    /**
     * Hosts the SDK inside a plain AppCompatActivity using the SDK's launcher layout. It then
     * idles the main looper so the fragment work posted by sdk.start has run before list() looks
     * up the fragment.
     */
    private AppCompatActivity startSignedIn() {
        assertTrue(sdk.isLoggedIn());
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        started.add(controller);
        AppCompatActivity activity = controller.get();
        activity.setContentView(com.dranotix.pres.sdk.v1.R.layout.activity_ticketmaster_launcher);
        sdk.start(activity, com.dranotix.pres.sdk.v1.R.id.ticketmaster_fragment_container, new RecordingLoginListener());
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Asserts the container holds the event list fragment before reaching into its view;
     * requireView throws if the fragment has no view yet.
     */
    private static RecyclerView list(AppCompatActivity activity) {
        Fragment fragment = activity.getSupportFragmentManager()
                .findFragmentById(com.dranotix.pres.sdk.v1.R.id.ticketmaster_fragment_container);
        assertTrue(fragment instanceof TmxEventListView);
        return fragment.requireView().findViewById(R.id.presence_sdk_rv_event_list);
    }

    /**
     * Rows become children of a RecyclerView only through a layout pass. Measuring and laying out
     * at a fixed 1080 by 4000 px attaches the rows so texts and rowWithText can see them, and the
     * height leaves room for the few rows these tests expect.
     */
    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 4000);
    }

    /**
     * Collects the text of each visible TextView in pre-order, including button labels. Only each
     * view's own visibility is checked, so the children of a hidden ViewGroup are still walked and
     * collected.
     */
    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    /**
     * Returns the first attached row whose texts contain the given string exactly; rows not laid
     * out are not children and so are not found. When nothing matches, it fails with every text in
     * the list so the message shows what was on screen.
     */
    private static View rowWithText(RecyclerView rv, String text) {
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (texts(rv.getChildAt(i)).contains(text)) {
                return rv.getChildAt(i);
            }
        }
        throw new AssertionError("no row shows " + text + " in " + texts(rv));
    }

    @Test
    public void signedInScreenListsTheMembersEventsAndOpensTickets() {
        AppCompatActivity activity = startSignedIn();
        RecyclerView rv = list(activity);
        // At least two items are needed for the two event titles asserted below. The count grows
        // as responses arrive, so the test polls before laying out.
        TicketsServerRule.idleUntil(() -> rv.getAdapter().getItemCount() >= 2);
        layout(rv);

        List<String> shown = texts(rv);
        assertTrue(shown.toString(), shown.contains("Hornets vs Celtics"));
        assertTrue(shown.contains("Hornets vs Knicks"));
        assertTrue(shown.contains("Spectrum Center"));
        assertFalse(shown.contains("Hornets vs Heat"));

        rowWithText(rv, "Hornets vs Celtics").performClick();
        // Robolectric records the intent started by the row click instead of launching it, so its
        // target class and its serialized EventInfo extra can be checked.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(EventTicketsView.class.getName(), next.getComponent().getClassName());
        TmxEventListModel.EventInfo info = (TmxEventListModel.EventInfo) next.getSerializableExtra(TmxEventListView.EXTRA_EVENT_INFO);
        assertEquals("E1", info.mEventId);
    }

    @Test
    public void ticketsScreenShowsTheTicketsOfTheEventsOrders() {
        List<Intent> broadcasts = new ArrayList<>();
        // Registered before the activity is built so no broadcast sent while the screen opens is
        // missed; the list collects each delivered intent so the count can be asserted.
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                broadcasts.add(intent);
            }
        }, new IntentFilter("com.dranotix.presencesdk.eventanalytic.action.MYTICKETSCREENSHOWED"));

        // The EventInfo is built from inline JSON with a single host order, O1, so the tickets
        // screen opens directly without the list. The ticket rows arrive asynchronously, hence the
        // poll on the container's child count.
        com.dranotix.presencesdk.eventlist.TmxEventListResponseBody body =
                com.dranotix.presencesdk.eventlist.TmxEventListResponseBody.fromJson(
                        "{\"events\":[{\"id\":\"E1\",\"name\":\"Hornets vs Celtics\",\"isHostEvent\":true,"
                                + "\"venue\":{\"name\":\"Spectrum Center\"},\"hostOrders\":[{\"orderId\":\"O1\"}]}]}");
        Intent intent = new Intent(context, EventTicketsView.class)
                .putExtra(TmxEventListView.EXTRA_EVENT_INFO, new TmxEventListModel.EventInfo(body.events.get(0)));
        ActivityController<EventTicketsView> controller = Robolectric.buildActivity(EventTicketsView.class, intent).setup();
        started.add(controller);
        LinearLayout tickets = controller.get().findViewById(R.id.presence_sdk_ll_tickets);
        TicketsServerRule.idleUntil(() -> tickets.getChildCount() > 0);

        List<String> shown = texts(tickets);
        assertTrue(shown.toString(), shown.contains("Sec 101, Row A, Seat 5"));
        assertTrue(shown.contains("Sec 101, Row A, Seat 6"));
        assertTrue(shown.contains("Sec 101, Row B, Seat 7-8"));
        assertFalse(shown.contains("Sec 230, Row K, Seat 1"));
        // Exactly three child views are expected: the two single seats and the combined seats 7-8
        // shown as one entry. The fourth seat asserted above must not appear.
        assertEquals(3, tickets.getChildCount());
        assertEquals("Hornets vs Celtics",
                ((TextView) controller.get().findViewById(R.id.presence_sdk_tv_tickets_event_name)).getText().toString());
        // One opening of the screen must send exactly one MYTICKETSCREENSHOWED broadcast, and it
        // must carry the event id E1.
        assertEquals(1, broadcasts.size());
        assertEquals("E1", broadcasts.get(0).getStringExtra("event_id"));
    }

    @Test
    public void ticketsScreenWarnsAboutNewScreenshots() {
        com.dranotix.presencesdk.eventlist.TmxEventListResponseBody body =
                com.dranotix.presencesdk.eventlist.TmxEventListResponseBody.fromJson(
                        "{\"events\":[{\"id\":\"E2\",\"name\":\"Hornets vs Knicks\",\"isHostEvent\":true,"
                                + "\"hostOrders\":[{\"orderId\":\"O2\"}]}]}");
        Intent intent = new Intent(context, EventTicketsView.class)
                .putExtra(TmxEventListView.EXTRA_EVENT_INFO, new TmxEventListModel.EventInfo(body.events.get(0)));
        started.add(Robolectric.buildActivity(EventTicketsView.class, intent).setup());

        // Notifies observers of a change under the external images content URI, as a newly saved
        // image would. Idling the main looper then delivers that change, so the warning dialog is
        // showing before the checks.
        context.getContentResolver().notifyChange(
                android.net.Uri.withAppendedPath(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "42"), null);
        shadowOf(android.os.Looper.getMainLooper()).idle();

        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("Trying to take a screenshot?"));
    }

    @Test
    public void accountButtonsOpenAccountPagesSignedIn() {
        com.dranotix.presencesdk.eventlist.TmxEventListResponseBody body =
                com.dranotix.presencesdk.eventlist.TmxEventListResponseBody.fromJson(
                        "{\"events\":[{\"id\":\"E2\",\"name\":\"Hornets vs Knicks\",\"isHostEvent\":true,"
                                + "\"hostOrders\":[{\"orderId\":\"O2\"}]}]}");
        Intent intent = new Intent(context, EventTicketsView.class)
                .putExtra(TmxEventListView.EXTRA_EVENT_INFO, new TmxEventListModel.EventInfo(body.events.get(0)));
        ActivityController<EventTicketsView> controller = Robolectric.buildActivity(EventTicketsView.class, intent).setup();
        started.add(controller);
        EventTicketsView activity = controller.get();
        // Both buttons are expected to open this same account path on the local server, each with
        // its own cookie set for that URL.
        String accountPages = server.baseUrl + "/am/";

        activity.findViewById(R.id.presence_sdk_btn_manage_account).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent inApp = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, inApp.getAction());
        assertEquals(accountPages, inApp.getDataString());
        // The in-app open must first put a session cookie holding the host token for member M1
        // into the CookieManager for the account URL.
        String cookies = android.webkit.CookieManager.getInstance().getCookie(accountPages);
        assertTrue(cookies, cookies.contains("sportsxr_session=host-token-m1"));

        activity.findViewById(R.id.presence_sdk_btn_order_upgrade).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent outside = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals(accountPages, outside.getDataString());
        // This button opens the page outside the app. The intent carries FLAG_ACTIVITY_NEW_TASK,
        // and a different cookie holds the same host token.
        assertTrue((outside.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue(android.webkit.CookieManager.getInstance().getCookie(accountPages).contains("amsotc=host-token-m1"));
    }

    @Test
    public void inviteIsListedAndAccepted() throws Exception {
        List<Intent> accepted = new ArrayList<>();
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                accepted.add(intent);
            }
        }, new IntentFilter("com.dranotix.presencesdk.eventanalytic.action.TRANSFERACCEPTED"));
        AppCompatActivity activity = startSignedIn();
        RecyclerView rv = list(activity);
        // Three items are the two events plus I1. The invite addressed to M2 must not be listed,
        // which the next assertion checks.
        TicketsServerRule.idleUntil(() -> rv.getAdapter().getItemCount() >= 3);
        layout(rv);

        View invite = rowWithText(rv, "bob@example.com sent you tickets");
        assertFalse(texts(rv).contains("carl@example.com sent you tickets"));
        invite.findViewById(R.id.presence_sdk_transfer_inapp_accept_button).performClick();

        // The accept runs asynchronously, so the test first waits for the server's request log to
        // show that I1 was accepted. Any exception while reading the log counts as not done yet.
        TicketsServerRule.idleUntil(() -> {
            try {
                return server.requestsLog().contains("invite I1 status=accepted");
            } catch (Exception e) {
                return false;
            }
        });
        // Lays out and looks the row up again on each poll instead of reusing the clicked view, so
        // a row rebound after the accept is still found with its accepted banner.
        TicketsServerRule.idleUntil(() -> {
            layout(rv);
            View row = rowWithText(rv, "bob@example.com sent you tickets");
            return row.findViewById(R.id.presence_sdk_transfer_inapp_banner_accepted).getVisibility() == View.VISIBLE;
        });
        // Exactly one TRANSFERACCEPTED broadcast is expected, carrying E2, the event of invite I1.
        assertEquals(1, accepted.size());
        assertEquals("E2", accepted.get(0).getStringExtra("event_id"));
    }

    @Test
    public void anInviteWithoutEventsLeavesTheEventListShowing() throws Exception {
        // Replaces setUp's invites with one invite for M1 that lists no events. The wait needs
        // both a toast and the two event rows, so the list must still show events after that
        // invite is handled.
        server.file("invites.json", "[{\"id\":\"I1\",\"recipientMemberId\":\"M1\",\"status\":\"pending\",\"events\":[],"
                + "\"sender\":{\"email\":\"bob@example.com\",\"memberType\":\"FAN\"}}]");
        RecyclerView rv = list(startSignedIn());
        TicketsServerRule.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null && rv.getAdapter().getItemCount() >= 2);
        layout(rv);
        assertTrue(texts(rv).contains("Hornets vs Celtics"));
    }

    @Test
    public void aRefusedAcceptInTheListLetsTheUserTryAgain() throws Exception {
        RecyclerView rv = list(startSignedIn());
        TicketsServerRule.idleUntil(() -> rv.getAdapter().getItemCount() >= 3);
        layout(rv);
        // Emptying invites.json after the list has loaded leaves I1 in the list but unknown to the
        // server. The accept click then ends in a toast, and the accept button's label must be
        // visible again so the user can retry.
        server.file("invites.json", "[]");
        rowWithText(rv, "bob@example.com sent you tickets").findViewById(R.id.presence_sdk_transfer_inapp_accept_button).performClick();
        TicketsServerRule.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        layout(rv);
        ButtonAcceptInvite accept = rowWithText(rv, "bob@example.com sent you tickets").findViewById(R.id.presence_sdk_transfer_inapp_accept_button);
        assertEquals(View.VISIBLE, accept.getTextView().getVisibility());
    }

    @Test
    public void aRefusedAcceptOnTheDetailsScreenLeavesTheInviteReadyInTheList() throws Exception {
        RecyclerView rv = list(startSignedIn());
        TicketsServerRule.idleUntil(() -> rv.getAdapter().getItemCount() >= 3);
        // The list has already loaded I1 before the invites are emptied. The details screen's
        // accept for I1 then ends in a toast, and afterwards the list row's accept label must
        // still be visible.
        server.file("invites.json", "[]");
        Intent intent = new Intent(context, TransferInAppDetailsActivity.class).putExtra(TransferInAppDetailsActivity.EXTRA_EVENT_DETAILS,
                new EventDetailUIModel("E2", "I1", "bob@example.com", "Hornets vs Knicks", null, false, 2, 0, 0, 0, 0, null, null));
        ActivityController<TransferInAppDetailsActivity> details = Robolectric.buildActivity(TransferInAppDetailsActivity.class, intent).setup();
        started.add(details);
        details.get().findViewById(R.id.presence_sdk_transfer_inapp_details_accept_button).performClick();
        TicketsServerRule.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        layout(rv);
        ButtonAcceptInvite accept = rowWithText(rv, "bob@example.com sent you tickets").findViewById(R.id.presence_sdk_transfer_inapp_accept_button);
        assertEquals(View.VISIBLE, accept.getTextView().getVisibility());
    }

    @Test
    public void aRefusedAcceptOnTheDetailsScreenLetsTheUserTryAgain() {
        // Invite I9 is not in the invites.json this class writes, so no data change is needed for
        // the accept to end in a toast; this test needs no signed-in list.
        Intent intent = new Intent(context, TransferInAppDetailsActivity.class).putExtra(TransferInAppDetailsActivity.EXTRA_EVENT_DETAILS,
                new EventDetailUIModel("E2", "I9", "bob@example.com", "Hornets vs Knicks", null, false, 2, 0, 0, 0, 0, null, null));
        ActivityController<TransferInAppDetailsActivity> controller = Robolectric.buildActivity(TransferInAppDetailsActivity.class, intent).setup();
        started.add(controller);
        ButtonAcceptInvite accept = controller.get().findViewById(R.id.presence_sdk_transfer_inapp_details_accept_button);
        accept.performClick();
        TicketsServerRule.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        // The label being visible again after the toast shows the button is back in its clickable
        // state for another try.
        assertEquals(View.VISIBLE, accept.getTextView().getVisibility());
    }
}
