/*
 * Keeps a loyalty ticket, its expiration and a client sequence number in private shared
 * preferences, and reports loyalty actions through a single shared manager. `initialize` must run
 * before `getInstance`. With a non-null context, construction creates the API helper and
 * subscribes to login/logout events and to two loyalty bus event types. On login, `fetchNewTicket`
 * either refreshes earn opportunities or requests a loyalty ticket and posts login and
 * enroll-bonus events, which the manager's own subscriber filters and submits. Submissions run on
 * an IO scope and are serialized by a mutex, so each submission uses and then advances the stored
 * sequence number.
 */
package com.belravel.loyalty

import android.content.Context
import com.belravel.common.android.util.DLog
import com.belravel.common.android.util.RxBus
import com.belravel.loyalty.events.LoyaltyReportEvent
import com.belravel.loyalty.events.LoyaltyReportServerAction
import com.belravel.loyalty.model.achievement.RequirementAction
import com.belravel.loyalty.network.LoyaltyAPIHelper
import com.belravel.loyalty.network.LoyaltyRequestUtil
import com.belravel.nba.mobile.accounts.BelravelAccountManager
import com.belravel.nba.mobile.accounts.events.UserSSOEvent
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import java.util.Locale

private const val TAG = "LoyaltyManager"

class LoyaltyManager private constructor(context: Context?, baseURL: String) {

    private var mLoyaltyTicket: String? = null

    /**
     * The getter reads preferences, not `mLoyaltyTicket`, and returns "" when the ticket is
     * missing or its expiration is not a future epoch-millis value. The setter stores null as "".
     */
    var loyaltyTicket: String?
        get() {
            val ticket = getPreference(KEY_LOYALTY_TICKET)
            val expiration = getPreference(KEY_LOYALTY_TICKET_EXPIRATION)
            if (ticket.isNullOrEmpty() || !isValid(ticket, expiration)) {
                return ""
            }

            return ticket
        }
        set(value) {
            mLoyaltyTicket = value
            savePreference(KEY_LOYALTY_TICKET, value ?: "")
        }

    var earnOpportunities: MutableList<String>
        get() = mEarnOpportunities
        set(list) {
            mEarnOpportunities = list
        }

    fun getAPIHelper(): LoyaltyAPIHelper? = mAPIHelper

    /**
     * Stored as text; `isValid` later parses it as epoch milliseconds, so a non-numeric value
     * makes the ticket read as "".
     */
    fun setLoyaltyExpiration(value: String?) {
        savePreference(KEY_LOYALTY_TICKET_EXPIRATION, value ?: "")
    }

    private val LOYALTY_PREF_FILE = "Loyalty preferences file"
    private val KEY_LOYALTY_TICKET = "Loyalty ticket key"
    private val KEY_LOYALTY_TICKET_EXPIRATION = "Loyalty ticket expiration key"
    internal val KEY_LOYALTY_CLIENT_SEQ_NUM = "Loyalty Achievement client sequence number"
    /**
     * When this is null, no preference is read or written and `init` registers no listeners.
     */
    internal var mContext: Context? = context
    internal var mEarnOpportunities: MutableList<String> = ArrayList()
    /**
     * `SupervisorJob` keeps one failed submission or fetch from cancelling the other coroutines in
     * this scope.
     */
    private val scope =  CoroutineScope(Dispatchers.IO + SupervisorJob())

    /**
     * Guards the read-submit-increment of the sequence number so concurrent submissions cannot
     * reuse a value.
     */
    private val seqNumMutex = Mutex()

    private var mAPIHelper: LoyaltyAPIHelper? = null

    private var mBaseURL = baseURL

    /**
     * This block must stay below `mContext` and `mBaseURL`, because property initializers and
     * `init` run in declaration order.
     */
    init {
        mContext?.let { context ->
            DLog.v(TAG, "Initializing Loyalty API Helper Instance")
            mAPIHelper = LoyaltyAPIHelper.newInstance(mBaseURL, context)
            registerSSOEvents()
            DLog.v(TAG, "Register for Earn opportunities")
            registerReportEvents()
            registerServerActions()
        }
    }

