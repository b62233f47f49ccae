/*
 * Hosts the web ordering SDK screen and picks what it shows from deep-link parameters. buildIntent
 * turns a YCUrl's query into extras, and onCreate copies the non-blank ones into fields and makes
 * sure the SDK is initialized. navigateAfterInitialization then either routes a Uri passed under
 * VN_INTENT or starts a flow chosen by the experience type. Wallet and login flows first ensure
 * sign-in, then fetchSSOProfile and createUser hand a User to CyneTorWeb before the wallet or
 * stored url opens. featureID, segment, url and loginProvider carry state between these steps, so
 * they must be read before any flow runs.
 */
package com.belravel.nba.mobile.cynetor

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.Toast
import com.cynetor.vnwebsdk.VNNavigationController
import com.cynetor.vnwebsdk.CyneTorWeb
import com.cynetor.vnwebsdk.models.User
import com.cynetor.vnwebsdk.protocol.VNNavigationControllerInterface
import com.cynetor.vnwebsdk.types.ProductType
import com.cynetor.vnwebsdk.types.ServiceType
import com.cynetor.vnwebsdk.types.VNWebPageType
import com.belravel.common.android.bus.events.TicketMasterLogOutEvent
import com.belravel.common.android.ui.menu.YinzMenuActivity
import com.belravel.common.android.util.DLog
import com.belravel.common.android.util.RxBus
import com.belravel.common.android.util.YCUrl
import com.belravel.nba.bobcats.R
import com.belravel.nba.mobile.accounts.BelravelAccountManager
import com.belravel.nba.mobile.accounts.data.ProfileData
import com.belravel.nba.mobile.accounts.events.UserSSOEvent
import java.util.Locale
import kotlin.DeprecationLevel

/**
 * Implements VNNavigationControllerInterface so onCreate can register it with
 * VNNavigationController.addNavigationListener and receive the SDK's finish and dismissal
 * callbacks.
 */
class CyneTorActivity : YinzMenuActivity(), VNNavigationControllerInterface {
    private val TAG = "CyneTor"
    /**
     * Empty defaults mean not supplied; later checks use TextUtils.isEmpty, so an empty or null
     * featureID or segment blocks the SSO and wallet paths alike.
     */
    private var featureID: String? = ""
    private var menuID: String? = ""
    private var segment: String? = ""
    private var title: String? = ""
    private var accessToken: String? = ""
    private var includeAccessToken: Boolean? = false
    /**
     * Defaults to food, so a product launch with no usable productType parameter opens the food
     * and beverage flow.
     */
    private var productType: String? = ProductType.FOOD.value
    /**
     * Only "none", "pickup" and "delivery", in any case, match in launchFNBFlow; any other value
     * shows nothing.
     */
    private var deliveryType: String = "none"
    private var eventID: String? = null
    private var loginProvider: String? = null
    /**
     * Selects between the forced-SSO branch and the signed-in-or-url branch in launchLogInFlow.
     */
    private var loginRequired = false
    private var url: String? = null
    /**
     * Request codes for the login landing page: 10 continues to the wallet after login, 11
     * continues to the stored url; onActivityResult branches on them.
     */
    private val VN_LOGIN_REQUEST_CODE = 10
    private val VN_LOGIN_YCURL_REQUEST_CODE = 11

