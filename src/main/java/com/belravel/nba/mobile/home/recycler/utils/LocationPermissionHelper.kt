/*
 * Shows an AlertDialog that explains why location access is needed and, when the user taps OK,
 * asks the fragment's activity for location permissions. There are two flows. The first builds its
 * own permission list and uses request code REQUEST_FINE_LOCATION. The second takes a list from
 * the caller, shows Android 11 text and uses REQUEST_BACKGROUND_LOCATION. Either way, the user's
 * answer arrives later in the activity's permission-result callback, not here.
 */
package com.belravel.nba.mobile.home.recycler.utils

import android.Manifest
import android.os.Build
import android.util.Log
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import com.belravel.nba.bobcats.R
import com.belravel.nba.mobile.home.NBAHomeActivity

class LocationPermissionHelper {

    companion object {
        private const val TAG = "LocationPermission"
    }

    /**
     * The caller passes only the fragment, because this method builds the permission list itself.
     * Tapping OK hands that list to the activity's requestPermissions, and then the dialog is
     * dismissed.
     */
    fun showLocationPermissionPopUp(fragment: Fragment) {
        val permissionStringList = arrayListOf<String>(Manifest.permission.ACCESS_FINE_LOCATION)
        // The check uses equality, not >=, so background access joins the request only on API 29.
        // There both permissions go in one request, while on API 30 and later the array holds only
        // ACCESS_FINE_LOCATION.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
            permissionStringList.add(Manifest.permission.ACCESS_BACKGROUND_LOCATION)
        }

        Log.v(TAG, "Version : ${Build.VERSION.SDK_INT}")

        // Each fragment.activity!! throws NullPointerException once the fragment is detached, so
        // call this only while the fragment has an activity.
        AlertDialog.Builder(fragment.activity!!)
                .setIcon(R.drawable.icon_location)
                .setTitle(String.format(fragment.activity!!.getString(R.string.location_permission_popup_title), fragment.activity!!.getString(io.rover.sdk.R.string.app_name)))
                .setMessage(
                        fragment.activity!!.getString(R.string.location_permission_popup_description)
                )
                .setPositiveButton(android.R.string.ok) { dialog, which ->
                    fragment.activity!!.requestPermissions(permissionStringList.toTypedArray(), NBAHomeActivity.REQUEST_FINE_LOCATION)
                    // The request code identifies this request in the activity's permission result
                    // callback.
                    dialog.dismiss()
                }
                .setNegativeButton(android.R.string.cancel) { dialog, which ->
                    permissionStringList.remove(Manifest.permission.ACCESS_FINE_LOCATION)
                    if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
                        permissionStringList.remove(Manifest.permission.ACCESS_BACKGROUND_LOCATION)
                    }
                    dialog.dismiss()
                }
                .show()
    }

    /**
     * Cancel removes ACCESS_BACKGROUND_LOCATION from the caller's own list, so a caller that keeps
     * that list sees it shrink afterwards. OK requests whatever the list holds at that moment.
     */
    fun showLocationPermissionPopUpFor11(permissionStringList: ArrayList<String>, fragment: Fragment) {
        Log.v(TAG, "Version : ${Build.VERSION.SDK_INT}")

        AlertDialog.Builder(fragment.activity!!)
                .setIcon(R.drawable.icon_location)
                .setTitle(String.format(fragment.activity!!.getString(R.string.location_permission_popup_title), fragment.activity!!.getString(io.rover.sdk.R.string.app_name)))
                .setMessage(
                        fragment.activity!!.getString(R.string.location_permission_popup_description_android_11))
                .setPositiveButton(android.R.string.ok) { dialog, which ->
                    fragment.activity!!.requestPermissions(permissionStringList.toTypedArray(), NBAHomeActivity.REQUEST_BACKGROUND_LOCATION)
                    dialog.dismiss()
                }
                .setNegativeButton(android.R.string.cancel) { dialog, which ->
                    permissionStringList.remove(Manifest.permission.ACCESS_BACKGROUND_LOCATION)
                    dialog.dismiss()
                }.show()
    }

}
