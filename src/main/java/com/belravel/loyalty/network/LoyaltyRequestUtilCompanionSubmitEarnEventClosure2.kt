/*
 * Builds a SubmitEarnEventRequest with one log segment and submits it through the shared
 * LoyaltyRequestUtil instance as a suspending block. The segment's entry carries tags built from
 * the action and optional params, and its metadata carries the app id, the advertising id and the
 * numeric sequence number. The result is the SubmitEarnEventResponse on success and the parsed
 * error object otherwise. It is null, with no request sent, when sInstance is null.
 */
package com.belravel.loyalty.network

import com.belravel.common.android.analytics.AnalyticsManager
import com.belravel.common.android.util.DLog
import com.belravel.loyalty.model.achievement.RequirementActionEntry
import com.belravel.loyalty.model.achievement.RequirementActionMetadata
import com.belravel.loyalty.model.achievement.RequirementActionSegment
import com.belravel.loyalty.model.achievement.RequirementActionTag
import com.belravel.loyalty.model.achievement.SubmitEarnEventRequest
import com.belravel.loyalty.model.achievement.SubmitEarnEventResponse
import com.belravel.loyalty.model.result.ErrorUtils
import com.belravel.nba.mobile.util.config.Config
import kotlinx.coroutines.CoroutineScope

internal class LoyaltyRequestUtilCompanionSubmitEarnEventClosure2(
    private val action: String,
    private val params: Map<String, String>?,
    private val clientSeqNum: String
) : suspend (CoroutineScope) -> Any? {

    override suspend fun invoke(scope: CoroutineScope): Any? {
        // Local copies, so the builders below don't resolve these to their own properties
        val action = this.action
        val params = this.params
        val clientSeqNum = this.clientSeqNum
        return LoyaltyRequestUtil.sInstance?.submitEarnEvent(true, SubmitEarnEventRequest().apply {
            logSegments.add(RequirementActionSegment().apply {
                logEntry = RequirementActionEntry().apply {
                    // The tag list always starts with a "name" tag holding the action, and one tag
                    // is appended for each param entry. For example, action "watch" with params
                    // {team=home} gives [(name, watch), (team, home)].
                    mutableListOf<RequirementActionTag>().apply {
                        add(RequirementActionTag().apply {
                            this.action = action
                            key = "name"
                        })
                        // With null or empty params, only the "name" tag is sent.
                        params?.let {
                            if (it.isNotEmpty()) {
                                it.forEach {
                                    // this@apply is the tag list being built, since forEach gives
                                    // its lambda no receiver. For each param tag, the value goes
                                    // into action and the entry key goes into key.
                                    this@apply.add(RequirementActionTag().apply {
                                        this.action = it.value
                                        key = it.key
                                    })
                                }
                            }
                        }
                    }.also {
                        logTags.addAll(it)
                    }
                }
                logMetadata = RequirementActionMetadata().apply {
                    appId = Config.APP_ID
                    installId = AnalyticsManager.advertisingId
                    // toInt throws NumberFormatException if clientSeqNum is not a decimal integer,
                    // so the request is never built for such input.
                    this.clientSeqNum = clientSeqNum.toInt()
                }
            })
        })?.let {
            // A successful status counts only with a non-null body; otherwise the response is
            // parsed as an error.
            when (it.isSuccessful && it.body() != null) {
                true -> {
                    DLog.v("LoyaltyRequestUtil", "Success submitting earn event")
                    (it.body() as SubmitEarnEventResponse)
                }
                false -> {
                    val errorResponse = ErrorUtils.parseError(it)
                    DLog.e("LoyaltyRequestUtil", "Error submitting earn event ${errorResponse.mCode} title ${errorResponse.mTitle} message ${errorResponse.mMessage}")
                    errorResponse
                }
            }
        }
    }
}
