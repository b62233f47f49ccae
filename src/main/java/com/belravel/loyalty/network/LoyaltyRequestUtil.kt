/*
 * Wraps the loyalty REST service in suspend functions that switch to the IO dispatcher and mostly
 * return Any?, which the shown bodies fill with a response model, a LoyaltyAPIError or null, so
 * callers must type-check the result. The service is fetched once, when the companion initialises,
 * from LoyaltyManager's API helper and shared by every call. getActiveEarnEvents is the one
 * fire-and-forget path: it launches on the companion's own scope, loads the program, posts server
 * actions to a named RxBus, fills LoyaltyManager's earn-opportunity list, and falls back to a
 * string-array resource when that list is still empty.
 */
package com.belravel.loyalty.network

import android.content.Context
import android.util.Log

import com.belravel.common.android.util.DLog
import com.belravel.common.android.util.RxBus
import com.belravel.loyalty.LoyaltyManager
import com.belravel.loyalty.events.LoyaltyReportServerAction
import com.belravel.loyalty.model.auctions.AuctionBidRequest
import com.belravel.loyalty.model.program.LoyaltyHubProgram
import com.belravel.loyalty.model.result.ErrorUtils
import com.belravel.loyalty.model.result.LoyaltyAPIError
import com.belravel.loyalty.model.rewards.RewardRedeemRequest
import com.belravel.loyalty.model.rewards.TransferRewardRequest
import com.belravel.loyalty.model.rewards.TransferRewardResponse
import com.belravel.nba.bobcats.R

