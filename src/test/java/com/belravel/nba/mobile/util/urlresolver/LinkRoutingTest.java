/*
 * Drives the app's link router, YCUrlResolver, directly under Robolectric. One case asks the
 * router whether each name in a fixed table of feature and action names is supported and gathers
 * every miss. The others launch links from a bare activity and read the intents Robolectric
 * records. They check the card list link, a name registered twice, the fallback to the home screen
 * and an encoded browser link. The DO_NOT_LAUNCH overload is used where the intent should be
 * returned without being started.
 */
package com.belravel.nba.mobile.util.urlresolver;

import android.app.Activity;
import android.content.Intent;

import com.belravel.common.android.util.YCUrl;
import com.belravel.common.integration.util.URLResolver.LaunchType;
import com.belravel.nba.mobile.home.CardListActivity;
import com.belravel.nba.mobile.home.NBAHomeActivity;
import com.belravel.nba.mobile.statistics.TeamStatisticsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Link routing from the app's start: the names of the link table reach a resolver; a CARDS link starts the card
 * list with the link; a name claimed twice goes to the later registration; an unknown feature opens the home class.
 */
@RunWith(RobolectricTestRunner.class)
public class LinkRoutingTest {

    // Registered at start-up (STORYTELLER, YINZ_VR and TM_PRESENCE come later, with the home screen)
    private static final String FEATURES = "ADVANCED_SETTINGS AMEX_LOYALTY_PAGE APPETIZE APPETIZE_ORDERS APP_SETTINGS AUDIO_DL "
            + "AUTH_GATE BOX BROWSER CAMS_LIVE CARDS CARDS_HOME CARDS_OPTIONS CARDS_TABS CHEER_ROSTER CHROME COACHES DEPTH "
            + "DEPTH_CHART DOC_VIEWER DRAFT DRAFT_LIST DRAFT_PLAYER DRAFT_TEAM DROP_DETAIL EMOJI EVENT_CAL EVENT_DETAIL "
            + "EVENT_LIST EXPERIENCE EXTERNAL EXTERNAL_APP_URL EXTERNAL_URL FAV_PLAYER FEEDBACK FIGHT_SONG GALLERY "
            + "GAME_LEADERS GT_BOX GT_CARDS_TABS GT_DRIVE GT_FLOW GT_PBP GT_PLAYER GT_SHOT HOME IMAGE INJ INJURIES INSTAGRAM "
            + "INTERNAL_BROWSER KEEPSAKE LIVE_ANGLES LIVE_MEDIA LOC LOCATOR LOYALTY LOYALTY_AUCTIONS LOYALTY_LAND "
            + "LOYALTY_REWARD LOYALTY_REWARDS LOYALTY_USER_HUB MEDIA MEDIA_LIST MEDIA_PAGE MESSAGE_CENTER MHOME NEWS NOTIF "
            + "NOTIFY PARKING_FOOD PARKING_PANDA PASSBOOK_WEBSITE PHOTO_UPLOAD PLAYER PLAYER_CARDS PLAYER_LANDING POD PODCAST "
            + "PROMOTIONS_WEB QR REPLAYS REPLAY_ANGLES RIDESHARE_MAP RINGTONES ROSTER ROSTER_CAROUSEL ROSTER_LIST ROSTER_PAGE "
            + "SCHED SCHED_ARCHIVE SCHED_CAL SCHED_LIST SCORES SETTINGS SSO_WEB STAND STANDINGS STATUS_NOTIFICATION STH_CARD "
            + "STH_EXCLUSIVES STH_FILE STH_HUB STH_WEBSITE STORIES SUBMENU TAGGED_MEDIA_LIST TEAM TEAM_LIST TEAM_STATS "
            + "TEXT_MESSAGE THIRD_PARTY_ID_WEB TICKETS TM_HUB TM_LINK TRANSACTIONS TRANSACTION_LIST "
            + "USER_PERSONALIZATION VENUE_MAP VENUE_NEXT VENUE_NEXT_MENU VENUE_NEXT_ORDERS VENUE_NEXT_WALLET VOD WALLPAPERS "
            + "WATCH_LISTEN WEB WEBSITE WEB_LOCATOR WEB_SUBMENU WIDE_WEBSITE YC_AUTH_LOCKOUT YC_AUTH_RESET YC_AUTH_SIGNUP";
    private static final String ACTIONS = "ALERT AUTH_GATE CHANGE_MODE EXIT_ONBOARDING EXTERNAL_APP EXTERNAL_URL LOGOUT_USER "
            + "MEDIA_ITEM MENU_OPEN MODAL_CARDS PHONE_CALL PLAY_RADIO PUSH_ADD_TAG PUSH_REMOVE_TAG SEGMENTATION_REFRESH "
            + "SSO_GATE STREAM UPDATE_DEVICE_PROFILE UPDATE_USER_PROFILE VENUE_NEXT VENUE_NEXT_MENU VENUE_NEXT_ORDERS VENUE_NEXT_WALLET";

