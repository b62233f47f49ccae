/*
 * Wraps three network calls for the personalized jersey feature as suspend functions that run on
 * the IO dispatcher. Each uses the API service held in sInstance and returns early with an empty
 * string or null when it is absent. Ticket and template results are stored on the
 * PersonalizedJerseyManager singleton, and stored templates are returned instead of calling the
 * network again. On failure the two Any? functions return the parsed error object rather than
 * null, so callers must check which type they received.
 */
package com.belravel.nba.mobile.personalizedjersey.network

import com.belravel.common.android.util.DLog
import com.belravel.nba.mobile.personalizedjersey.PersonalizedJerseyManager
import com.belravel.nba.mobile.personalizedjersey.model.jerseytemplate.SubmitTemplate
import com.belravel.nba.mobile.personalizedjersey.model.result.ErrorUtils
import com.belravel.nba.mobile.personalizedjersey.model.ticket.TicketRequest

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PersonalizedJerseyRequestUtil {
    companion object {
        private const val TAG = "PersonalizedJerseyRequestUtil"

        /**
         * Resolved once, when the companion object is first used; if the manager or its helper is
         * null at that moment it stays null, and every call below returns early unless module code
         * reassigns it.
         */
        internal var sInstance: PersonalizedJerseyAPIService? =
            PersonalizedJerseyManager.getInstance()?.getAPIHelper()?.getAPIService()

        suspend fun getTicket(authToken: String?): String {
            return withContext(Dispatchers.IO) {
                // A null or empty token returns "" without a request, the same value as a failed
                // request, so callers cannot tell the two cases apart.
                if (authToken.isNullOrEmpty()) {
                    return@withContext ""
                }
                val api = sInstance ?: return@withContext ""
                val request = TicketRequest(authToken)
                val response = api.getTicket(request)
                val ticketResponse = response.body()
                if (response.isSuccessful && ticketResponse != null) {
                    val ticket = ticketResponse.ticket
                    DLog.v(TAG, "Success getting ticket")
                    // Ticket and expiry are written to the manager before returning, so later code
                    // can read them without calling this again.
                    PersonalizedJerseyManager.getInstance()?.ticket = ticket
                    PersonalizedJerseyManager.getInstance()?.ticketExpiration = ticketResponse.expireTime
                    ticket
                } else {
                    val error = ErrorUtils.parseError(response)
                    DLog.e(TAG, "Error getting ticket " + error.mCode + " title " + error.mTitle + " message " + error.mMessage)
                    ""
                }
            }
        }

        suspend fun getTemplates(path: String): Any? {
            return withContext(Dispatchers.IO) {
                val api = sInstance ?: return@withContext null
                // Templates are fetched once and then served from the manager's cache
                if (PersonalizedJerseyManager.getInstance()?.templateResponse != null) {
                    DLog.v(TAG, "Getting cached templates")
                    PersonalizedJerseyManager.getInstance()?.templateResponse
                } else {
                    val response = api.getTemplates(path)
                    val templateResponse = response.body()
                    if (response.isSuccessful && templateResponse != null) {
                        DLog.v(TAG, "Success getting templates")
                        PersonalizedJerseyManager.getInstance()?.templateResponse = templateResponse
                        templateResponse
                    } else {
                        val error = ErrorUtils.parseError(response)
                        DLog.e(TAG, "Error getting templates " + error.mCode + " title " + error.mTitle + " message " + error.mMessage)
                        // Errors are returned, not stored, so the next call retries the request.
                        error
                    }
                }
            }
        }

        suspend fun submitTemplateSelection(id: String, name: String, number: String): Any? {
            return withContext(Dispatchers.IO) {
                val api = sInstance ?: return@withContext null
                // Unlike templates, the submission result is not stored on the manager; each call
                // sends a new request.
                val submitTemplate = SubmitTemplate(name, number)
                val response = api.submitTemplate(id, submitTemplate)
                val templateResponse = response.body()
                if (response.isSuccessful && templateResponse != null) {
                    DLog.v(TAG, "Success submitting selected template")
                    templateResponse
                } else {
                    val error = ErrorUtils.parseError(response)
                    DLog.e(TAG, "Error submitting template "
                            + error.mCode + " title " + error.mTitle + " message " + error.mMessage)
                    error
                }
            }
        }
    }
}
