/*
 * Reads and writes user profile values per segment through ProfileSegmentMethod, and downloads
 * country and state lists as JSON, with every method switching to Dispatchers.IO itself.
 * getProfile calls each segment in turn and flattens the matching profile values into one map
 * keyed by profile key. saveProfile writes a list of key-value pairs to one segment.
 * getCountryList and getStateList build a URL from string resources, fetch it with the cached
 * OkHttp client and parse the body with Gson. Failures are logged and yield an empty map or null
 * rather than an error.
 */
package com.belravel.nba.mobile.home.recycler.utils

import android.content.Context
import android.util.Log
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.belravel.common.android.network.OkConnectionFactory
import com.belravel.common.android.util.DLog
import com.belravel.common.android.util.KeyValuePair
import com.belravel.nba.bobcats.R
import com.belravel.nba.mobile.accounts.api.ProfileSegmentMethod
import com.belravel.nba.mobile.accounts.data.ProfileData
import com.belravel.nba.mobile.infogate.data.CountryData
import com.belravel.nba.mobile.infogate.data.InfoGateFieldData
import com.belravel.nba.mobile.infogate.data.StateData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Request

private const val TAG = "SSOFormNetworkHelper"

class CardSSOFormH16NetworkHelper(val coroutineScope: CoroutineScope) {
    /**
     * Makes one blocking request per entry of readSegmentMap, in the map's order. A key listed by
     * several segments keeps the value from the last one. For example, segment "s" listing
     * ["email"], with a field keyed "email" and no such value in the profile, gives {"email": ""}.
     * This method has no try/catch, so an exception from execute reaches the caller.
     */
    suspend fun getProfile(
        fields: List<InfoGateFieldData>?,
        readSegmentMap: Map<String, List<String>>
    ): Map<String, String> = withContext(Dispatchers.IO) {

        Log.d(TAG, "Fetching user profile data for segment")
        val profileMap = mutableMapOf<String, String>()

        readSegmentMap.forEach { (segment, infoGateKeyFromConfiguration) ->
            ProfileSegmentMethod(segment).execute().run {
                // Only HTTP 200 counts. Any other code logs and skips the segment, so its keys are
                // absent from the map rather than set to empty strings.
                if (ssoResponse.httpResponseCode == 200) {
                    resource.let { profileData ->
                        val profileDataObject = profileData as ProfileData
                        /*
                         * - For every configured field whose key is read by this segment, put the
                         *   profile value for that key into the profile map
                         * - A missing profile value is stored as an empty string
                         * */
                        //Only when the card configuration has fields
                        if(!fields.isNullOrEmpty()) {
                            fields.forEach {
                                // A field whose non-empty key is listed for this segment uses only
                                // that key. Otherwise its keys object is checked, so a field with
                                // both key and keys listed never adds its sub-keys.
                                if(!it.key.isNullOrEmpty() && infoGateKeyFromConfiguration.contains(it.key)) {
                                    profileMap[it.key!!] = profileDataObject[it.key]?.value ?: ""
                                } else it.keys?.let { keyObject ->
                                    if(!keyObject.country.isNullOrEmpty() && infoGateKeyFromConfiguration.contains(keyObject.country!!)) {
                                        profileMap[keyObject.country!!] = profileDataObject[keyObject.country]?.value ?: ""
                                    }
                                    if(!keyObject.state.isNullOrEmpty() && infoGateKeyFromConfiguration.contains(keyObject.state!!)) {
                                        profileMap[keyObject.state!!] = profileDataObject[keyObject.state]?.value ?: ""
                                    }
                                    if(!keyObject.city.isNullOrEmpty() && infoGateKeyFromConfiguration.contains(keyObject.city!!)) {
                                        profileMap[keyObject.city!!] = profileDataObject[keyObject.city]?.value ?: ""
                                    }
                                    if(!keyObject.zip.isNullOrEmpty() && infoGateKeyFromConfiguration.contains(keyObject.zip!!)) {
                                        profileMap[keyObject.zip!!] = profileDataObject[keyObject.zip]?.value ?: ""
                                    }
                                    if(!keyObject.street1.isNullOrEmpty() && infoGateKeyFromConfiguration.contains(keyObject.street1!!)) {
                                        profileMap[keyObject.street1!!] = profileDataObject[keyObject.street1]?.value ?: ""
                                    }
                                    if(!keyObject.street2.isNullOrEmpty() && infoGateKeyFromConfiguration.contains(keyObject.street2!!)) {
                                        profileMap[keyObject.street2!!] = profileDataObject[keyObject.street2]?.value ?: ""
                                    }
                                    if(!keyObject.section.isNullOrEmpty() && infoGateKeyFromConfiguration.contains(keyObject.section!!)) {
                                        profileMap[keyObject.section!!] = profileDataObject[keyObject.section]?.value ?: ""
                                    }
                                    if(!keyObject.row.isNullOrEmpty() && infoGateKeyFromConfiguration.contains(keyObject.row!!)) {
                                        profileMap[keyObject.row!!] = profileDataObject[keyObject.row]?.value ?: ""
                                    }
                                    if(!keyObject.seat.isNullOrEmpty() && infoGateKeyFromConfiguration.contains(keyObject.seat!!)) {
                                        profileMap[keyObject.seat!!] = profileDataObject[keyObject.seat]?.value ?: ""
                                    }
                                }

                            }
                        }

                    }
                } else {
                    Log.d(
                        TAG,
                        "User Profile data fetch failed with response code : " + ssoResponse.httpResponseCode
                    )
                }
            }
        }
        profileMap
    }

