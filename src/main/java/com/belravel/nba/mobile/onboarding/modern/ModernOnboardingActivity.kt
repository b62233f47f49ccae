/*
 * Runs onboarding one page at a time from ModernOnboardingManager's config. Each page is shown by
 * swapping a fragment, chosen by page type, into a single container. Pages call back through
 * OnboardingPageInteractionListener, and handleActions turns a page's or a button's actions into
 * one of four steps: push opt-in, a permission request, ending onboarding, or a plain move to the
 * target. The target and the move-on flag are stored in fields so that the location dialog or the
 * permission result can finish the step later. finishOnboarding records the view, closes the
 * activity and resolves the links queued in the companion's shared list.
 */
package com.belravel.nba.mobile.onboarding.modern

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle

import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment

import com.belravel.common.android.activity.YinzActivity
import com.belravel.common.android.bus.events.PermissionGrantedEvent
import com.belravel.common.android.onboarding.OnboardingPage
import com.belravel.common.android.onboarding.modern.ModernOnboardingManager
import com.belravel.common.android.onboarding.modern.Page
import com.belravel.common.android.util.RxBus
import com.belravel.common.android.util.YCUrl
import com.belravel.nba.bobcats.R
import com.belravel.nba.mobile.c2dm.BetterC2DMManager
import com.belravel.nba.mobile.onboarding.modern.listener.OnboardingPageInteractionListener
import com.belravel.nba.mobile.settings.application.CustomSettingsManager
import com.belravel.nba.mobile.util.config.Config
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver

import java.util.concurrent.atomic.AtomicReference

/**
 * Shows the pages of the onboarding config one at a time (a plain, detail or HTML page by the
 * page's type) and runs the actions of a page and of its buttons: push opt-in and the location
 * and microphone permissions. The last page, or a page that names no next page, ends onboarding;
 * then the links queued by a web page are opened.
 */
class ModernOnboardingActivity : YinzActivity(), OnboardingPageInteractionListener {

    /** Whether the flow moves on to the target page once the running actions are done. */
    @JvmField
    var goToNextPage = false

