/*
 * Turns a workflow type name from the SSO config into the matching sign-in, registration or
 * linking step, launched from the held activity. launchSSOWorkflow and launchThirdPartySSOWorkflow
 * parse the name into SSOConfigData.WorkflowType, fetch that type's workflow from
 * BelravelAccountManager, and hand it to one launcher, which packs it into an Intent extra. The
 * login and native registration screens start for result with SSOLandingActivity request codes, so
 * results come back through the activity's onActivityResult. The Facebook, URL and presence flows
 * start without a request code. Every launch method returns quietly when the activity is null.
 */
package com.belravel.nba.mobile.accounts

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import com.facebook.AccessToken
import com.facebook.login.LoginManager
import com.belravel.common.android.thirdparty.AuthenticationType
import com.belravel.common.android.util.DLog
import com.belravel.common.android.util.RxBus
import com.belravel.common.android.util.YCUrl
import com.belravel.common.integration.util.URLResolver
import com.belravel.integrations.ticketmaster.TicketMasterPresLauncherActivity
import com.belravel.nba.mobile.accounts.BelravelAccountManager.AccountRequestListener
import com.belravel.nba.mobile.accounts.data.AccountCredentials
import com.belravel.nba.mobile.accounts.data.SSOConfigData
import com.belravel.nba.mobile.accounts.register.YCRegisterAccountActivity
import com.belravel.nba.mobile.analytics.events.AnalyticsEventSSOLogin
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver
import java.io.Serializable

/**
 * The activity starts every screen; featureUrl is used only when registration goes through a URL,
 * and both may be null.
 */
class SSOManager (private val activity: Activity?, private val featureUrl: String?){

    /**
     * Read once when the manager is built; because it is a val, config loaded later is not seen by
     * this instance, and launchSSOWorkflow does nothing while it is null or has no workflows.
     */
    private val configData : SSOConfigData? = BelravelAccountManager.getSSOConfig()

    fun launchSSOWorkflow(type: String?, ycUrl: String?){
        // Get workflow config data
        if (type.isNullOrEmpty() || configData == null || configData.workflows.isNullOrEmpty()) return
        // valueOf throws IllegalArgumentException unless type exactly matches a constant name, so
        // lowercase "facebook" fails. The fetched workflow may be null; each launcher passes it on
        // unchanged.
        val workflow = BelravelAccountManager.getWorkflow(SSOConfigData.WorkflowType.valueOf(type))

        when(SSOConfigData.WorkflowType.valueOf(type)) {
            SSOConfigData.WorkflowType.BELRAVEL_LOGIN -> { launchYCLogin(workflow) }

            SSOConfigData.WorkflowType.BELRAVEL_REGISTER -> { launchYCRegistration(workflow, null)}

            SSOConfigData.WorkflowType.FACEBOOK -> { launchFBFlow(workflow) }

            // Several provider types share launchThirdPartyLoginFlow; only the workflow extra
            // differs between them.
            SSOConfigData.WorkflowType.TICKETMASTER -> {
                launchThirdPartyLoginFlow(workflow)
            }
            SSOConfigData.WorkflowType.TICKETMASTER_PRESENCE -> {
                startTMArcticsLogin(workflow, ycUrl)
            }

            SSOConfigData.WorkflowType.ONESPORT -> {
                launchThirdPartyLoginFlow(workflow)
            }

            SSOConfigData.WorkflowType.CLEENG -> {
                launchThirdPartyLoginFlow(workflow)
            }

            SSOConfigData.WorkflowType.FF_LOGIN -> {
                launchThirdPartyLoginFlow(workflow)
            }

            SSOConfigData.WorkflowType.FF_REGISTER -> {
                launchThirdPartyRegFlow(workflow)
            }

            SSOConfigData.WorkflowType.VERITIX -> {
                launchThirdPartyLoginFlow(workflow)
            }

            SSOConfigData.WorkflowType.VERITIX2 -> {
                launchThirdPartyLoginFlow(workflow)
            }

            SSOConfigData.WorkflowType.INVISION -> {
                launchThirdPartyLoginFlow(workflow)
            }
            // This branch ignores the fetched workflow and opens ycUrl directly.
            SSOConfigData.WorkflowType.YC_URL -> {
                launchYCUrlWorkflow(ycUrl)
            }

            else -> {

            }
        }
    }

    /**
     * - Launches a BelraVel content screen as a SSO workflow.
     * @param ycUrl Url of a BelraVel screen to open
     */
    fun launchYCUrlWorkflow(ycUrl: String?) {
        if (activity == null || ycUrl.isNullOrEmpty()) return
        // The resolver turns the URL string into an Intent, which is then started without a
        // request code.
        val urlIntent = YCUrlResolver.get().resolveUrl(ycUrl, activity)
        activity.startActivity(urlIntent)
    }

