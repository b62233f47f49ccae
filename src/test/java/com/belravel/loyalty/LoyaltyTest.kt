package com.belravel.loyalty

import android.app.Application
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.belravel.common.android.util.RxBus
import com.belravel.common.android.application.BaseApplication
import com.belravel.common.integration.util.URLResolver
import com.belravel.common.android.util.YCUrl
import com.belravel.loyalty.achievements.AchievementDetailActivity
import com.belravel.loyalty.events.LoyaltyReportEvent
import com.belravel.loyalty.model.achievement.RequirementAction
import com.belravel.loyalty.model.program.LoyaltyHubProgram
import com.belravel.loyalty.model.result.LoyaltyAPIError
import com.belravel.loyalty.model.rewards.RewardRedeemRequest
import com.belravel.loyalty.network.LoyaltyRequestUtil
import com.belravel.loyalty.rewards.RewardDetailActivity
import com.belravel.loyalty.rewards.RewardsActivity
import com.belravel.nba.bobcats.R
import com.belravel.nba.mobile.ScreenTestSupport.viewWithText
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.loyalty.LoyaltyServer
import java.nio.file.Files
import java.nio.file.Path

/** Loyalty earn events and the reward rules through the app's loyalty client, on served data. */
@RunWith(RobolectricTestRunner::class)
class LoyaltyTest {

    /** The start's loyalty client (loyalty_base_url names this server's port 8096), then a signed-in user's loyalty ticket. */
    @Before
    fun signIn() {
        // runBlocking waits on the test thread until the ticket call finishes, so every test
        // starts signed in.
        val ticket = runBlocking { LoyaltyRequestUtil.getLoyaltyTicket("user-" + System.nanoTime()) }
        assertTrue(!ticket.isNullOrEmpty())
    }

    /**
     * Returns the empty string until a sequence number has been stored.
     */
    private fun sequenceNumber() = ApplicationProvider.getApplicationContext<Application>()
        .getSharedPreferences("Loyalty preferences file", 0).getString("Loyalty Achievement client sequence number", "")

    /**
     * The result is cast to LoyaltyHubProgram, so any other result type fails the test with a
     * ClassCastException.
     */
    private fun program() = runBlocking { LoyaltyRequestUtil.getLoyaltyProgram() } as LoyaltyHubProgram

