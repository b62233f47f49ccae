/*
 * Plain nullable holder for the SportsXR login settings, read when building the login URL and
 * request headers.
 */
package com.dranotix.presencesdk.login

data class SportsXRServiceSettings(
    val consumerKey: String?,
    val tenantId: String?,
    val redirectScheme: String?,
    val scope: String?,
    val host: String?,
    val cookieName: String?
)