    /**
     * Launches a third party login
     * @param workflow Workflow to launch
     */
    fun launchThirdPartyLoginFlow(workflow: SSOConfigData.Workflow?) {
        if (activity == null) return

        val loginIntent = Intent(activity, YCLoginActivity::class.java)
        loginIntent.putExtra("LoginActivity workflow config", workflow)
        // Put under the link-account key: true when a user is already authenticated, which
        // launchYCLogin never sends.
        loginIntent.putExtra("Login Activity is link account", BelravelAccountManager.isUserAuthenticated())
        // REQUEST_CODE_PW_LOGIN is shared with launchYCLogin, so the caller's onActivityResult cannot
        // tell which of the two flows returned.
        activity.startActivityForResult(loginIntent, SSOLandingActivity.REQUEST_CODE_PW_LOGIN)
    }

    /**
     * Launches a third party register flow
     * @param workflow Workflow to launch
     */
    fun launchThirdPartyRegFlow(workflow: SSOConfigData.Workflow?) {
        if (activity == null) return

        val registrationIntent = Intent(activity, YCRegisterAccountActivity::class.java)
        // Same extra key as the native branch of launchYCRegistration, so the register screen gets
        // the workflow the same way from either path.
        registrationIntent.putExtra("belravel registration workflow", workflow)
        // REQUEST_CODE_REGISTER is shared with the registration branch of launchYCRegistration.
        activity.startActivityForResult(registrationIntent, SSOLandingActivity.REQUEST_CODE_REGISTER)

    }

    /**
     * - Launches a Facebook Login Flow
     * @param workflow Workflow of a Facebook Login
     */
    fun launchFBFlow(workflow: SSOConfigData.Workflow?){
        if (activity == null) return

        val fbConfig = BelravelAccountManager.getAuthAccountConfig(AuthenticationType.FACEBOOK)
        // Configured permissions replace the default, and each is logged first. An empty list
        // falls back to requesting "email" only.
        if (fbConfig.permissions.size > 0){
            for(perm in fbConfig.permissions){
                DLog.v("SSO|Facebook", "Facebook LoginButton Permission: $perm")
            }
            LoginManager.getInstance().logInWithReadPermissions(activity, fbConfig.permissions)
        }else{
            LoginManager.getInstance().logInWithReadPermissions(activity, listOf("email"))
        }

    }

    fun linkFBAccount(listener: AccountRequestListener?){
        // Uses the token of the current Facebook session. When there is no session the token is
        // null, and the credentials still go to linkAccount.
        val creds = AccountCredentials(AuthenticationType.FACEBOOK, AccessToken.getCurrentAccessToken()?.token)
        linkAccount(creds, listener)
    }

    /**
     * Launches Belravel Login Screen
     * @param workflow Workflow of the login
     */
    fun launchYCLogin(workflow: SSOConfigData.Workflow?) {
        if (activity == null) return
        // Same screen and request code as the third-party path, but without the link-account flag.
        val loginIntent = Intent(activity, YCLoginActivity::class.java)
        loginIntent.putExtra("LoginActivity workflow config", workflow)
        activity.startActivityForResult(loginIntent, SSOLandingActivity.REQUEST_CODE_PW_LOGIN)
    }

    /**
     * Launches belraVel registration WebView via Url Resolver
     * @param workflow Workflow of a BelraVel registration
     */
    fun launchYCRegistration(workflow: SSOConfigData.Workflow?, creds: AccountCredentials?) {
        if (activity == null) return

        // A workflow without a flowYcUrl opens the native registration screen; the resolver branch
        // below runs only when flowYcUrl is set.
        if(workflow?.flowYcUrl.isNullOrEmpty()){
            // Build intent with workflow
            val intent = Intent(activity, YCRegisterAccountActivity::class.java)
            intent.putExtra("belravel registration workflow", workflow)
            if (creds != null) {
                // Third-party credentials are attached only when non-null. launchSSOWorkflow
                // always passes null here.
                intent.putExtra("belravel registration workflow third party credentials", creds)
            }
            activity.startActivityForResult(intent, SSOLandingActivity.REQUEST_CODE_REGISTER)
        }else{
            // Resolve the registration flow url
            val flowUrl: YCUrl = if(!featureUrl.isNullOrEmpty()){
                YCUrl("${workflow?.flowYcUrl}&ycUrl=${featureUrl}")
            }else{
                YCUrl(workflow?.flowYcUrl)
            }
            // REPLACE_TOP is the launch type given to the resolver. No request code is used, so
            // this branch yields no activity result.
            YCUrlResolver.get().resolveUrl(flowUrl, activity, URLResolver.LaunchType.REPLACE_TOP)
        }
    }