    /**
     * Returns the segment's ssoResponse on HTTP 200. On any other code, and on any caught
     * exception, it returns null, so callers cannot tell a rejected save from a failed request.
     */
    suspend fun saveProfile(
        segment: String,
        fields: ArrayList<KeyValuePair<*>>,
    ): Any? = withContext(Dispatchers.IO) {
        try {
            Log.d(TAG, "Saving user profile data for segment : $segment")
            ProfileSegmentMethod(segment, fields).execute().run {
                if (ssoResponse.httpResponseCode == 200) {
                    // Leaves the whole withContext block with the response, skipping the null
                    // below.
                    return@withContext ssoResponse
                } else {
                    Log.d(
                        TAG,
                        "Saving User Profile data failed with response code : " + ssoResponse.httpResponseCode
                    )
                }
            }
            null
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            Log.w(TAG, e)
            null
        }
    }

    /**
     * Parses the document at the URL in R.string.country_path. A non-2xx status, a missing body,
     * an exception or a null parse result all end at the final null.
     */
    suspend fun getCountryList(context: Context): CountryData? =
        withContext(Dispatchers.IO) {

            try {
                val url = context.resources.getString(R.string.country_path)
                Log.d(TAG, "Get country list")
                val response = OkConnectionFactory.getCachedClient().newCall(Request.Builder().url(url).build())
                    .execute()
                if (response.isSuccessful && response.body != null) {
                    val type = object : TypeToken<CountryData>() {}.type
                    // string() reads the whole body into memory. It can be consumed only once, so
                    // the text is kept for both logging and parsing.
                    val responseString = response.body!!.string()
                    DLog.v(TAG, "Country list response $responseString")

                    // Gson returns null for empty input, and that case falls through the let to
                    // the null below.
                    Gson().fromJson<CountryData>(
                        responseString,
                        type
                    )?.let {
                        return@withContext it
                    }
                } else {
                    Log.w(TAG, "Failed to fetch country data from: $url")
                }

            } catch (e: Exception) {
                e.printStackTrace()
                Log.w(TAG, e)
            }
            null
        }

    /**
     * Builds the URL by appending the country id and ".json" to R.string.state_path. For example,
     * countryId "US" gives "<state_path>US.json". The id is inserted without encoding.
     */
    suspend fun getStateList(countryId: String, context: Context): StateData? =
        withContext(Dispatchers.IO) {

            try {
                val url =
                    "${context.resources.getString(R.string.state_path)}${countryId}.json"
                Log.d(TAG, "Get state list")
                val response = OkConnectionFactory.getCachedClient().newCall(Request.Builder().url(url).build())
                    .execute()
                // The same checks as for the country list apply here: a 2xx status and a non-null
                // body.
                if (response.isSuccessful && response.body != null) {
                    val type = object : TypeToken<StateData>() {}.type
                    val responseString = response.body!!.string()
                    DLog.v(TAG, "State list response $responseString")

                    Gson().fromJson<StateData>(
                        responseString,
                        type
                    )?.let {
                        // Returns the parsed states. A null parse, like any failure above, ends at
                        // the final null.
                        return@withContext it
                    }
                } else {
                    Log.w(TAG, "Failed to fetch state data from: $url")
                }
            } catch (e: Exception) {
                e.printStackTrace()
                Log.w(TAG, e)
            }
            null
        }
}