    companion object {
        private const val EXTRA_VN_PRODUCT_TYPE = "Venue Next product type"
        private const val EXTRA_VN_EXPERIENCE_TYPE = "Venue Next flow type"
        private const val EXTRA_VN_TM_BRANDING_COLOR = "Venue Next TM branding color"
        private const val EXTRA_VN_TM_HOST_KEY = "Venue Next TM host key"
        private const val EXTRA_VN_TM_TEAM_NAME = "Venue Next TM team name"
        private const val EXTRA_VN_MENU_ID = "Venue Next menu id"
        private const val EXTRA_VN_EVENT_ID = "Venue Next event id"
        private const val EXTRA_VN_AUTH_FEATURE_ID = "CyneTor auth lockout view feature ID"
        private const val EXTRA_VN_PROFILE_SEGMENT = "CyneTor profile segment"
        private const val EXTRA_VN_TITLE = "CyneTor Page Title"
        private const val EXTRA_VN_TM_EXP_API_KEY = "Venue Next TM exp API key"
        private const val EXTRA_VN_TM_EXP_API_VERSION = "Venue Next TM exp API version"
        private const val EXTRA_VN_TM_NEW_ACC_MGR = "Venue Next TM new account manager"
        private const val EXTRA_INCLUDE_ACCESS_TOKEN = "VenueText include ticketing access token"
        private const val EXTRA_VN_DELIVERY_TYPE = "Venue Next F&B delivery type"
        private const val EXTRA_VN_LOGIN_PROVIDER = "Venue Next login provider"
        private const val EXTRA_VN_URL = "Venue Next deep link url"
        private const val EXTRA_VN_LOGIN_REQUIRED_BOOLEAN = "Venue Next log in require"
        const val VN_INTENT = "CyneTor Deeplink data"

        /**
         * Copies query parameters one-to-one into extras; an absent parameter becomes a null
         * extra, which onCreate's blank checks ignore. loginProvider is only put when present, so
         * the field stays null otherwise.
         */
        @JvmStatic
        fun buildIntent(ctx: Context, ycurl: YCUrl, type: String): Intent {
            return Intent(ctx, CyneTorActivity::class.java).apply {
                putExtra(EXTRA_VN_PRODUCT_TYPE, ycurl.getQueryParameter("productType"))
                putExtra(EXTRA_VN_EXPERIENCE_TYPE, type)
                putExtra(EXTRA_VN_MENU_ID, ycurl.getQueryParameter("menuID"))
                putExtra(EXTRA_VN_EVENT_ID, ycurl.getQueryParameter("eventID"))
                putExtra(EXTRA_VN_AUTH_FEATURE_ID, ycurl.getQueryParameter("featureID"))
                putExtra(EXTRA_VN_PROFILE_SEGMENT, ycurl.getQueryParameter("segment"))
                putExtra(EXTRA_VN_TITLE, ycurl.getQueryParameter("title"))
                putExtra(EXTRA_INCLUDE_ACCESS_TOKEN, ycurl.getQueryParameter("includeAccessToken"))
                putExtra(EXTRA_VN_DELIVERY_TYPE, ycurl.getQueryParameter("deliveryType"))
                if (ycurl.hasQueryParameter("loginProvider")) {
                    putExtra(EXTRA_VN_LOGIN_PROVIDER, ycurl.getQueryParameter("loginProvider"))
                }
                putExtra(EXTRA_VN_URL, ycurl.getQueryParameter("url"))
                // toBoolean is true only for "true" ignoring case and false for null or any other
                // text, so a missing loginRequired parameter yields false.
                putExtra(EXTRA_VN_LOGIN_REQUIRED_BOOLEAN, ycurl.getQueryParameter("loginRequired").toBoolean())
            }
        }
    }

