/*
 * Shows a card list screen. buildIntent packs a YCUrl and its path, title and analytics query
 * parameters into intent extras. onCreate reads those extras back to set the title and place a
 * CardListFragment in R.id.rootView, and the analytics getters read the same extras. Inline audio
 * is stopped through a shared handler on pause and on destroy. A granted fine-location request can
 * chain into a separate background-location request, and each grant path calls
 * GeofenceManager.init.
 */
package com.belravel.nba.mobile.home

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import com.belravel.common.android.bus.events.UserActionUpdateEvent
import com.belravel.common.android.model.DynamicTitleBarData
import com.belravel.common.android.ui.menu.YinzMenuActivity
import com.belravel.common.android.util.RxBus
import com.belravel.common.android.util.YCUrl
import com.belravel.nba.bobcats.R
import com.belravel.nba.mobile.geofence.GeofenceManager
import com.belravel.nba.mobile.home.cards.CardListFragmentHost
import com.belravel.nba.mobile.home.fragment.CardListFragment
import com.belravel.nba.mobile.home.recycler.inlineaudioplayer.BackgroundAudioStateHandler
import com.belravel.nba.mobile.home.recycler.inlineaudioplayer.InlineAudioPlayer
import com.belravel.nba.mobile.util.PermissionUtil
import com.belravel.nba.mobile.util.config.Config
import java.io.Serializable

/**
 * Hosts a CardListFragment built from launch extras and handles the location permission results
 * that the card list's fine and background location requests produce.
 */
open class CardListActivity : YinzMenuActivity(), CardListFragmentHost, ActivityCompat.OnRequestPermissionsResultCallback {

    /**
     * Extra keys shared by buildIntent, onCreate and the analytics getters; they are plain
     * strings, so renaming the key on one side only makes the other side's lookup come back null.
     */
    companion object {
        const val LOADING_PATH = "loading path"
        const val ACTIVITY_TITLE = "activity title"
        const val ANALYTICS_MAJOR = "analytics major"
        const val ANALYTICS_MINOR = "analytics minor"

        /**
         * Private key for the whole YCUrl, which onCreate reads back with a safe cast, so a
         * missing or differently typed extra reaches the fragment as null.
         */
        private const val EXTRA_ORIGINAL_YCURL = "e_original"

        @JvmStatic
        fun buildIntent(ctx: Context, ycurl: YCUrl): Intent {
            return Intent(ctx, CardListActivity::class.java).also {
                // The explicit cast selects the Serializable overload of putExtra, so onCreate can
                // restore the object with getSerializableExtra.
                it.putExtra(EXTRA_ORIGINAL_YCURL, ycurl as Serializable)
                it.putExtra(LOADING_PATH, ycurl.getQueryParameterIgnoreCase("path"))
                it.putExtra(ANALYTICS_MAJOR, ycurl.getQueryParameter("majorResource"))
                it.putExtra(ANALYTICS_MINOR, ycurl.getQueryParameter("minorResource"))
                it.putExtra(ACTIVITY_TITLE, ycurl.getQueryParameter("title"))
            }
        }
    }

