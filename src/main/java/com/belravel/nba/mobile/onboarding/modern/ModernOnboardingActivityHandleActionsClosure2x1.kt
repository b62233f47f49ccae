/*
 * Listens for the outcome of push-notification registration during onboarding, then moves the
 * onboarding flow on. On registration success it writes each tag's default setting back through
 * BetterC2DMManager.updateSetting with itself as listener, so one of the two settings callbacks
 * runs next. A failed registration and both settings outcomes then act alike: request the pending
 * permissions, or advance the page when none are pending, and finally call
 * BetterC2DMManager.clearState. The shared requestCode reference must hold a value whenever
 * permissions are still pending.
 */
package com.belravel.nba.mobile.onboarding.modern

import android.Manifest

import androidx.core.app.ActivityCompat

import com.belravel.common.android.util.DLog
import com.belravel.nba.mobile.c2dm.BetterC2DMManager
import com.belravel.nba.mobile.ticketmaster.TicketmasterManager

import java.util.concurrent.atomic.AtomicReference

/**
 * Handles registration and settings update callbacks for push notifications during onboarding
 */
class ModernOnboardingActivityHandleActionsClosure2x1 internal constructor(
    private val permissionStringList: ArrayList<String>,
    private val activity: ModernOnboardingActivity,
    private val requestCode: AtomicReference<Int?>,
    private val type: String
) : BetterC2DMManager.RegistrationListener {

    /**
     * tagList and settingList are parallel arrays sized to tagData, so index i of one always pairs
     * with index i of the other.
     */
    override fun onRegistrationSuccess(code: BetterC2DMManager.C2DMCode?) {
        DLog.v("Onboarding Notification registration success.")

        val tagData = BetterC2DMManager.getTagData()
        val tagList = arrayOfNulls<String>(tagData.size)
        val settingList = BooleanArray(tagData.size)

        for (i in tagData.indices) {
            val tag = tagData[i]
            tagList[i] = tag.tag_id
            // The tag id is compared without case, so "sth" also matches; such a tag is on only
            // when both its default and the authorization check are true, e.g. a default of true
            // with no authorization gives false.
            settingList[i] = when {
                // Season ticket holder alerts only default on for authorized Ticketmaster users
                tag.tag_id.equals("STH", ignoreCase = true) -> tag.enabled_by_default && TicketmasterManager.isAuthorized()
                else -> tag.enabled_by_default
            }
            DLog.v(tagList[i] + ":" + settingList[i])
        }

        BetterC2DMManager.updateSetting(tagList, settingList, this)
    }

    /**
     * A failed registration is not retried here; onboarding carries on exactly as if the settings
     * had been saved.
     */
    override fun onRegistrationError(code: BetterC2DMManager.C2DMCode?) {
        if (permissionStringList.size > 0) {
            // A list holding fine location goes to the activity's own pop-up on the UI thread; any
            // other non-empty list goes straight to the system permission request.
            if (permissionStringList.contains(Manifest.permission.ACCESS_FINE_LOCATION)) {
                activity.runOnUiThread {
                    activity.addLocationPermissionPopUp(
                        permissionStringList,
                        requestCode.get()!!,
                        type
                    )
                }
            } else {
                // The !! throws if requestCode holds null at this point.
                ActivityCompat.requestPermissions(
                    activity,
                    permissionStringList.toTypedArray(),
                    requestCode.get()!!
                )
            }
        } else {
            // With no permissions pending, the page only advances when goToNextPage is set.
            if (activity.goToNextPage) {
                activity.onClick(type)
            }
        }
        // Runs after either branch, including when nothing was requested or shown.
        BetterC2DMManager.clearState()
    }

    override fun onSettingsUpdateSuccess() {
        if (permissionStringList.size > 0) {
            if (permissionStringList.contains(Manifest.permission.ACCESS_FINE_LOCATION)) {
                activity.runOnUiThread {
                    activity.addLocationPermissionPopUp(
                        permissionStringList,
                        requestCode.get()!!,
                        type
                    )
                }
            } else {
                ActivityCompat.requestPermissions(
                    activity,
                    permissionStringList.toTypedArray(),
                    requestCode.get()!!
                )
            }
        } else {
            if (activity.goToNextPage) {
                activity.onClick(type)
            }
        }
        BetterC2DMManager.clearState()
    }

    /**
     * Handled the same as a successful update, so a failed save does not change what onboarding
     * does next.
     */
    override fun onSettingsUpdateError() {
        if (permissionStringList.size > 0) {
            if (permissionStringList.contains(Manifest.permission.ACCESS_FINE_LOCATION)) {
                activity.runOnUiThread {
                    activity.addLocationPermissionPopUp(
                        permissionStringList,
                        requestCode.get()!!,
                        type
                    )
                }
            } else {
                ActivityCompat.requestPermissions(
                    activity,
                    permissionStringList.toTypedArray(),
                    requestCode.get()!!
                )
            }
        } else {
            if (activity.goToNextPage) {
                activity.onClick(type)
            }
        }
        BetterC2DMManager.clearState()
    }
}
