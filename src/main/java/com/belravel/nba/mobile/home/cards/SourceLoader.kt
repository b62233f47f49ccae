package com.belravel.nba.mobile.home.cards

import android.content.Context
import android.util.Log
import com.belravel.common.android.xml.Node
import com.belravel.loyalty.model.program.LoyaltyHubProgram
import com.belravel.loyalty.network.LoyaltyRequestUtil
import com.belravel.nba.mobile.accounts.BelravelAccountManager
import com.belravel.nba.mobile.accounts.api.CombinedProfileGETMethod
import com.belravel.nba.mobile.accounts.api.PromotionsTicketRequest
import com.belravel.nba.mobile.accounts.data.ProfileData
import com.belravel.nba.mobile.c2dm.BetterC2DMManager
import com.belravel.nba.mobile.c2dm.NotificationTags
import com.belravel.nba.mobile.home.cards.Card.ContentType
import com.belravel.nba.mobile.media.cache.SavedMediaCache
import com.belravel.nba.mobile.messagecentre.MessageCache
import com.belravel.nba.mobile.personalizedjersey.model.jerseytemplate.TemplateResponse
import com.belravel.nba.mobile.personalizedjersey.network.PersonalizedJerseyRequestUtil
import com.belravel.nba.mobile.settings.application.HiddenSettingsActivity
import com.belravel.nba.mobile.survey.model.feedback.FeedbackResponse
import com.belravel.nba.mobile.survey.network.SurveyRequestUtil
import com.belravel.nba.mobile.util.config.Config
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private const val TAG = "SourceLoader"

/**
 * Handles the actual fetching of content from various sources
 */
class SourceLoader(val dataConverter: DataConverter) {

    /**
     * Fetches content data from a specified path and converts it into a list of objects.
     *
     * This method handles both authentication-gated and public data sources:
     * - For authentication-gated content, it checks user authentication and retrieves data accordingly
     * - For public content, it fetches data from the specified URL
     *
     * @param path The URL path to fetch the data from
     * @param contentType The type of content to fetch (determines data conversion)
     * @return A list of processed content items, may be empty if fetch fails or user isn't authorized
     */
    suspend fun fetchDataFromNetwork(path: String, contentType: ContentType): List<Any> {

        // Content types in the auth-gated set are routed to their own fetchers. Every other type
        // goes through the generic loader on the IO dispatcher.
        return if (isAuthGatedCard(contentType)) {
            getAuthGatedData(path, contentType)
        } else return withContext(Dispatchers.IO) {
            loadNetworkData(path, this@SourceLoader, contentType)
        }
    }

    /**
     * Maps each content type to the base URL its path is resolved against. MemberInfo and
     * TicketSeats both use the sign-on URL, and unlisted types use the general base URL.
     */
    fun getBaseUrlByContentType(contentType: ContentType): String {
        return when (contentType) {
            ContentType.TopCategory -> Config.getCardsBaseUrl()
            ContentType.SSOForm -> Config.BASE_CONFIG_URL
            ContentType.Survey -> Config.MEDIA_URL
            ContentType.MemberInfo -> Config.SIGN_ON_URL
            ContentType.PicksActivity -> Config.PROMOTIONS_URL
            ContentType.PersonalizedJersey -> Config.JERSEY_URL
            ContentType.TicketSeats -> Config.SIGN_ON_URL
            else -> Config.getBaseUrl()
        }
    }

    /**
     * A null context yields an empty list rather than touching the cache.
     */
    fun fetchSavedMediaItems(context: Context?): List<Any> {
        val savedMediaList = context?.let {
            SavedMediaCache.getInstance(it).savedMediaList
        } ?: emptyList()
        return savedMediaList
    }

    /**
     * Gets the appropriate preview URL path for top category cards.
     * @param contentType The type of content being fetched
     * @return The path to append for preview mode, or empty string if not applicable
     */
    fun handlePreviewMode(contentType: ContentType): String =
        if (contentType == ContentType.TopCategory && HiddenSettingsActivity.isInPreviewMode) {
            "/preview"
        } else ""

