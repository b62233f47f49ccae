/*
 * There is one process-wide instance, replaced on each initialize call and null before the first.
 * With a null context there is no API helper and no preferences, so every read returns null or
 * empty and every write is dropped. The ticket, its expiration and the answered ids are stored as
 * strings in a private preferences file and read fresh on each call.
 */
package com.belravel.nba.mobile.survey

import android.content.Context
import com.belravel.common.android.util.DLog
import com.belravel.nba.mobile.survey.network.SurveyAPIHelper

private const val TAG = "SurveyManager"

/**
 * Holds the survey API helper, the survey ticket and the ids of the surveys the user has answered.
 * Config calls initialize with media_base_url.
 */
class SurveyManager private constructor(context: Context?, baseURL: String) {

    private val SURVEY_PREF_FILE = "Survey preferences file"
    private val KEY_SURVEY_TICKET = "Survey ticket key"
    private val KEY_SURVEY_TICKET_EXPIRATION = "Survey ticket expiration key"
    private val KEY_SURVEY_FEEDBACK_IDS = "Survey completed feedback ids key"

    private var mContext: Context? = context
    private var mAPIHelper: SurveyAPIHelper? = null

    init {
        mContext?.let { context ->
            DLog.v(TAG, "Initializing Survey API Helper Instance")
            mAPIHelper = SurveyAPIHelper.newInstance(baseURL, context)
        }
    }

    fun getAPIHelper(): SurveyAPIHelper? = mAPIHelper

    /** The stored ticket while its expiration (epoch ms) is later than now, else null. */
    fun getSurveyTicket(): String? {
        val ticket = getPreferences()?.getString(KEY_SURVEY_TICKET, null)
        val expiration = getPreferences()?.getString(KEY_SURVEY_TICKET_EXPIRATION, null)
        if (ticket.isNullOrEmpty()) {
            return null
        }
        // A missing or non-numeric expiration counts as expired; setSurveyExpiration(null) stores
        // "", which toLongOrNull turns into null.
        val expirationTime = expiration?.toLongOrNull() ?: return null
        return if (expirationTime > System.currentTimeMillis()) ticket else null
    }

    fun setSurveyTicket(ticket: String?) {
        // A null ticket is stored as "", which getSurveyTicket treats as no ticket.
        getPreferences()?.edit()?.putString(KEY_SURVEY_TICKET, ticket ?: "")?.apply()
    }

    fun setSurveyExpiration(expiration: String?) {
        getPreferences()?.edit()?.putString(KEY_SURVEY_TICKET_EXPIRATION, expiration ?: "")?.apply()
    }

    /** Ids of the surveys already answered, in the order they were answered. */
    val selectedFeedbackIds: List<String>
        get() = getPreferences()?.getString(KEY_SURVEY_FEEDBACK_IDS, "")
            ?.split(",")?.filter { it.isNotEmpty() } ?: listOf()

    fun addFeedbacktoPrefs(id: String) {
        // Empty and already stored ids are skipped. For example, stored "7,9" plus "12" is saved
        // as "7,9,12", and adding "9" again changes nothing.
        if (id.isEmpty() || selectedFeedbackIds.contains(id)) {
            return
        }
        val ids = selectedFeedbackIds + id
        getPreferences()?.edit()?.putString(KEY_SURVEY_FEEDBACK_IDS, ids.joinToString(","))?.apply()
    }

    private fun getPreferences() = mContext?.getSharedPreferences(SURVEY_PREF_FILE, Context.MODE_PRIVATE)

    companion object {

        private var sInstance: SurveyManager? = null

        @JvmStatic
        fun initialize(context: Context?, baseURL: String) {
            sInstance = SurveyManager(context, baseURL)
            DLog.v(TAG, "Survey Instance Initialized")
        }

        @JvmStatic
        fun getInstance(): SurveyManager? = sInstance
    }
}