    /**
     * Polls every 50 ms for up to 10 s, then checks once more so that a timeout fails the test.
     */
    private fun waitUntil(check: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!check() && System.currentTimeMillis() < end) Thread.sleep(50)
        assertTrue(check())
    }

    @Test
    fun j15_anEarnEventOfTheServedListAddsPointsWithARisingSequenceNumber() {
        // Only login is in the earn list, so only login events should be sent.
        LoyaltyManager.getInstance().earnOpportunities = mutableListOf("login")
        // view_article is not in the earn list: nothing is sent
        RxBus.getNamedInstance("LOYALTY_BUS").post(LoyaltyReportEvent(RequirementAction.ACTION_VIEW_ARTICLE))
        // There is nothing to poll for an event that must not be sent, so the test waits a fixed
        // half second.
        Thread.sleep(500)
        assertEquals(0L, program().redeemablePoints)

        RxBus.getNamedInstance("LOYALTY_BUS").post(LoyaltyReportEvent(RequirementAction.ACTION_LOGIN))
        // 50 is a1's PointValue for the login requirement.
        waitUntil { program().redeemablePoints == 50L }
        waitUntil { sequenceNumber() == "1" }
        RxBus.getNamedInstance("LOYALTY_BUS").post(LoyaltyReportEvent(RequirementAction.ACTION_LOGIN))
        // Two logins at 50 points each give 100 lifetime points, and the sequence number goes from
        // 1 to 2.
        waitUntil { program().lifetimePoints == 100L }
        waitUntil { sequenceNumber() == "2" }
    }

    @Test
    fun j14_aRewardCostingMoreThanThePointsIsRefusedWithTheServersMessage() {
        val result = runBlocking {
            // A fresh user has 0 points and r1 costs 100, so the server refuses the redemption.
            LoyaltyRequestUtil.redeemReward("r1", RewardRedeemRequest().apply { id = "r1"; quantity = 1 })
        }
        assertTrue(result is LoyaltyAPIError)
        assertEquals("Not enough points", (result as LoyaltyAPIError).mTitle)
        // The refused redemption leaves both rewards listed in their served order.
        assertEquals(listOf("Team Scarf", "Signed Ball"), program().availableRewards.map { it.name })
    }

    @Test
    fun j14_theRewardsLinkShowsTheServedRewards() {
        val intent = BaseApplication.urlResolver.intentForUrl("yc://feature/LOYALTY_REWARDS?title=Rewards",
            ApplicationProvider.getApplicationContext(), URLResolver.LaunchType.DO_NOT_LAUNCH)
        // The link must resolve to RewardsActivity before the screen is built from the intent.
        assertEquals(RewardsActivity::class.java.name, intent.component!!.className)
        val activity = Robolectric.buildActivity(RewardsActivity::class.java, intent).setup().get()
        waitUntil {
            // Idling inside the poll runs the main-thread work that fills the list between checks.
            shadowOf(Looper.getMainLooper()).idle()
            "Team Scarf" in texts(activity.window.decorView)
        }
    }

    @Test
    fun j14_aRewardWithoutAnEventDateIsListedBesideDatedOnes() {
        val intent = BaseApplication.urlResolver.intentForUrl("yc://feature/LOYALTY_REWARDS?title=Rewards",
            ApplicationProvider.getApplicationContext(), URLResolver.LaunchType.DO_NOT_LAUNCH)
        val activity = Robolectric.buildActivity(RewardsActivity::class.java, intent).setup().get()
        waitUntil {
            // Only the reward list is searched; r1 has no EventDate, while r2 has one.
            shadowOf(Looper.getMainLooper()).idle()
            "Team Scarf" in texts(activity.findViewById(R.id.loyalty_reward_item_list))
        }
    }

    @Test
    fun j14_aRedeemedRewardIsListedAndOpensWithItsPoints() {
        runBlocking {
            // Two logins at 50 points make 100, exactly r1's PointValue, so this redemption goes
            // through.
            repeat(2) { LoyaltyRequestUtil.submitEarnEvent("$it", "login", emptyMap()) }
            LoyaltyRequestUtil.redeemReward("r1", RewardRedeemRequest().apply { id = "r1"; quantity = 1 })
        }
        val intent = BaseApplication.urlResolver.intentForUrl("yc://feature/LOYALTY_REWARDS?showOnlyRedeemed=true",
            ApplicationProvider.getApplicationContext(), URLResolver.LaunchType.DO_NOT_LAUNCH)
        val list = Robolectric.buildActivity(RewardsActivity::class.java, intent).setup().get()
        waitUntil {
            shadowOf(Looper.getMainLooper()).idle()
            // The list must show both the Redeemed label and the redeemed reward's name.
            texts(list.window.decorView).containsAll(listOf("Redeemed", "Team Scarf"))
        }
        var row: View = viewWithText(list.window.decorView, "Team Scarf")!!
        // The click goes to the nearest clickable ancestor, since the TextView itself may not
        // handle clicks.
        while (!row.isClickable) row = row.parent as View
        row.performClick()
        // Robolectric records the intent started by the click instead of launching it, so the
        // detail screen is built from that recorded intent.
        val detail = Robolectric.buildActivity(RewardDetailActivity::class.java, shadowOf(list).nextStartedActivity).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val shown = texts(detail.window.decorView)
        // "100" is r1's PointValue, and the list of shown texts is the failure message.
        assertTrue(shown.toString(), shown.containsAll(listOf("Team Scarf", "100")))
    }

    @Test
    fun anAchievementLinkShowsTheServedAchievementOfItsId() {
        // a2 is worth 10, and the program's PointLabel is "Points".
        val intent = AchievementDetailActivity.buildIntent(ApplicationProvider.getApplicationContext(), YCUrl("yc://feature/LOYALTY_ACHIEVEMENT?id=a2"))
        val detail = Robolectric.buildActivity(AchievementDetailActivity::class.java, intent).setup().get()
        waitUntil {
            shadowOf(Looper.getMainLooper()).idle()
            texts(detail.window.decorView).contains("10 Points")
        }
    }

    /**
     * Unlike ScreenTestSupport.texts, which skips TextViews that are not shown, this collects the
     * text of every TextView in the tree.
     */
    private fun texts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    companion object {
        private var server: com.sun.net.httpserver.HttpServer? = null

        @BeforeClass @JvmStatic
        fun startServer() {
            val data: Path = Files.createTempDirectory("loyalty")
            // ExtraData is itself a JSON string, escaped inside the JSON document.
            Files.writeString(data.resolve("program.json"), """{"Program": {"PointLabel": "Points",
              "RewardAvailable": [{"RewardID": "r1", "Name": "Team Scarf", "PointValue": 100, "ItemsRemaining": 5,
                                   "Featured": true, "ExtraData": "{\"Title\":\"Team Scarf\"}"},
                         {"RewardID": "r2", "Name": "Signed Ball", "PointValue": 500, "ItemsRemaining": 1,
                                   "EventDate": "2026-12-20", "EventTitle": "Hornets vs Celtics"}],
              "AchievementAvailable": [{"AchievementID": "a1", "PointValue": 50, "Requirement": [{"ActionName": "login"}]},
                                       {"AchievementID": "a2", "PointValue": 10, "Requirement": [{"ActionName": "view_article"}]}]}}""")
            // The port is fixed rather than free, because the app's loyalty base URL names 8096.
            server = LoyaltyServer.start("127.0.0.1", 8096, data)
        }

        @AfterClass @JvmStatic
        fun stopServer() {
            // The safe call skips stopping when no server was started, and the delay of 0 stops it
            // at once.
            server?.stop(0)
        }
    }
}