import java.util.Locale
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LoyaltyRequestUtil{
    companion object {
        /**
         * Stays null when LoyaltyManager or its API helper is missing at initialisation;
         * acceptReward, declineReward and claimReward then return null without sending a request.
         */
        internal var sInstance: LoyaltyAPIService? = null
        /**
         * SupervisorJob keeps one failing child from cancelling its siblings, and the IO
         * dispatcher suits blocking network work.
         */
        internal val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())

        init {
            // Runs once when the companion is initialised; nothing else in this class reads the
            // helper again.
            LoyaltyManager.getInstance()?.getAPIHelper().let { helper -> sInstance = helper?.getAPIService() }
        }

        /**
         * Only this wrapper has a typed String? result; the other wrappers return Any?.
         */
        suspend fun getLoyaltyTicket(authToken: String): String? = withContext(Dispatchers.IO, LoyaltyRequestUtilCompanionGetLoyaltyTicketClosure2(authToken))

        suspend fun getLoyaltyProgram(): Any? = withContext(Dispatchers.IO, LoyaltyRequestUtilCompanionGetLoyaltyProgramClosure2())

        suspend fun getLoyaltyAuctions(): Any? = withContext(Dispatchers.IO, LoyaltyRequestUtilCompanionGetLoyaltyAuctionsClosure2())

        suspend fun redeemVoucher(code: String): Any? = withContext(Dispatchers.IO, LoyaltyRequestUtilCompanionRedeemVoucherClosure2(code))

        @JvmStatic
        fun getActiveEarnEvents(context: Context?) {
            //If the earn opportunities list is null or empty go ahead and fetch them
            if (LoyaltyManager.getInstance()?.earnOpportunities.isNullOrEmpty()) {
                // Exceptions in the launched block are only printed, so the caller of
                // getActiveEarnEvents never sees them.
                val errorHandler = CoroutineExceptionHandler { _, exception ->
                    exception.printStackTrace()
                }
                scope.launch(errorHandler) {
                    DLog.v("LoyaltyRequestUtil", "Fetch earn opportunities that need to be tracked")
                    getLoyaltyProgram().apply {
                        this?.let {
                            // An error result skips the program handling, but the resource
                            // fallback below still runs.
                            if (it is LoyaltyAPIError) {
                                Log.e("LoyaltyRequestUtil", "Error fetching earn opportunities ${it.mCode} ${it.mTitle} ${it.mMessage}")
                            } else {
                                (it as LoyaltyHubProgram).serverActions?.takeIf { sa -> !sa.isNullOrEmpty() }?.apply {
                                    // Each server action is posted as its own
                                    // LoyaltyReportServerAction on the bus named LOYALTY_BUS.
                                    this.forEach {  sa ->
                                        RxBus.getNamedInstance("LOYALTY_BUS").post(LoyaltyReportServerAction(sa.requirementAction))
                                    }
                                    DLog.v("LoyaltyRequestUtil", "Fetch server actions that need to be tracked " + it.serverActions?.size)
                                }
                                it.earnRequirements.forEach {
                                    // Names are lowercased with the default locale, so
                                    // "ShareArticle" becomes "sharearticle"; if earnOpportunities
                                    // is null, the safe call adds nothing and the fallback below
                                    // takes over.
                                    LoyaltyManager.getInstance()?.earnOpportunities?.add(it.actionName.lowercase(Locale.getDefault()))
                                }
                            }
                        }
                    }

                    // Reached after an error, a null result, an empty requirement list or a null
                    // earn-opportunity list.
                    if (LoyaltyManager.getInstance()?.earnOpportunities.isNullOrEmpty()) {
                        //Fill earnOpportunities with event names defined in config
                        context?.let {
                            // Replaces the list with a new mutable copy of the resource array;
                            // skipped when context is null.
                            LoyaltyManager.getInstance()?.earnOpportunities =  context?.resources!!.getStringArray(R.array.earn_opportunities_list).toMutableList()
                        }
                    }
                    DLog.v("LoyaltyRequestUtil", "Earn opportunities events: " + LoyaltyManager.getInstance()?.earnOpportunities?.size)
                    DLog.v("LoyaltyRequestUtil", "Cancel Scope")
                    // Cancels the whole shared scope, not just this coroutine.
                    scope.cancel()
                }

            }
        }

        suspend fun submitEarnEvent(clientSeqNum: String, action: String, params: Map<String, String>?): Any? = withContext(Dispatchers.IO, LoyaltyRequestUtilCompanionSubmitEarnEventClosure2(action, params, clientSeqNum))

        suspend fun getReward(id: String): Any? = withContext(Dispatchers.IO, LoyaltyRequestUtilCompanionGetRewardClosure2(id))

        suspend fun redeemReward(id: String, request: RewardRedeemRequest): Any? = withContext(Dispatchers.IO, LoyaltyRequestUtilCompanionRedeemRewardClosure2(id, request))

        suspend fun transferReward(id: String, timestamp: Long, request: TransferRewardRequest): Any? = withContext(Dispatchers.IO, LoyaltyRequestUtilCompanionTransferRewardClosure2(id, timestamp, request))

        suspend fun retractReward(id: String, timestamp: Long, transferId: String?): Any? = withContext(Dispatchers.IO, LoyaltyRequestUtilCompanionRetractRewardClosure2(id, timestamp, transferId))

        suspend fun acceptReward(id: String, timestamp: Long, transferId: String?): Any? = withContext(Dispatchers.IO) {
            sInstance?.let {
                val request = it.acceptReward(id, timestamp, transferId)
                // The cast targets a nullable type, so an empty body yields null instead of
                // throwing.
                val transferResponse = request.body() as TransferRewardResponse?
                if (request.isSuccessful && transferResponse != null) {
                    DLog.v("LoyaltyRequestUtil", "Success accepting reward ")
                    transferResponse
                } else {
                    // Reached on a non-2xx status or on a 2xx with no body; the parsed error is
                    // cast to LoyaltyAPIError, logged, and returned as the result.
                    val error = ErrorUtils.parseError(request) as LoyaltyAPIError
                    DLog.e("LoyaltyRequestUtil", "Error accepting reward ${error.mCode} title ${error.mTitle} message ${error.mMessage}" )
                    error
                }
            }

        }

        /**
         * Same success and error handling as acceptReward, but against the decline call; it
         * returns null when sInstance is null.
         */
        suspend fun declineReward(id: String, timestamp: Long, transferId: String?): Any? = withContext(Dispatchers.IO) {
            sInstance?.let {
                val request = it.declineReward(id, timestamp, transferId)
                val transferResponse = request.body() as TransferRewardResponse?
                if (request.isSuccessful && transferResponse != null) {
                    DLog.v("LoyaltyRequestUtil", "Success declining reward ")
                    transferResponse
                } else {
                    val error = ErrorUtils.parseError(request) as LoyaltyAPIError
                    DLog.e("LoyaltyRequestUtil", "Error declining reward ${error.mCode} title ${error.mTitle} message ${error.mMessage}" )
                    error
                }
            }
        }

        /**
         * Same shape as acceptReward without a transferId, so a claim is identified only by id and
         * timestamp.
         */
        suspend fun claimReward(id: String, timestamp: Long): Any? = withContext(Dispatchers.IO) {
            sInstance?.let {
                val request = it.claimReward(id, timestamp)
                val transferResponse = request.body() as TransferRewardResponse?
                if (request.isSuccessful && transferResponse != null) {
                    DLog.v("LoyaltyRequestUtil", "Success claiming reward ")
                    transferResponse
                } else {
                    val error = ErrorUtils.parseError(request) as LoyaltyAPIError
                    DLog.e("LoyaltyRequestUtil", "Error claiming reward ${error.mCode} title ${error.mTitle} message ${error.mMessage}" )
                    error
                }
            }
        }

        /**
         * The bid is passed whole to the block run on the IO dispatcher, and the result comes back
         * untyped.
         */
        suspend fun submitAuctionBid(bidRequest: AuctionBidRequest): Any? = withContext(Dispatchers.IO, LoyaltyRequestUtilCompanionSubmitAuctionBidClosure2(bidRequest))
    }
}