    /**
     * This method does no authentication check itself. The SSO branches check inside their own
     * fetchers, while the survey, jersey and loyalty fetchers call their services directly.
     */
    private suspend fun getAuthGatedData(
        path: String,
        contentType: ContentType,
    ): List<Any> {
            return when (contentType) {
                ContentType.SSOForm -> getSSOGatedData(path, contentType)
                ContentType.Survey -> getSurveyConfig(path, contentType)
                ContentType.MemberInfo -> getSSOGatedData(path, contentType)
                ContentType.PicksActivity -> getPromotionsTicket(path, contentType)
                ContentType.PersonalizedJersey -> getPersonalJerseyTemplates(path, contentType)
                ContentType.TicketSeats -> getSSOGatedData(path, contentType)
                ContentType.SSOProfile -> getSSOProfileData(path, contentType)
                ContentType.Loyalty -> getLoyaltyProgramData(contentType)
                ContentType.LoyaltyVoucher -> getLoyaltyProgramData(contentType)
                ContentType.LoyaltyAchievement -> getLoyaltyProgramData(contentType)

                ContentType.LoyaltyActivity -> getLoyaltyProgramData(contentType)
                ContentType.LoyaltyVoucherActivity -> getLoyaltyProgramData(contentType)
                ContentType.LoyaltyRewardTransaction -> getLoyaltyProgramData(contentType)

                else -> emptyList()
            }

    }

    /**
     * This set decides the routing in fetchDataFromNetwork. A type added here also needs a branch
     * in getAuthGatedData, otherwise it falls to that method's else branch and yields an empty
     * list.
     */
    private fun isAuthGatedCard(contentType: ContentType): Boolean =
        contentType == ContentType.SSOProfile
                || contentType == ContentType.SSOForm
                || contentType == ContentType.Loyalty
                || contentType == ContentType.LoyaltyVoucher
                || contentType == ContentType.LoyaltyAchievement
                || contentType == ContentType.LoyaltyActivity
                || contentType == ContentType.LoyaltyVoucherActivity
                || contentType == ContentType.LoyaltyRewardTransaction
                || contentType == ContentType.SSOForm
                || contentType == ContentType.Survey
                || contentType == ContentType.MemberInfo
                || contentType == ContentType.PicksActivity
                || contentType == ContentType.PersonalizedJersey
                || contentType == ContentType.TicketSeats


    /**
     * Fetches authenticated user profile data from the server.
     *
     * @param path The URL path segment to fetch the data from
     * @param contentType The type of content being fetched (used for conversion)
     * @return Converted response data as a list, or an empty list if fetch failed
     */
    private suspend fun getSSOProfileData(path: String, contentType: ContentType): List<Any> =
        withContext(Dispatchers.IO) {
            // check if user is Authenticated
            if (!BelravelAccountManager.isUserAuthenticated()) {
                Log.d(TAG, "User not authenticated, User Profile data fetch cancelled")
                // An unauthenticated user gets the conversion of an empty ProfileData rather than
                // an empty list, so the profile card still receives converted content instead of
                // nothing.
                return@withContext dataConverter.flattenResponse(
                    ProfileData(),  contentType
                )
            }
            try {
                Log.d(TAG, "Fetching user profile data for segment : $path")
                val result = CombinedProfileGETMethod(path).execute()
                val response = result.ssoResponse

                // Only HTTP 200 counts as success. Any other code, or any exception, yields an
                // empty list rather than the empty-profile conversion used for signed-out users.
                if (response.httpResponseCode == 200) {
                    dataConverter.flattenResponse(
                        result.resource as ProfileData,  contentType
                    )
                } else {
                    Log.d(
                        TAG,
                        "User Profile data fetch failed with response code : ${response.httpResponseCode}"
                    )
                    emptyList()
                }
            } catch (e: Exception) {
                e.printStackTrace()
                Log.d(TAG, "User Profile data fetch failed")
                emptyList()
            }
        }


    /**
     * A null context yields an empty list rather than reading the message cache.
     */
    fun fetchMessages(context: Context?): List<Any> {
        return context?.let { MessageCache.retrieveMessageList(it) } ?: emptyList()
    }

    fun fetchNotificationTags(): List<Any> {
        // With no stored tag data, an empty NotificationTags built from a blank Node is used, so
        // the result is an empty list rather than null.
        val tagData = BetterC2DMManager.getTagData() ?: NotificationTags(Node())
        // drop the tags that are hidden from the user
        val iterator = tagData.iterator()
        // Removal goes through the iterator so hidden tags can be dropped while traversing without
        // a concurrent-modification failure. The filtered tagData object itself is what gets
        // returned.
        while (iterator.hasNext()) {
            if (iterator.next().hidden) {
                iterator.remove()
            }
        }
        return tagData
    }

