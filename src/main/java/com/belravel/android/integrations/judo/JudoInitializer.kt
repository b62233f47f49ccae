/*
 * Connects the Judo SDK to the app's account and analytics events as a singleton integration.
 * initJudo must run first. It stores the domain that the deep-link handler reads, mirrors Judo
 * screen views into analytics, starts a sync, schedules a background sync, and subscribes to
 * ticketing login and logout events. Those events and linked-profile callbacks build a trait map
 * from the base user fields and pass it to Judo.identify. SSO logout and unlinking of
 * non-ticketing segments call Judo.reset. Push tokens, and push messages that carry a "judo" key,
 * are forwarded to Judo.
 */
package com.belravel.android.integrations.judo

import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.util.Log
import androidx.work.Configuration
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import app.judo.sdk.api.Judo
import app.judo.sdk.api.events.Event
import app.judo.sdk.api.events.ScreenViewedCallback
import app.judo.sdk.api.logs.LogLevel
import com.google.firebase.messaging.RemoteMessage
import com.belravel.common.android.analytics.AnalyticsAction
import com.belravel.common.android.analytics.AnalyticsManager
import com.belravel.common.android.bus.events.AXSLoginEvent
import com.belravel.common.android.bus.events.AXSLogoutEvent
import com.belravel.common.android.bus.events.SeatGeekLogoutRoverEvent
import com.belravel.common.android.bus.events.TicketMasterLogOutEvent
import com.belravel.common.android.thirdparty.YinzThirdPartyIntegration
import com.belravel.common.android.thirdparty.YinzThirdPartyIntegrationManager
import com.belravel.common.android.util.DLog
import com.belravel.common.android.util.RxBus
import com.belravel.nba.mobile.application.JudoSyncWorker
import java.util.concurrent.TimeUnit

object JudoInitializer : YinzThirdPartyIntegration() {

    private val TAG = JudoInitializer::class.simpleName
    /**
     * Read by handleThirdPartyIntent; reading it before initJudo has run throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var domain: String
    private lateinit var context: Application

    fun initJudo(c: Application, accessToken: String, apiDomain: String) {

        val manager = YinzThirdPartyIntegrationManager.getInstance()
        manager.addListener(this)

        Judo.setLogLevel(LogLevel.Verbose)
        Judo.initialize(c, accessToken, apiDomain)
        context = c
        domain = apiDomain

        Judo.addScreenViewedCallback(object : ScreenViewedCallback {
            override fun screenViewed(screenViewed: Event.ScreenViewed) {
                // Screen views that arrive while there is no analytics session are dropped, not
                // queued.
                if (AnalyticsManager.hasCurrentSession()) {
                    // Example: screen id s1 named Home in experience e2 named Promo gives the name
                    // "s1|Home" and the value "e2|Promo".
                    val name =
                        "${screenViewed.screen.id}|${screenViewed.screen.name}"
                    val value =
                        "${screenViewed.experience.id}|${screenViewed.experience.name}"
                    var action = AnalyticsManager.currentSession.getEvent(
                        AnalyticsAction.ActionType.PAGE_VIEW,
                        JUDO_RESOURCE_MAJOR,
                        name,
                        value,
                        null
                    )
                    AnalyticsManager.registerAction(action)
                }
            }
        })

        // A sync starts at once during init; the callback only logs that it completed.
        Judo.performSync(true) {
            DLog.v("Judo experience sync completed")
        }

        // Create a Constraints object that defines when the task should run
        val constraints = Constraints.Builder()
            .setRequiredNetworkType(NetworkType.UNMETERED)
            .setRequiresCharging(true)
            .build()

        // Hourly periodic request; with the constraints above, WorkManager runs it only on an
        // unmetered network while the device is charging.
        val periodicWork =
            PeriodicWorkRequest.Builder(JudoSyncWorker::class.java, 1, TimeUnit.HOURS)
                .setConstraints(constraints)
                .build()

        // WorkManager.getInstance throws IllegalStateException when WorkManager has not been
        // initialized. The catch then initializes it with INFO logging so that the call below
        // succeeds.
        try {
            WorkManager.getInstance(c)
        } catch (e: Exception) {
            WorkManager.initialize(c, Configuration.Builder().setMinimumLoggingLevel(Log.INFO).build())
        }

        // The unique name with REPLACE means that a repeated initJudo replaces the existing
        // schedule rather than adding a second one.
        WorkManager.getInstance(c)
            .enqueueUniquePeriodicWork("judo-sync", ExistingPeriodicWorkPolicy.REPLACE, periodicWork)


        // AXS login sets traits only when the AXS id, the AXS first name and the Flash Seats first
        // name are all non-empty and the member id is positive; any other login event is ignored.
        RxBus.getInstance()
            .register(
                AXSLoginEvent::class.java
            ) { axsLoginEvent: AXSLoginEvent ->
                if (!TextUtils.isEmpty(axsLoginEvent.axsId) &&
                    !TextUtils.isEmpty(axsLoginEvent.firstName) &&
                    axsLoginEvent.flashSeatsInfo.memberID > 0 &&
                    !TextUtils.isEmpty(axsLoginEvent.flashSeatsInfo.firstName)
                ) {
                    setAXSTraits(
                        axsLoginEvent.axsId,
                        axsLoginEvent.firstName,
                        axsLoginEvent.flashSeatsInfo.memberID.toLong(),
                        axsLoginEvent.flashSeatsInfo.firstName
                    )
                }
            }

        // All three ticketing logouts rebuild the traits from the base fields instead of calling
        // Judo.reset, so the user stays identified by yinzID.
        RxBus.getInstance()
            .register(TicketMasterLogOutEvent::class.java) { ticketMasterLogOutEvent: TicketMasterLogOutEvent? -> clearTicketingTraits() }

        RxBus.getInstance().register(
            SeatGeekLogoutRoverEvent::class.java
        ) { seatGeekLogoutRoverEvent: SeatGeekLogoutRoverEvent? -> clearTicketingTraits() }

        RxBus.getInstance().register(
            AXSLogoutEvent::class.java
        ) { axsLogoutEvent: AXSLogoutEvent? -> clearTicketingTraits() }
    }

    /**
     * Identifies the user by the Flash Seats member id, with the base traits plus nested "axs" and
     * "flashSeats" maps; for example, member id 42 gives the identifier "42".
     */
    private fun setAXSTraits(
        axsId: String,
        axsFirstName: String,
        flashId: Long,
        flashFirstName: String
    ) {
        val id = if (!TextUtils.isEmpty(flashId.toString())) flashId.toString() else ""
        var userTraits = getUserTraits()

        val a = mapOf("axsID" to axsId, "firstName" to axsFirstName)
        userTraits["axs"] = a

        // The Flash Seats id goes into the map as a Long, while the AXS id stays a String.
        val b = mapOf("flashSeatsID" to flashId, "firstName" to flashFirstName)
        userTraits["flashSeats"] = b
        Judo.identify(id, userTraits)
    }