    @Test
    public void everyNameOfTheLinkTableReachesAResolver() {
        // Fetches the application before asking the router anything, so the registrations made at
        // start-up are the ones being checked.
        RuntimeEnvironment.getApplication();
        // Misses are collected rather than asserted one by one, so a single run reports every
        // missing name.
        List<String> missing = new ArrayList<>();
        for (String name : FEATURES.split(" ")) {
            if (!YCUrlResolver.get().isYCUrlSupported(new YCUrl("yc://feature/" + name))) missing.add("feature " + name);
        }
        for (String name : ACTIONS.split(" ")) {
            if (!YCUrlResolver.get().isYCUrlSupported(new YCUrl("yc://action/" + name))) missing.add("action " + name);
        }
        // Comparing with "[]" makes a failure print the full list, for example "[feature STAND,
        // action ALERT]".
        assertEquals("[]", missing.toString());
    }

    @Test
    public void aCardsLinkStartsTheCardListWithTheLink() {
        // A bare Activity serves as the launching context; whatever the router starts from it is
        // recorded by its shadow.
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        YCUrlResolver.get().resolveUrl("yc://feature/CARDS?path=/Card/Home&title=Home", screen);

        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(CardListActivity.class.getName(), started.getComponent().getClassName());
        // The card list gets the whole link unchanged in the extra, query included.
        assertEquals("yc://feature/CARDS?path=/Card/Home&title=Home", started.getStringExtra(YCUrlResolver.EXTRA_YCURL));
    }

    @Test
    public void aNameClaimedTwiceGoesToTheLaterResolverAndAnUnknownOneHome() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        // DO_NOT_LAUNCH returns the intent without starting it. ROSTER is expected to resolve to
        // TeamStatisticsActivity, the screen of the later registration.
        Intent roster = YCUrlResolver.get().resolveUrl(new YCUrl("yc://feature/ROSTER"), screen, LaunchType.DO_NOT_LAUNCH);
        assertEquals(TeamStatisticsActivity.class.getName(), roster.getComponent().getClassName());

        // An unregistered feature name falls back to the home screen.
        YCUrlResolver.get().resolveUrl("yc://feature/NO_SUCH_FEATURE", screen);
        assertEquals(NBAHomeActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anUnknownFeatureOrALinkWithoutAuthorityStartsHomeOnceAndNotWhenNotToLaunch() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        for (String link : new String[] {"yc://feature/NO_SUCH_FEATURE", "yc:///HOME"}) {
            YCUrlResolver.get().resolveUrl(link, screen);
            assertEquals(NBAHomeActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
            // A second poll that returns null proves that home was started exactly once.
            assertNull(link, shadowOf(screen).getNextStartedActivity());

            // The same link with DO_NOT_LAUNCH must still yield the home intent but start nothing,
            // as the next check confirms.
            Intent home = YCUrlResolver.get().resolveUrl(new YCUrl(link), screen, LaunchType.DO_NOT_LAUNCH);
            assertEquals(NBAHomeActivity.class.getName(), home.getComponent().getClassName());
            assertNull(link, shadowOf(screen).getNextStartedActivity());
        }
    }

    @Test
    public void aBrowserLinkWithoutAnalyticsOpensItsPage() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        YCUrlResolver.get().resolveUrl("yc://feature/INTERNAL_BROWSER?url=https%3A%2F%2Fexample.com%2Fteam", screen);

        Intent started = shadowOf(screen).getNextStartedActivity();
        // The null check makes a missing start fail as an unequal comparison instead of a
        // NullPointerException.
        assertEquals("https://example.com/team", started == null ? null : started.getDataString());
    }
}