    //Get preference for the given key
    internal fun getPreference(key: String): String? {
        // Returns "" for a key that was never saved and null only when there is no context.
        mContext?.let { context ->
            val pref = context.getSharedPreferences(LOYALTY_PREF_FILE, Context.MODE_PRIVATE)
            pref?.let { preference ->
                return preference.getString(key, "")
            }
        }

        return null
    }

    //Save preference for the given key
    internal fun savePreference(key: String, value: String) {
        mContext?.let { context ->
            val pref = context.getSharedPreferences(LOYALTY_PREF_FILE, Context.MODE_PRIVATE)
            pref?.let { preference -> preference.edit()?.putString(key, value)?.apply() }
        }
    }

    //Remove preference for the given key
    private fun removePreference(key: String) {
        mContext?.let { context ->
            val pref = context.getSharedPreferences(LOYALTY_PREF_FILE, Context.MODE_PRIVATE)
            pref?.let { preference -> preference.edit()?.remove(key)?.apply() }
        }
    }

    /**
     * Worked case: expiration "abc" throws on `toLong` and gives false. An expiration equal to the
     * current millis also gives false, because it must be strictly later.
     */
    private fun isValid(ticket: String?, loyaltyExpiration: String?): Boolean {
        //Is ticket or expiration empty
        if (ticket.isNullOrEmpty() || loyaltyExpiration.isNullOrEmpty()) {
            return false
        }

        //Is expiration not a long value?
        var currentExpiration: Long
        try {
            currentExpiration = loyaltyExpiration.toLong()
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }

        //Is the expiration value not after the current time in the system?
        if (currentExpiration <= System.currentTimeMillis()) {
            return false
        }

        return true
    }

    //Register for SSO events
    private fun registerSSOEvents() {
        // A login triggers a ticket check. A logout wipes the stored ticket, expiration and
        // sequence number.
        RxBus.getInstance().register(UserSSOEvent::class.java) { userSSOEvent ->
            when(userSSOEvent.loggedIn) {
                true -> {
                    //User logged in, fetch a new ticket if needed
                    fetchNewTicket()
                }
                false -> {
                    clearLoyaltyPreferences()
                }
            }
        }
    }

    //Clear preferences
    private fun clearLoyaltyPreferences() {
        // After this, the next submission starts again from sequence number "0".
        removePreference(KEY_LOYALTY_TICKET)
        removePreference(KEY_LOYALTY_TICKET_EXPIRATION)
        removePreference(KEY_LOYALTY_TICKET)
        removePreference(KEY_LOYALTY_CLIENT_SEQ_NUM)
    }

    //Fetch new ticket if the stored one is empty or invalid
    private fun fetchNewTicket() {
        // Goes through the singleton, so this throws if `initialize` has not yet assigned
        // `sInstance`.
        val ticket = getInstance().loyaltyTicket
        scope.launch(CoroutineExceptionHandler { _, error ->
            error.printStackTrace()
        })
        {

            // The ticket is read before the coroutine starts, so this check sees the stored state
            // at the moment of login. A valid stored ticket skips the ticket fetch.
            if (!ticket.isNullOrEmpty()) {
                //TODO: Validate ticket and check fetch again if need be
                DLog.v(TAG, "Ticket is valid")
                // Empties the list, so `shouldTrackEvent` rejects every app action until the list
                // is replaced.
                mEarnOpportunities = ArrayList()
                LoyaltyRequestUtil.getActiveEarnEvents(mContext)
                return@launch
            }

            DLog.v(TAG, "Fetch new loyalty ticket, previous ticket is invalid or empty")
            // Without a cached access ticket, the coroutine ends here, and no events are posted
            // and no earn opportunities are requested.
            val authTicket = BelravelAccountManager.getCachedAccessTicket() ?: return@launch  //No valid auth ticket
            val newTicket = LoyaltyRequestUtil.getLoyaltyTicket(authTicket)
            DLog.v(TAG, "Loyalty ticket fetched, empty: " + newTicket.isNullOrEmpty())
            // These posts reach this manager's own `registerReportEvents` subscriber and are
            // filtered against the current `mEarnOpportunities`, which are requested only after
            // the posts.
            RxBus.getNamedInstance("LOYALTY_BUS").post(LoyaltyReportEvent(
                RequirementAction.ACTION_LOGIN
            ))
            RxBus.getNamedInstance("LOYALTY_BUS").post(
                LoyaltyReportEvent(
                RequirementAction.ACTION_ENROLL_BONUS
            ))
            //Get Active Earn Opportunities
            DLog.v("Loyalty|Config", "Get Earn opportunities")
            LoyaltyRequestUtil.getActiveEarnEvents(mContext)
        }
    }