    /**
     * Links given account.
     * @param creds Credentials to link
     * @param listener Response listener
     */
    fun linkAccount(creds: AccountCredentials?, listener: AccountRequestListener?){
        // The result of the link request arrives through listener, not through a return value.
        BelravelAccountManager.linkAccount(listener, creds)
    }

    fun authenticateUser(authType: AuthenticationType, listener: AccountRequestListener?) {
        BelravelAccountManager.authenticateUser(authType, listener, null)
        // The analytics event always reports BELRAVEL, whatever authType was passed in.
        RxBus.getInstance().post(AnalyticsEventSSOLogin(AuthenticationType.BELRAVEL))
    }

    /**
     * Unlike launchSSOWorkflow, this does not check configData. Only FACEBOOK and
     * TICKETMASTER_PRESENCE launch anything; other valid types are parsed and then ignored.
     */
    fun launchThirdPartySSOWorkflow(type: String?, hostKey: String?, displayName: String?, isAutoLogin: Boolean?) {
        if(type.isNullOrEmpty()) return

        // Get workflow config data
        val workflow = BelravelAccountManager.getWorkflow(SSOConfigData.WorkflowType.valueOf(type))
        when(SSOConfigData.WorkflowType.valueOf(type)){

            SSOConfigData.WorkflowType.FACEBOOK -> {
                launchFBFlow(workflow)
            }

            SSOConfigData.WorkflowType.TICKETMASTER_PRESENCE -> {
                startTMArcticsLogin(hostKey, displayName, isAutoLogin)
            }

            else ->{

            }
        }
    }

    fun startTMArcticsLogin(workflow: SSOConfigData.Workflow?, url: String?){
        if (activity==null) return
        val intent = Intent(activity, TicketMasterPresLauncherActivity::class.java)
        // Compares the type's string form. Only the presence workflow has its "login" step read;
        // for any other workflow nothing launches.
        if (workflow?.type!=null && workflow.type.toString() == "TICKETMASTER_PRESENCE") {
            // Get configData step data
            workflow.getStepConfig("login")?.let { step ->
                if (step.extraData == null) return

                // Load TM Login specific extraData map
                val shouldShowTicketsScreen =
                    if (step.extraData!!.containsKey("showTicketsScreen")) step.extraData!!["showTicketsScreen"].toString() else ""
                // Each value becomes a string only if its key is present. A missing key yields ""
                // and its extra is skipped below, while a present key holding null becomes the
                // text "null".
                val tmConfigId =
                    if (step.extraData!!.containsKey("id")) step.extraData!!["id"].toString() else ""
                val brandingColor =
                    if (step.extraData!!.containsKey("brandingColor")) step.extraData!!["brandingColor"].toString() else ""
                if (shouldShowTicketsScreen.isNotEmpty()) {
                    intent.putExtra("TM PRESENCE show tickets", shouldShowTicketsScreen)
                }
                if (tmConfigId.isNotEmpty()) {
                    intent.putExtra("TM PRESENCE config id", tmConfigId)
                }
                if (brandingColor.isNotEmpty()) {
                    // parseColor takes forms like "#FF8800" and stores an ARGB int. Text it cannot
                    // parse throws IllegalArgumentException.
                    intent.putExtra("TM PRESENCE BRANDING COLOR", Color.parseColor(brandingColor))
                }
                if (!url.isNullOrEmpty()) {
                    // The cast selects the Serializable overload of putExtra for the feature URL.
                    intent.putExtra("TM PRESENCE Feature url", YCUrl(url) as Serializable)
                }
                // Reached only when a "login" step exists with non-null extraData. A missing step
                // skips the let block, and null extraData returns from the whole method.
                activity.startActivity(intent)
            }
        }
    }


    /**
     * Launches a TM Presence Login
     */
    fun startTMArcticsLogin(androidHostKey: String?, displayName: String?, isAutoLogin: Boolean?) {
        if (activity==null) return

        // Launch Login directly
        val intent = Intent(activity, TicketMasterPresLauncherActivity::class.java)
        // Here the show-tickets extra is Boolean false, whereas the workflow overload stores it as
        // a String.
        intent.putExtra("TM PRESENCE show tickets", false)
        intent.putExtra("Login from SSO Gate", true)
        activity.startActivity(intent)
    }

}
