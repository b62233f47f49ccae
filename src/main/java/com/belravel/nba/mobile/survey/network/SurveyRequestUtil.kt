/*
 * Wraps the survey API calls for fetching a ticket, loading survey data and submitting chosen
 * answers, each run on the IO dispatcher inside a coroutine. All three use the shared service in
 * sInstance and return a fallback instead of calling out when it is missing. A successful
 * getTicket also saves the ticket and its expiry into SurveyManager. Failed responses are parsed
 * by FeedbackErrorUtils and logged, and the other two methods return that error object in place of
 * the body, so callers must check the result's type.
 */
package com.belravel.nba.mobile.survey.network

import com.belravel.common.android.util.DLog
import com.belravel.nba.mobile.survey.SurveyManager
import com.belravel.nba.mobile.survey.model.feedback.SubmitChoice
import com.belravel.nba.mobile.survey.model.feedback.SubmitFeedbackRequest
import com.belravel.nba.mobile.survey.model.result.FeedbackErrorUtils
import com.belravel.nba.mobile.survey.model.ticket.FeedbackTicketRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SurveyRequestUtil {

    companion object {

        private const val TAG = "SurveyRequestUtil"

        /**
         * Read once, when the companion object is first used; if SurveyManager or its helper is
         * not ready then, it stays null until reassigned, and every call below returns its
         * fallback.
         */
        internal var sInstance: SurveyAPIService? = SurveyManager.getInstance()?.getAPIHelper()?.getAPIService()

        suspend fun getTicket(authToken:String?) : String {

            return withContext(Dispatchers.IO) {
                // A null or empty token yields an empty string without any request, the same value
                // returned on failure.
                if (authToken.isNullOrEmpty())
                    return@withContext ""

                val surveyService = sInstance ?: return@withContext ""

                val requestBody = FeedbackTicketRequest(authToken)

                // call request
                val response = surveyService.getTicket(requestBody)
                val feedbackTicketResponse = response.body()

                if (response.isSuccessful && feedbackTicketResponse != null) {
                    DLog.v(TAG, "Success getting ticket")
                    // Stores the ticket and expiry before returning them; a null manager skips the
                    // saving, but the ticket is still returned.
                    SurveyManager.getInstance()?.setSurveyTicket(feedbackTicketResponse.ticket)
                    SurveyManager.getInstance()?.setSurveyExpiration(feedbackTicketResponse.expireTime)
                    return@withContext feedbackTicketResponse.ticket
                }else{
                    val errorResponse = FeedbackErrorUtils.parseError(response)
                    DLog.e(TAG, "Error getting ticket ${errorResponse.mCode} title ${errorResponse.mTitle} message ${errorResponse.mMessage}")
                }

                return@withContext ""
            }
        }


        suspend fun getSurveyData(path: String) : Any? {
            return withContext(Dispatchers.IO) {
                val surveyService = sInstance ?: return@withContext null
                val response = surveyService.getFeeback(path)
                val feedbackResponse = response.body()

                if (response.isSuccessful && feedbackResponse != null) {
                    DLog.v(TAG, "Success getting feedback")
                    return@withContext feedbackResponse
                } else {
                    val errorResponse = FeedbackErrorUtils.parseError(response)
                    DLog.e(TAG, "Error getting feedback ${errorResponse.mCode} title ${errorResponse.mTitle} message ${errorResponse.mMessage}")
                    // The parsed error is returned in place of the body, which is why the return
                    // type is Any?.
                    return@withContext errorResponse
                }
            }
        }

        suspend fun submitSurveyFeedback(id: String, choices: List<String>?) : Any? {
            return withContext(Dispatchers.IO) {
                // The service check comes first, so with no service the result is null even for
                // empty choices; otherwise null or empty choices return Unit.
                val surveyService = sInstance ?: return@withContext null
                if (choices.isNullOrEmpty()) {
                    return@withContext Unit // nothing to submit
                }
                val submitFeedbackRequest = SubmitFeedbackRequest()
                // Each id becomes one SubmitChoice, so ["a", "b"] adds two entries with choiceId
                // "a" and "b"; the safe call adds nothing if the request's list is null.
                for (choice in choices) {
                    val submitChoice = SubmitChoice().also {
                        it.choiceId = choice
                    }
                    submitFeedbackRequest.choices?.add(submitChoice)
                }
                val response = surveyService.submitFeedback(id, submitFeedbackRequest)
                val feedbackResponse = response.body()

                if (response.isSuccessful && feedbackResponse != null) {
                    DLog.v(TAG, "Success submitting feedback")
                    return@withContext feedbackResponse
                } else {
                    val errorResponse = FeedbackErrorUtils.parseError(response)
                    DLog.e(TAG, "Error submitting feedback ${errorResponse.mCode} title ${errorResponse.mTitle} message ${errorResponse.mMessage}")
                    return@withContext errorResponse
                }
            }
        }
    }

}