    /**
     * InlineAudioPlayer is used here as a value, so every instance of this activity holds the same
     * shared player; the cast runs when the activity is constructed.
     */
    private val backgroundAudioStateHandler = InlineAudioPlayer as BackgroundAudioStateHandler

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.card_list_activity)
        // The title is null when the intent was not built by buildIntent or the YCUrl had no title
        // parameter.
        title = intent.getStringExtra(ACTIVITY_TITLE)

        // savedInstanceState is not checked. On recreation the fragment that the fragment manager
        // restored is replaced by a fresh one built from the same extras.
        supportFragmentManager.beginTransaction()
            .replace(
                R.id.rootView,
                CardListFragment.newInstance(
                    intent.getStringExtra(LOADING_PATH),
                    intent.getSerializableExtra(EXTRA_ORIGINAL_YCURL) as? YCUrl,
                    intent.getStringExtra(ANALYTICS_MAJOR),
                    intent.getStringExtra(ANALYTICS_MINOR)
                )
            )
            .commit()
    }

    /**
     * The hosted fragment calls this through CardListFragmentHost. Colors and data go to the base
     * class's three-argument overload, and the showTitlebar flag then picks show or hide.
     */
    override fun applyTitlebarStyling(backgroundColor: Int, tintColor: Int, showTitlebar: Boolean, data: DynamicTitleBarData?) {
        super.applyTitlebarStyling(backgroundColor, tintColor, data)
        if (showTitlebar)
            super.showTitlebar()
        else
            super.hideTitlebar()
    }

    /**
     * Read straight from the launch extras on each call, so the value is null when the extra is
     * absent.
     */
    override fun getAnalyticsMajorString(): String? {
        return intent.getStringExtra(ANALYTICS_MAJOR)
    }

    override fun getAnalyticsMinorString(): String? {
        return intent.getStringExtra(ANALYTICS_MINOR)
    }

    /**
     * Stopping on pause ends inline playback once the activity leaves the foreground; onDestroy
     * makes the same call again.
     */
    override fun onPause() {
        super.onPause()
        backgroundAudioStateHandler.stopAudioPlayBack()
    }

    override fun onDestroy() {
        super.onDestroy()
        backgroundAudioStateHandler.stopAudioPlayBack()
    }

    /**
     * Handles both location request codes. A fine-location grant may lead to a background-location
     * request, whose answer comes back through this same method.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // The base class receives the results first, before any location handling here.
        super.onRequestPermissionsResult(
            requestCode,
            permissions,
            grantResults
        )

        Log.d("LocationPermission", "onRequestPermissionsResult() called with: requestCode = [$requestCode]")
        // Every result, whatever its requestCode, is passed to PermissionUtil before the branch on
        // request code.
        PermissionUtil.propagateLocationPermsToRover(permissions, grantResults)
        when (requestCode) {
            NBAHomeActivity.REQUEST_FINE_LOCATION -> {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(
                        this,
                        Manifest.permission.ACCESS_FINE_LOCATION
                    )
                ) { // If the "Never Ask Again" checkbox is checked for location perms
                    // The preferences file and the boolean key share the same name. The Cancel
                    // button below writes the same pair.
                    val prefs: SharedPreferences = this.getSharedPreferences(
                        "Ask Location Permission",
                        Context.MODE_PRIVATE
                    )
                    prefs.edit().putBoolean("Ask Location Permission", true)
                        .apply()
                }
                // An empty grantResults array counts as not granted, and only index 0 is checked.
                if (grantResults.size > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Android 11 and higher ask for background location separately
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                        // Background location is requested on its own after foreground is granted;
                        // the answer comes back as REQUEST_BACKGROUND_LOCATION.
                        val requiredPermissions =
                            arrayOf(Manifest.permission.ACCESS_BACKGROUND_LOCATION)
                        // On API levels above Q a dialog explains the background request before it
                        // is made. OK sends the request, and Cancel only records the preference
                        // flag.
                        AlertDialog.Builder(this)
                            .setIcon(R.drawable.icon_location)
                            .setTitle(
                                String.format(
                                    getString(R.string.location_permission_popup_title),
                                    getString(io.rover.sdk.R.string.app_name)
                                )
                            )
                            .setMessage(getString(R.string.location_permission_popup_description_android_11))
                            .setPositiveButton(
                                android.R.string.ok
                            ) { dialog, which ->
                                requestPermissions(requiredPermissions, NBAHomeActivity.REQUEST_BACKGROUND_LOCATION)
                                // The dialog is dismissed after the request is sent; the outcome
                                // arrives later in onRequestPermissionsResult.
                                dialog.dismiss()
                            }
                            .setNegativeButton(android.R.string.cancel) { dialog, which ->
                                dialog.dismiss()
                                val prefs: SharedPreferences =
                                    getSharedPreferences(
                                        "Ask Location Permission",
                                        Context.MODE_PRIVATE
                                    )
                                prefs.edit()
                                    .putBoolean("Ask Location Permission", true)
                                    .apply()
                            }
                            .show()
                    }
                    // These calls run as soon as the dialog is shown, not after the user answers
                    // it, so geofencing is initialised with foreground permission alone.
                    RxBus.getInstance().post(UserActionUpdateEvent())
                    GeofenceManager.init(application, true)

                    // Location state in Config is initialised last, after the event post and the
                    // geofence setup.
                    Config.initializeLocationState(this)
                }
            }
            // Here the grant is read back with checkSelfPermission instead of grantResults, and
            // only on API levels above Q.
            NBAHomeActivity.REQUEST_BACKGROUND_LOCATION -> {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q && ActivityCompat.checkSelfPermission(
                        this, Manifest.permission.ACCESS_BACKGROUND_LOCATION
                    ) == PackageManager.PERMISSION_GRANTED
                ) {
                    // Geofencing is initialised again, this time with background access held.
                    GeofenceManager.init(application, true)
                }
            }
        }
    }
}
