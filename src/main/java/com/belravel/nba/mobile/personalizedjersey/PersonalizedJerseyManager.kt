/*
 * Holds one process-wide jersey state. The API helper is built from the base URL; the ticket
 * fields and the template response live only in memory; the chosen swatch, name, number and image
 * URL are kept in a private preferences file. getInstance returns null until initialize has run.
 * With a null context there is neither a helper nor preferences, so the getters return null and
 * saving skips storage.
 */
package com.belravel.nba.mobile.personalizedjersey

import android.content.Context
import com.belravel.common.android.util.DLog
import com.belravel.nba.mobile.personalizedjersey.model.jerseytemplate.TemplateResponse
import com.belravel.nba.mobile.personalizedjersey.network.PersonalizedJerseyAPIHelper

private const val TAG = "PersonalizedJerseyManager"

/**
 * Holds the jersey API helper, the jersey ticket, the cached templates and the user's saved
 * jersey (swatch, name, number, rendered image). Config calls initialize with jersey_base_url.
 */
class PersonalizedJerseyManager private constructor(context: Context?, baseURL: String) {

    /**
     * These strings are the file name and entry names on disk; changing one loses access to values
     * saved under the old one.
     */
    private val JERSEY_PREF_FILE = "Personalized jersey preferences file"
    private val KEY_SWATCH_ID = "Personalized jersey swatch id key"
    private val KEY_NAME = "Personalized jersey name key"
    private val KEY_NUMBER = "Personalized jersey number key"
    private val KEY_IMAGE_URL = "Personalized jersey image url key"

    private var mContext: Context? = context
    private var mAPIHelper: PersonalizedJerseyAPIHelper? = null

    var ticket: String? = null
    var ticketExpiration: String? = null
    var templateResponse: TemplateResponse? = null

    init {
        mContext?.let { context ->
            DLog.v(TAG, "Initializing Personalized Jersey API Helper Instance")
            mAPIHelper = PersonalizedJerseyAPIHelper.newInstance(baseURL, context)
        }
    }

    internal fun getAPIHelper(): PersonalizedJerseyAPIHelper? = mAPIHelper

    /**
     * Each getter reads the preferences afresh, so it reflects the latest save; before any save it
     * returns null.
     */
    fun getSelectedSwatchId(): String? = getPreferences()?.getString(KEY_SWATCH_ID, null)

    fun getSelectedName(): String? = getPreferences()?.getString(KEY_NAME, null)

    fun getSelectedNumber(): String? = getPreferences()?.getString(KEY_NUMBER, null)

    /** Stores the submitted jersey; the cached templates then show its rendered image. */
    fun saveSelectedJersey(swatchId: String, name: String, number: String, imageUrl: String) {
        // apply() updates the values in memory at once and writes them to disk in the background.
        getPreferences()?.edit()
            ?.putString(KEY_SWATCH_ID, swatchId)
            ?.putString(KEY_NAME, name)
            ?.putString(KEY_NUMBER, number)
            ?.putString(KEY_IMAGE_URL, imageUrl)
            ?.apply()
        // The cached response, if there is one, takes the new image URL as well, so it matches
        // what was just saved.
        templateResponse?.imageUrl = imageUrl
    }

    private fun getPreferences() = mContext?.getSharedPreferences(JERSEY_PREF_FILE, Context.MODE_PRIVATE)

    companion object {

        private var sInstance: PersonalizedJerseyManager? = null

        @JvmStatic
        fun initialize(context: Context?, baseURL: String) {
            // Replaces any earlier instance, dropping its ticket and cached templates.
            sInstance = PersonalizedJerseyManager(context, baseURL)
            DLog.v(TAG, "Personalized Jersey Instance Initialized")
        }

        @JvmStatic
        fun getInstance(): PersonalizedJerseyManager? = sInstance
    }
}
