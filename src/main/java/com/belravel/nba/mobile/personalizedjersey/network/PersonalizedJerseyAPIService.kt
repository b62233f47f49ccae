/*
 * Declares the suspend Retrofit endpoints for templates, sign-on tickets and template rendering.
 * Each returns a Response, so HTTP errors arrive as values that ErrorUtils.parseError can read.
 */
package com.belravel.nba.mobile.personalizedjersey.network

import com.belravel.nba.mobile.personalizedjersey.model.jerseytemplate.SubmitTemplate
import com.belravel.nba.mobile.personalizedjersey.model.jerseytemplate.TemplateResponse
import com.belravel.nba.mobile.personalizedjersey.model.ticket.TicketRequest
import com.belravel.nba.mobile.personalizedjersey.model.ticket.TicketResponse

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

interface PersonalizedJerseyAPIService {

    /**
     * encoded = true keeps slashes in path unescaped, so a multi-segment path is resolved against
     * the base URL.
     */
    @GET("{path}")
    suspend fun getTemplates(
        @Path(value = "path", encoded = true) path: String
    ): Response<TemplateResponse>

    /**
     * The leading slash resolves this path, like the render path below, from the host root,
     * ignoring any path in the base URL.
     */
    @POST("/rest-common/signon/ticket")
    suspend fun getTicket(
        @Body ticketRequest: TicketRequest
    ): Response<TicketResponse>

    @POST("/wallpaper/templates/{id}/render")
    suspend fun submitTemplate(
        @Path("id") id: String,
        @Body request: SubmitTemplate
    ): Response<TemplateResponse>

}
