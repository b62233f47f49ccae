/*
 * Retrofit endpoints for survey feedback and sign-on tickets; each suspends and returns the raw
 * Response, so error codes come back instead of throwing.
 */
package com.belravel.nba.mobile.survey.network

import com.belravel.nba.mobile.survey.model.feedback.FeedbackResponse
import com.belravel.nba.mobile.survey.model.feedback.SubmitFeedbackRequest
import com.belravel.nba.mobile.survey.model.ticket.FeedbackTicketRequest
import com.belravel.nba.mobile.survey.model.ticket.FeedbackTicketResponse

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

interface SurveyAPIService {
    @GET("{path}")
    suspend fun getFeeback(@Path(value = "path", encoded = true) path: String): retrofit2.Response<FeedbackResponse>

    /**
     * A leading slash resolves against the host root, ignoring any path in the base URL.
     */
    @POST("/rest-common/signon/ticket")
    suspend fun getTicket(@Body ticketRequest: FeedbackTicketRequest): retrofit2.Response<FeedbackTicketResponse>

    @POST("/v2/feedback/{id}")
    suspend fun submitFeedback(@Path("id") id: String, @Body request: SubmitFeedbackRequest): retrofit2.Response<FeedbackResponse>
}