    //Check whether the event is one of the active earn opportunities
    private fun shouldTrackEvent(event: String?): Boolean {
        // True only for a non-empty action whose lowercase form is in the list. For example,
        // "Login" needs "login" to be present. Lowercasing uses the device's default locale.
        return !(event.isNullOrEmpty() || !mEarnOpportunities.contains(event.lowercase(Locale.getDefault())))
    }

    //Report event if submitted on app flow based on requirement and action
    private fun registerReportEvents() {
        // The raw event name is mapped through `RequirementAction` before filtering, so only
        // mapped, active actions are submitted.
        RxBus.getNamedInstance("LOYALTY_BUS").register(LoyaltyReportEvent::class.java) { event ->
            mContext?.let { context ->
                val action = RequirementAction.getRequirementAction(context, event.event)
                val data = event.additionalParameters
                DLog.v(TAG, "Received an activity event $action")
                if (!action.isNullOrEmpty() && shouldTrackEvent(action)) {
                    submitEvent(action, data)
                }
            }
        }
    }

    //Report event if submitted on server side
    private fun registerServerActions() {
        // Unlike app events, server actions skip the earn-opportunity filter and are submitted
        // whenever the name is non-empty.
        RxBus.getNamedInstance("LOYALTY_BUS").register(LoyaltyReportServerAction::class.java) { event ->
            mContext?.let { _ ->
                val action = event.event
                val data = event.additionalParameters
                DLog.v(TAG, "Received a server action $action")
                if (!action.isNullOrEmpty()) {
                    submitEvent(action, data)
                }
            }
        }
    }

    //Submit earn event and advance the client sequence number
    private fun submitEvent(
        action: String,
        data: Map<String, String>
    ) {
        scope.launch(CoroutineExceptionHandler{_, error ->
            error.printStackTrace()
        }){
            DLog.v(TAG, "Submit earn event $action")
            seqNumMutex.withLock {
            // A missing key reads as "" and falls back to "0". For example, a stored "4" submits
            // with "4" and then saves "5".
            val sequenceNumber = getPreference(KEY_LOYALTY_CLIENT_SEQ_NUM)?.takeIf { it.isNotBlank() } ?: "0"
            // The increment below runs only after this call returns. If it throws, the handler
            // prints the error, `withLock` releases the mutex, and the number is not advanced.
            LoyaltyRequestUtil.submitEarnEvent(sequenceNumber, action, data)
            val nextSequenceNum = sequenceNumber.toInt() + 1
            savePreference(KEY_LOYALTY_CLIENT_SEQ_NUM, nextSequenceNum.toString())
            }
        }
    }

    companion object {

        /**
         * Each `initialize` call builds a new manager and replaces this reference.
         */
        private var sInstance: LoyaltyManager? = null

        @JvmStatic
        fun initialize(context: Context?, baseURL: String) {
            sInstance = LoyaltyManager(context, baseURL)
            DLog.v(TAG, "Loyalty Instance Initialized")

            //User is logged in? get Earn opportunities
            if (BelravelAccountManager.isUserAuthenticated()) {
                DLog.v("Loyalty|Config", "Get Earn opportunities")
                LoyaltyRequestUtil.getActiveEarnEvents(context)
            }
        }

        @JvmStatic
        fun getInstance(): LoyaltyManager {
            // Fails fast until `initialize` has been called.
            return sInstance ?: throw IllegalStateException("Loyalty Manager not initialized")
        }

    }
}