    private lateinit var rootView: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.venue_next_activity)
        rootView = findViewById(R.id.venue_next_fragment)

        // Each extra replaces its default only when non-blank, or non-empty for the later ones, so
        // an empty query value keeps the field default.
        if (!intent.getStringExtra(EXTRA_VN_MENU_ID).isNullOrBlank()) {
            menuID = intent.getStringExtra(EXTRA_VN_MENU_ID)
        }

        if (!intent.getStringExtra(EXTRA_VN_AUTH_FEATURE_ID).isNullOrBlank()) {
            featureID = intent.getStringExtra(EXTRA_VN_AUTH_FEATURE_ID)
        }

        if (!intent.getStringExtra(EXTRA_VN_PROFILE_SEGMENT).isNullOrBlank()) {
            segment = intent.getStringExtra(EXTRA_VN_PROFILE_SEGMENT)
        }

        if (!intent.getStringExtra(EXTRA_VN_TITLE).isNullOrBlank()) {
            title = intent.getStringExtra(EXTRA_VN_TITLE)
        }

        if (!intent.getStringExtra(EXTRA_INCLUDE_ACCESS_TOKEN).isNullOrEmpty()) {
            // A value such as "yes" becomes false here, not null.
            includeAccessToken = intent.getStringExtra(EXTRA_INCLUDE_ACCESS_TOKEN)?.toBoolean()
        }

        if (!intent.getStringExtra(EXTRA_VN_DELIVERY_TYPE).isNullOrEmpty()) {
            // The !! holds because the same extra was just checked to be non-empty.
            deliveryType = intent.getStringExtra(EXTRA_VN_DELIVERY_TYPE)!!
        }

        if (!intent.getStringExtra(EXTRA_VN_EVENT_ID).isNullOrEmpty()) {
            eventID = intent.getStringExtra(EXTRA_VN_EVENT_ID)
        }

        // A null check only, so an empty provider string is kept and passed on to User unchanged.
        if (intent.getStringExtra(EXTRA_VN_LOGIN_PROVIDER) != null) {
            loginProvider = intent.getStringExtra(EXTRA_VN_LOGIN_PROVIDER)
        }

        if (!intent.getStringExtra(EXTRA_VN_URL).isNullOrEmpty()) {
            url = intent.getStringExtra(EXTRA_VN_URL)
        }

        if (intent.hasExtra(EXTRA_VN_LOGIN_REQUIRED_BOOLEAN)) {
            loginRequired = intent.getBooleanExtra(EXTRA_VN_LOGIN_REQUIRED_BOOLEAN, false)
        }

        // PRODUCT is also used when the experience type extra is missing or blank.
        var experienceType = CyneTorIntegration.CyneTorExperienceType.PRODUCT
        var experienceTypeStr = intent.getStringExtra(EXTRA_VN_EXPERIENCE_TYPE)

        if(!experienceTypeStr.isNullOrBlank()) {
            // valueOf throws IllegalArgumentException for any name that does not match a constant
            // once uppercased. Such a "type" falls back to the product flow.
            experienceType = experienceTypeStr.uppercase(Locale.getDefault()).let {
                try {
                    CyneTorIntegration.CyneTorExperienceType.valueOf(it)
                } catch (e: IllegalArgumentException) {
                    CyneTorIntegration.CyneTorExperienceType.PRODUCT
                }
            }
        }

        // This local shadows the field of the same name; the field is written through
        // this.productType.
        val productType = intent.getStringExtra(EXTRA_VN_PRODUCT_TYPE)

        if(!productType.isNullOrBlank()) {
            // Example: "MERCH" lowercases to "merch" and maps to merchandise, while "tickets"
            // falls through to food.
            this.productType = when(productType.lowercase(Locale.getDefault())) {
                "merchandise", "merch" -> ProductType.MERCHANDISE.value
                "food" -> ProductType.FOOD.value
                "experience" -> ProductType.EXPERIENCE.value
                else -> ProductType.FOOD.value
            }
        }

        // If the shared integration is not yet initialized, initCyneTor is tried here; the second
        // check re-reads the flag so analytics are configured only when initialization has
        // succeeded.
        if(!CyneTorIntegration.initialized) {
            DLog.v(TAG, "Reinitialize SDK")
            CyneTorIntegration.initCyneTor(this)
        }

        if(CyneTorIntegration.initialized) {
            DLog.v(TAG, "Configure Analytics")
            CyneTorWeb.configureAnalytics(CyneTorAnalyticsInterface())
        }

        // If initialization still failed, navigateAfterInitialization returns at once and the
        // screen stays empty.
        navigateAfterInitialization(experienceType)
        VNNavigationController.addNavigationListener(this)

        // A UserSSOEvent reporting logged out, or the ticketing logout event, clears the SDK user
        // through logOutFromVN.
        RxBus.getInstance().register(UserSSOEvent::class.java) { event ->
            if(!event.loggedIn) logOutFromVN()
        }

        RxBus.getInstance().register(TicketMasterLogOutEvent::class.java) {
            logOutFromVN()
        }
    }

    /**
     * A Uri under VN_INTENT takes priority over the experience type, so a deep-linked launch never
     * runs the type-based flows. An exception from either path is logged and leaves the screen
     * without SDK content.
     */
    private fun navigateAfterInitialization(experienceType: CyneTorIntegration.CyneTorExperienceType) {
        if (!CyneTorIntegration.initialized) return
        try{
            if (intent.hasExtra(VN_INTENT)) {
                DLog.v(TAG, "Handle intent " + intent.getParcelableExtra<Uri>(VN_INTENT))
                handleIntent(intent.getParcelableExtra(VN_INTENT))
            } else {
                DLog.v(TAG, "No intent, launch flows")
                    when (experienceType) {
                        CyneTorIntegration.CyneTorExperienceType.PRODUCT -> {
                        launchProductFlow()
                        DLog.v(TAG, "launch product flow")
                        }
                        CyneTorIntegration.CyneTorExperienceType.WALLET -> {
                        launchWalletFlow()
                        DLog.v(TAG, "launch wallet flow")
                        }
                        CyneTorIntegration.CyneTorExperienceType.ORDER -> {
                        launchOrderHistoryFlow()
                        DLog.v(TAG, "launch order history flow")
                        }
                        CyneTorIntegration.CyneTorExperienceType.MENU -> {
                        launchMenuFlow()
                        DLog.v(TAG, "launch menu flow")
                        }
                        CyneTorIntegration.CyneTorExperienceType.LOGIN -> {
                        launchLogInFlow()
                        DLog.v(TAG, "launch Login flow")
                        }
                        CyneTorIntegration.CyneTorExperienceType.VN_VERSION -> {
                        toastVNVersion()
                        DLog.v(TAG, "Toast VN version")
                        }
                        else -> {}
                    }
            }
        }
        catch (e: Exception) {
            Log.e(TAG, "Configuration error", e)
        }
    }

    /**
     * productType only ever holds one of the three ProductType values assigned in onCreate, so
     * exactly one branch runs.
     */
    private fun launchProductFlow(){
        try {
            when(productType) {
                ProductType.MERCHANDISE.value -> launchMerchandiseFlow()
                ProductType.FOOD.value -> launchFNBFlow()
                ProductType.EXPERIENCE.value -> launchExperienceFlow()
            }

            DLog.v(TAG, "Successfully launching VN product flow: $productType")
        }
        catch (e: Exception) {
            DLog.v(TAG, "Error launching VN product flow $productType")
            e.printStackTrace()
        }
    }
    /**
     * A non-blank menuID opens that specific merchandise menu; otherwise the general merchandise
     * page opens.
     */
    private fun launchMerchandiseFlow() {
        if(!menuID.isNullOrBlank()) {
            VNNavigationController.showMerchandiseMenu(menuID!!, this)
        }
        else {
            VNNavigationController.showMerchandise(this)
        }
    }

    private fun launchFNBFlow() {
        if(!menuID.isNullOrBlank()) {
            VNNavigationController.showFnBMenu(menuID!!, this)
        }
        else {
            // Example: deliveryType "Pickup" lowercases to "pickup" and opens the pickup service;
            // an unrecognised value matches no branch and nothing is shown.
            when(deliveryType.lowercase(Locale.getDefault())) {
                "none" -> VNNavigationController.showFnB(this)
                "pickup" -> VNNavigationController.showFnB(ServiceType.PICKUP, this)
                "delivery" -> VNNavigationController.showFnB(ServiceType.DELIVERY, this)
            }
        }
    }

    private fun launchExperienceFlow() {
        if(!menuID.isNullOrBlank()) {
            // eventID may be null here, since it is only set from a non-empty extra.
            VNNavigationController.showExperienceMenu(menuID!!, eventID, this)
        }
        else {
            VNNavigationController.showExperiences(this)
        }
    }

    private fun launchOrderHistoryFlow() {
        try {
            VNNavigationController.showOrderHistory(this)
            DLog.v(TAG, "Successfully launching VN order history flow")
        }
        catch (e: Exception) {
            DLog.v(TAG, "Error launching VN order history flow")
            e.printStackTrace()
        }
    }

    /**
     * Unlike launchFNBFlow, a blank menuID does nothing here instead of falling back to a general
     * list.
     */
    private fun launchMenuFlow() {
        try {
            if(!menuID.isNullOrBlank()) {
                VNNavigationController.showFnBMenu(menuID!!, this)
                DLog.v(TAG, "Successfully launching VN menu flow")
            }
        }
        catch(e: Exception) {
            DLog.v(TAG, "Error launching VN menu flow $e")
        }
    }

    private fun toastVNVersion() {
        Log.v(TAG, "Venue Next version: ${getString(R.string.vn_app_version)}")
        val msg = "Venue Next Version: ${getString(R.string.vn_app_version)}"
        Toast.makeText(this , msg, Toast.LENGTH_LONG).show()
    }

    /**
     * With loginRequired, SSO is attempted only when featureID and segment are both set, and
     * nothing happens otherwise. Without it, a signed-in user has the profile pushed to the SDK
     * before the url opens, and a signed-out user goes straight to the url.
     */
    private fun launchLogInFlow() {
        if(loginRequired) {
            if (!TextUtils.isEmpty(featureID) && !TextUtils.isEmpty(segment)) {
                launchSSOFlow(false)
            }
        }
        else {
            if(BelravelAccountManager.isUserAuthenticated()) {
                fetchSSOProfile(false)
            }
            else {
                if(!url.isNullOrBlank()) {
                    launchDeepLink(url)
                }
            }
        }
    }

    /**
     * The wallet needs a user: signed-out users go through SSO with showWallet true, provided
     * featureID and segment are set; signed-in users have their profile fetched and then see the
     * wallet.
     */
    private fun launchWalletFlow() {
        if(!BelravelAccountManager.isUserAuthenticated()) {
            if (!TextUtils.isEmpty(featureID) && !TextUtils.isEmpty(segment)) {
                launchSSOFlow(true)
            }
        }
        else {
            fetchSSOProfile(true)
        }
    }

    /**
     * startLoginFlow does not return here; the flow resumes in onActivityResult once the landing
     * page finishes.
     */
    private fun launchSSOFlow(showWallet: Boolean) {
        if (!BelravelAccountManager.isUserAuthenticated()) {
            startLoginFlow(showWallet)
        }
        else {
            fetchSSOProfile(showWallet)
        }
    }

    private fun obtainAXSFlashSeatsID(): Long? {
        return null
    }

    @Deprecated(message = "Depecrated after TMPSDK 2.2 update", level = DeprecationLevel.HIDDEN)
    private fun launchNonSSOFlow(showWallet: Boolean) {
    }

    @Deprecated(message = "Depecrated after TMPSDK 2.2 update", level = DeprecationLevel.HIDDEN)
    private fun fetchNonSSOProfile(showWallet: Boolean) {
        DLog.v(TAG, "Fetch ticketing profile from Presence")
        val sharedPreferences: SharedPreferences = getSharedPreferences("TM SSO pref file name", Context.MODE_PRIVATE)
        val id = sharedPreferences.getString("id", "") ?: ""
        val email = sharedPreferences.getString("email", "") ?: ""
        val firstName = sharedPreferences.getString("fname", "") ?: ""
        val lastName = sharedPreferences.getString("lname", "") ?: ""

        createUser(id, email, firstName, lastName, loginProvider, showWallet)
    }

    /**
     * Sets the user on CyneTorWeb before any navigation so the wallet or deep link opens with that
     * user in place. With showWallet false and a blank url, the user is set but no page is shown.
     */
    private fun createUser(id: String, email: String, fname: String, lname: String, provider: String?, showWallet: Boolean) {
        val profile: User = User(id, email, fname , lname , provider = provider)
        CyneTorWeb.setUser(profile)
        Log.v(TAG, "VN setting the User: email:${CyneTorWeb.currentUser?.email}")
        Log.v(TAG, "VN setting the User: id:${CyneTorWeb.currentUser?.id}")
        Log.v(TAG, "VN setting the User: provider:${CyneTorWeb.currentUser?.provider}")

        if(showWallet) {
            showWallet()
        }
        else {
            if(!url.isNullOrBlank()) {
                launchDeepLink(url)
            }
        }
    }

    /**
     * The request code records which continuation onActivityResult runs when the landing page
     * returns: 10 for the wallet, 11 for the url.
     */
    private fun startLoginFlow(showWallet: Boolean) {
        DLog.v(TAG, "Start Login/SSO flow")
        val intent = BelravelAccountManager.initLandingPage(this, featureID, null, false)
        if (showWallet) {
            startActivityForResult(intent, VN_LOGIN_REQUEST_CODE)
        } else {
            startActivityForResult(intent, VN_LOGIN_YCURL_REQUEST_CODE)
        }
    }

    private fun logOutFromVN() {
        DLog.v(TAG, "Successfully logged out from VN to remove old user data")
        CyneTorWeb.logUserOut()
    }

    /**
     * Loads the profile for the current segment through getProfileSegmentObservable. On a profile
     * it is stored with updateStoredUserProfile and then passed to createUser, which continues to
     * the wallet or the url; on an error the activity finishes.
     */
    private fun fetchSSOProfile(showWallet: Boolean) {
        DLog.v(TAG, "Fetch SSO profile")
        val userProfileObservable = BelravelAccountManager.getProfileSegmentObservable(segment)
        userProfileObservable.subscribe(
            { profileData: ProfileData ->
                DLog.v(TAG, "User Profile: $profileData.printToLog")

                BelravelAccountManager.updateStoredUserProfile(this@CyneTorActivity, profileData);
                // For the segment matched here ignoring case, the account ID comes from
                // obtainAXSFlashSeatsID rather than ticketMasterAccountID.
                if(segment.equals("AXS", true)){
                    val axsAccountID = obtainAXSFlashSeatsID()
                    createUser(axsAccountID.toString(), profileData.email, profileData.first, profileData.last, loginProvider, showWallet)
                }
                else {
                    createUser(profileData.ticketMasterAccountID, profileData.email, profileData.first, profileData.last, loginProvider, showWallet)
                }
            },
            { e:Throwable ->
                DLog.v(TAG, "Error fetching user profile: $e") ;
                finish()
            },
            {DLog.v(TAG, "Completed!")}
        )
    }

    /**
     * Code 10: success fetches the profile and shows the wallet, and cancel closes the screen.
     * Code 11: cancel closes the screen only if the user is still signed out, since sign-in may
     * have finished before the user backed out; otherwise, as on success, the profile is fetched
     * and the url opened. Any other result does the same only when signed in. Every fetch also
     * needs featureID and segment.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == VN_LOGIN_REQUEST_CODE) {
            when (resultCode) {
                RESULT_OK -> {
                    if (!TextUtils.isEmpty(featureID) && !TextUtils.isEmpty(segment)) fetchSSOProfile(true)
                }
                RESULT_CANCELED -> {
                    DLog.v(TAG, "Login to access wallet")
                    finish();
                }
                else -> {}
            }
        }
        else if (requestCode == VN_LOGIN_YCURL_REQUEST_CODE) {
            when (resultCode) {
                RESULT_CANCELED -> {
                    if(!BelravelAccountManager.isUserAuthenticated()) {
                        DLog.v(TAG, "VN Login onActivityResult (VN_LOGIN_YCURL_REQUEST_CODE) - RESULT_CANCELED")
                        finish()
                    }
                    else {
                        if (!TextUtils.isEmpty(featureID) && !TextUtils.isEmpty(segment)) {
                            fetchSSOProfile(false)
                        }
                    }
                }
                RESULT_OK -> {
                    if (!TextUtils.isEmpty(featureID) && !TextUtils.isEmpty(segment)) {
                        fetchSSOProfile(false)
                    }
                }
                else -> {
                    if (BelravelAccountManager.isUserAuthenticated() && !TextUtils.isEmpty(featureID) && !TextUtils.isEmpty(segment)) {
                        fetchSSOProfile(false)
                    }
                }
            }
        }
    }

    private fun showWallet() {
        DLog.v(TAG, "Show wallet flow")
        VNNavigationController.showWallet(this)
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    private fun handleIntent(data: Uri?) {
        data?.let {
            DLog.v(TAG, "Deeplink Uri: $data")
            var parameters: MutableSet<String> = data.queryParameterNames

            var uriBuilder = data.buildUpon().clearQuery()
            for (parameter in parameters) {
                if (parameter != "featureID" && parameter != "segment") uriBuilder.appendQueryParameter(
                    parameter,
                    data.getQueryParameter(parameter)
                )
            }

            var tmpUri = uriBuilder.build()
            DLog.v(TAG, "New Deeplink Uri: $tmpUri")

            CyneTorWeb.canHandleDeepLink(tmpUri)

            if (CyneTorWeb.canHandleDeepLink(tmpUri)) {
                CyneTorWeb.handleDeepLink(rootView, tmpUri, this)
            } else if (tmpUri.getPath() == "/profile/settings") {
                VNNavigationController.showMyInfo(this)
            }
        }
    }

    /**
     * Routes the new intent's data Uri, not the VN_INTENT extra used at creation; a null data Uri
     * does nothing.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handleIntent(intent.data)
    }

    /**
     * Applies the title from the extras only when non-blank, leaving the inherited title
     * otherwise.
     */
    override fun populateTitlebar() {
        super.populateTitlebar()
        if(!title.isNullOrBlank()) {
            this.setTitle(title)
        }
    }

    override fun onResume() {
        if (getIntent() == null) {
            setIntent(Intent());
        }
        getIntent()?.putExtras(getIntent()?.getExtras() ?: Bundle())
        super.onResume()
    }

    /**
     * Closing the SDK flow also closes this activity.
     */
    override fun vnFinish() {
        DLog.v(TAG, "VN finish callback")
        finish();
    }

    /**
     * Only logs; this variant of the callback leaves the activity open.
     */
    override fun vnFinish(pageType: VNWebPageType, originClass: String) {
        Log.v(TAG, "VN vnFinish - pageType:$pageType, originClass: $originClass")
    }

    override fun hideorshowTitlebar() = false

    override fun vnDidDismissWebView(pageType: VNWebPageType) {

    }

    private fun launchDeepLink(url: String?) {
            if(!url.isNullOrBlank()) {
                val strUri = Uri.parse(url)
                var isLaunchInApp = (strUri.host == "vn" && strUri.scheme?.startsWith("yc-") == true)
                if (isLaunchInApp) {
                    handleIntent(strUri)
                } else {
                    Log.v(TAG, "VN Launching VN deep link: email:${CyneTorWeb.currentUser?.email}" +
                            ", deeplink: $url")
                    val intent = Intent(Intent.ACTION_VIEW)
                    var builder: Uri.Builder = Uri.parse(url).buildUpon()
                    builder.appendQueryParameter("featureID", featureID)
                    builder.appendQueryParameter("segment", segment)

                    intent.setData(builder.build());
                    startActivity(intent);
                }
            }
    }
}