    /**
     * The page to move to once an asynchronous step ends; the location dialog and the permission
     * result both navigate from it.
     */
    private var pendingTargetPageId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_modern_onboarding)

        // A recreated activity gets its last page back from the fragment manager, so only a fresh
        // start shows the first page; if there is no first page, onboarding ends at once.
        if (savedInstanceState == null) {
            val firstPage = ModernOnboardingManager.getInstance()?.firstPage
            if (firstPage == null) {
                finishOnboarding()
            } else {
                showPage(firstPage)
            }
        }
    }

    private fun showPage(page: Page) {
        ModernOnboardingManager.getInstance().viewedPage(this, page.id)

        // Types are matched ignoring case, so "html" picks the HTML fragment; any other type, or
        // none, gets the plain page.
        val fragment: Fragment = when {
            PAGE_TYPE_HTML.equals(page.pageType, ignoreCase = true) -> OnboardingHTMLPageFragment.newInstance(page)
            PAGE_TYPE_DETAIL.equals(page.pageType, ignoreCase = true) -> OnboardingDetailPageFragment.newInstance(page)
            else -> OnboardingPageFragment.newInstance(page)
        }
        // commitAllowingStateLoss lets the swap run even after state is saved, as when a dialog or
        // permission answer triggers it; that change may then be lost on restore.
        supportFragmentManager.beginTransaction()
            .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
            .replace(R.id.onboarding_container, fragment)
            .commitAllowingStateLoss()
    }

    /**
     * Moves to the page with this id; no id, or an id the config does not hold, ends onboarding.
     */
    fun onClick(targetPageId: String?) {
        val page = if (targetPageId.isNullOrEmpty()) null else ModernOnboardingManager.getInstance().getPage(targetPageId)
        if (page == null) {
            finishOnboarding()
        } else {
            showPage(page)
        }
    }

    /**
     * Button taps pass true, so the flow moves to the target once any prompt is answered, or at
     * once if there is no prompt.
     */
    override fun onButtonClick(targetPageId: String?, actions: List<HashMap<String, String>>?) {
        handleActions(targetPageId, actions, true)
    }

    /**
     * Launch actions pass false, so the page stays after their prompts are answered; from here,
     * only END_ONBOARDING closes onboarding.
     */
    override fun onLaunchActions(nextPageId: String?, actions: List<HashMap<String, String>>?) {
        handleActions(nextPageId, actions, false)
    }

    override fun onSkipClick(nextPageId: String?) {
        onClick(nextPageId)
    }

    /**
     * Both fields are overwritten on each call, so a newer call replaces the target and mode of a
     * step still waiting for its answer.
     */
    private fun handleActions(targetPageId: String?, actions: List<HashMap<String, String>>?, goToNext: Boolean) {
        goToNextPage = goToNext
        pendingTargetPageId = targetPageId

        val permissionStringList = ArrayList<String>()
        val requestCode = AtomicReference<Int?>(null)
        var push = false
        var end = false

        actions?.forEach { action ->
            when (OnboardingPage.PageActionType.fromString(action["action"]?.uppercase())) {
                OnboardingPage.PageActionType.PUSH -> push = true
                OnboardingPage.PageActionType.LOCATION,
                OnboardingPage.PageActionType.GIMBAL,
                OnboardingPage.PageActionType.BEACON -> {
                    permissionStringList.add(Manifest.permission.ACCESS_FINE_LOCATION)
                    // Location-type actions always set code 2, even over an earlier microphone
                    // code, while microphone sets 3 only if nothing is set yet; for example,
                    // [MICROPHONE, LOCATION] asks for both permissions under code 2.
                    requestCode.set(REQUEST_CODE_LOCATION)
                }
                OnboardingPage.PageActionType.MICROPHONE -> {
                    permissionStringList.add(Manifest.permission.RECORD_AUDIO)
                    if (requestCode.get() == null) requestCode.set(REQUEST_CODE_MICROPHONE)
                }
                OnboardingPage.PageActionType.END_ONBOARDING -> end = true
                else -> {}
            }
        }

        // END_ONBOARDING takes precedence over every other action, so no opt-in or prompt runs.
        if (end) {
            finishOnboarding()
            return
        }

        // A null target becomes "", which onClick also treats as the end of onboarding.
        val type = targetPageId ?: ""
        if (push) {
            // Nothing is requested directly on the push path; the gathered permissions, code and
            // target all go into the object handed to optIn.
            BetterC2DMManager.optIn(true, ModernOnboardingActivityHandleActionsClosure2x1(permissionStringList, this, requestCode, type))
        } else if (permissionStringList.size > 0) {
            // Whenever location is in the list, the dialog comes first and then asks for the whole
            // list, microphone included, under one code.
            if (permissionStringList.contains(Manifest.permission.ACCESS_FINE_LOCATION)) {
                addLocationPermissionPopUp(permissionStringList, requestCode.get()!!, type)
            } else {
                ActivityCompat.requestPermissions(this, permissionStringList.toTypedArray(), requestCode.get()!!)
            }
        } else if (goToNextPage) {
            onClick(targetPageId)
        }
    }

    /**
     * Tells the user why the location is asked for before the system asks; a cancel moves on
     * without asking.
     */
    fun addLocationPermissionPopUp(permissions: ArrayList<String>, requestCode: Int, type: String) {
        // Set again here because both dialog buttons and the later permission result navigate from
        // this value.
        pendingTargetPageId = type
        AlertDialog.Builder(this)
            .setTitle(String.format(getString(R.string.location_permission_popup_title), getString(R.string.app_name)))
            .setMessage(R.string.location_permission_popup_description)
            .setPositiveButton(android.R.string.ok) { dialog, _ ->
                dialog.dismiss()
                ActivityCompat.requestPermissions(this, permissions.toTypedArray(), requestCode)
            }
            .setNegativeButton(android.R.string.cancel) { dialog, _ ->
                dialog.dismiss()
                // Declining turns the location setting off without any system prompt.
                CustomSettingsManager.disable("LOCATION")
                if (goToNextPage) {
                    onClick(type)
                }
            }
            .setCancelable(false)
            .show()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        for (i in permissions.indices) {
            // A permission with no matching grant result, as when the results array comes back
            // empty, counts as denied.
            val granted = i < grantResults.size && grantResults[i] == PackageManager.PERMISSION_GRANTED
            // Every answer is posted, granted or not, so subscribers see both outcomes.
            RxBus.getInstance().post(PermissionGrantedEvent(granted, permissions[i]))

            if (permissions[i] == Manifest.permission.ACCESS_FINE_LOCATION) {
                if (granted) {
                    Config.initializeLocationState(this)
                    CustomSettingsManager.enable("LOCATION")
                } else {
                    CustomSettingsManager.disable("LOCATION")
                }
            }
        }

        // Answers under REQUEST_CODE_WEB never navigate here; any other code moves to the pending
        // target only when goToNextPage is set.
        if (requestCode != REQUEST_CODE_WEB && goToNextPage) {
            onClick(pendingTargetPageId)
        }
    }

    private fun finishOnboarding() {
        val manager = ModernOnboardingManager.getInstance()
        if (manager != null) {
            // All pages are marked viewed only for web-driven onboarding, while viewedVersion is
            // recorded either way; both are skipped when there is no manager.
            if (isWebOnboarding) {
                manager.markAllAsViewed(this)
            }
            manager.viewedVersion(this)
        }

        setResult(RESULT_OK, intent)
        finish()
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)

        // The queue is copied and cleared before resolving, so each link opens once, and links
        // added during resolution wait for a later finish instead of changing this loop.
        val actions = ArrayList(postOnboardingActions)
        postOnboardingActions.clear()
        isWebOnboarding = false
        for (action in actions) {
            YCUrlResolver.get().resolveUrl(YCUrl(action), this)
        }
    }

    override fun onBackPressed() {
        // Onboarding cannot be dismissed with back; the app goes to the background instead.
        moveTaskToBack(true)
    }

    companion object {
        private const val PAGE_TYPE_HTML = "HTML"
        private const val PAGE_TYPE_DETAIL = "DETAIL"

        private const val REQUEST_CODE_LOCATION = 2
        private const val REQUEST_CODE_MICROPHONE = 3
        /** The code the web page's permission prompts use (OnboardingWebInterface). */
        private const val REQUEST_CODE_WEB = 1004

        /**
         * Shared by every instance and outliving any one activity; finishOnboarding resets the
         * flag and empties the queue.
         */
        private var isWebOnboarding = false
        private val postOnboardingActions = ArrayList<String>()

        @JvmStatic
        fun createIntent(context: Context): Intent = Intent(context, ModernOnboardingActivity::class.java)

        /** Set when a web page drives the onboarding through its JavaScript bridge. */
        @JvmStatic
        fun setWebOnboarding(webOnboarding: Boolean) {
            isWebOnboarding = webOnboarding
        }

        /** A link to open once onboarding has ended. */
        @JvmStatic
        fun addPostOnboardingAction(action: String) {
            postOnboardingActions.add(action)
        }
    }
}