    /**
     * Fetches a ticket from the promotions service and then loads picks activity card data using that ticket.
     *
     * @param path The URL path segment for content retrieval
     * @param contentType The type of content being fetched (used for conversion)
     * @return List of converted picks activity data items, or empty list if ticket retrieval fails
     */
    private suspend fun getPromotionsTicket(
        path: String,
        contentType: ContentType
    ): List<Any> {
        return withContext(Dispatchers.IO) {
            try {
                // The cached account access ticket is exchanged for a promotions ticket, and that
                // ticket is what authorizes the picks activity request.
                val ticketRequest =
                    PromotionsTicketRequest(BelravelAccountManager.getCachedAccessTicket())

                val response = ticketRequest.execute()

                when {
                    // A response without a resource yields an empty list without attempting the
                    // picks request.
                    response.resource != null -> {
                        val ticket = response.resource.ticket
                        getPicksActivityData(path, contentType, ticket)
                    }

                    else -> emptyList()
                }

            } catch (e: Exception) {
                e.printStackTrace()
                Log.w(TAG, e)
                emptyList()
            }
        }
    }

    private suspend fun getPicksActivityData(
        path: String,
        contentType: ContentType,
        token: String,
    ): List<Any> {
        // Picks loading runs on the IO dispatcher with the promotions ticket as its token.
        return withContext(Dispatchers.IO) {
            loadPicksActivity(path, this@SourceLoader, contentType, token)
        }
    }


    private suspend fun getSSOGatedData(
        path: String,
        contentType: ContentType
    ) = if (BelravelAccountManager.isUserAuthenticated()) {
        withContext(Dispatchers.IO) {
            loadSsoGatedData(path, this@SourceLoader, contentType)
        }
    } else {
        emptyList()
    }


    /**
     * Fetches the survey configuration and converts it into card data.
     */
    private suspend fun getSurveyConfig(path: String, contentType: ContentType)  : List<Any> {
        Log.d(TAG, "Survey data fetch path $path")
        val response = SurveyRequestUtil.getSurveyData(path)
        return when {
            // Only a FeedbackResponse is converted. A null or any other result type yields an
            // empty list.
            response != null && response is FeedbackResponse -> {
                Log.d(TAG, "Survey config data fetch successful")
                dataConverter.flattenResponse(
                    response,  contentType
                )
            }

            else -> {
                Log.d(TAG, "Survey config data fetch failed")
                emptyList()
            }
        }
    }
    private suspend fun getPersonalJerseyTemplates(path: String, contentType: ContentType)  : List<Any> {
        Log.d(TAG, "Jersey template fetch path $path")
        val response = if (path.startsWith(prefix = "http", ignoreCase = true)) {
            val url = URL(path).path
             PersonalizedJerseyRequestUtil.getTemplates(url)
        } else {
             PersonalizedJerseyRequestUtil.getTemplates(path)
        }

        return when {
            // Only a TemplateResponse is converted. A null or any other result type yields an
            // empty list.
            response != null && response is TemplateResponse -> {
                Log.d(TAG, "Personalized Jersey templates data fetch successful")
                dataConverter.flattenResponse(
                    response,  contentType
                )
            }

            else -> {
                Log.d(TAG, "Personalized Jersey templates data fetch failed")
                emptyList()
            }
        }
    }


    /**
     * Fetches inline advertisement data.
     *
     * @param path The path to fetch the ads from
     * @param numItems Number of items the ads are placed among
     * @param context Android context for accessing resources
     * @return List of inline ad items
     */
    suspend fun fetchInlineAdsData(
        path: String,
        numItems: Int,
        context: Context,
    ): List<Any> {
        // Ad loading runs on the IO dispatcher; numItems is passed through so ads can be placed
        // among that many items.
        return withContext(Dispatchers.IO) {
            loadInlineAds(path, context, this@SourceLoader, numItems)
        }
    }

    /**
     * Fetches the loyalty program data
     * @param contentType The type of content being fetched
     * @return List containing the loyalty program
     */
    private suspend fun getLoyaltyProgramData(contentType: ContentType): List<Any> {
        val response = LoyaltyRequestUtil.getLoyaltyProgram()
        if (response != null) {
            Log.d(TAG, "Loyalty Program data fetch successful")
            // Only a LoyaltyHubProgram is converted. All loyalty content types share this one
            // program fetch and differ only in how the DataConverter flattens it.
            if (response is LoyaltyHubProgram) {
                return dataConverter.flattenResponse(response, contentType)
            }
        }
        Log.d(TAG, "Loyalty Program data fetch failed")
        return emptyList()
    }


}