    /**
     * Acts only on a successful callback with a non-empty segment. A linked segment identifies the
     * user by sdkID, or by yinzID when sdkID is empty, with segment IDs added. An unlinked segment
     * either drops the ticketing traits or resets Judo.
     */
    override fun linkedProfileAvailable(
        success: Boolean,
        linked: Boolean,
        segment: String,
        profileMap: HashMap<String, String>
    ) {

        DLog.v(YinzThirdPartyIntegration.TAG, "Calling segmentProfileAvailable from " + TAG + ".")
        super.linkedProfileAvailable(success, linked, segment, profileMap)
        if (success && !TextUtils.isEmpty(segment)) {
            if (linked) {
                val identifier = if (TextUtils.isEmpty(sdkID)) {
                    yinzID
                } else {
                    sdkID
                }
                val userTraits = getUserTraits()
                // AXS returns without identifying, because the AXS login subscription sets AXS
                // traits. A segment not listed here is identified with the base traits only.
                when (segment) {
                    "AXS" -> return
                    "SEATGEEK" -> {
                        // SEATGEEK adds seatGeekID and crmID, and TICKETMASTER_ARCHTICS adds tmID.
                        userTraits["seatGeekID"] = sdkID
                        userTraits["crmID"] = sgCRMID
                    }
                    "TICKETMASTER_ARCHTICS" -> userTraits["tmID"] = sdkID
                }
                Judo.identify(identifier, userTraits)
            } else {
                // Ticketing segments keep the user identified with the base traits; any other
                // segment resets Judo entirely.
                if (YinzThirdPartyIntegrationManager.getInstance()
                        .isTicketingSegment(segment)
                ) {
                    clearTicketingTraits()
                } else {
                    Judo.reset()
                }
            }
        }
    }


    /**
     * Identifies under yinzID with a map that holds only the base traits, without any segment, AXS
     * or Flash Seats entries.
     */
    private fun clearTicketingTraits() {
        val identifier = yinzID
        val userTraits = getUserTraits()
        Judo.identify(identifier, userTraits)
    }

    /**
     * Runs the base logout first, then resets Judo.
     */
    override fun ycSSOLogout() {
        super.ycSSOLogout()
        Judo.reset()
    }

    override fun handleThirdPartyIntent(context: Context, intentdata: Uri): Intent? {

        var intent: Intent? = null

        // Only links whose host matches the configured API domain, ignoring case, are handed to
        // Judo; others return null. A URI without a host also returns null.
        if (intentdata.host?.equals(domain, ignoreCase = true) == true) {
            val uri = intentdata.toString()
            intent = Judo.makeIntent(context, uri, true)
        }

        return intent
    }

    /**
     * Builds a new map on each call, so entries that callers add never carry over to later
     * identify calls.
     */
    private fun getUserTraits(): HashMap<String, Any> {
        var userTraits = HashMap<String, Any>()
        userTraits["yinzID"] = yinzID
        userTraits["email"] = email
        userTraits["firstName"] = firstName


        return userTraits
    }

    override fun setPushToken(pushToken: String) {
        Judo.setPushToken(pushToken)
    }

    override fun handleThirdPartyPush(remoteMessage: RemoteMessage): Boolean {
        // Returns true only for payloads that contain a "judo" key, after passing the data to
        // Judo; every other message returns false.
        return if (remoteMessage.data.containsKey("judo")) {
            Judo.onFirebaseRemoteMessageReceived(remoteMessage.data)
            true
        } else false
    }

    /**
     * Major resource name attached to each page-view action recorded from a Judo screen view.
     */
    private const val JUDO_RESOURCE_MAJOR = "JUDO_SCREEN"

}
