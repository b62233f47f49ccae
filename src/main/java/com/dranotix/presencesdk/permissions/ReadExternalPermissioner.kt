/*
 * Checks and requests read access to external storage for one FragmentActivity. The launcher is
 * registered when the object is built, which AndroidX allows only before the activity is started.
 * Because the result callback is empty, callers learn the outcome only by calling
 * isReadPermissionsGranted again.
 */
package com.dranotix.presencesdk.permissions

import android.Manifest
import android.content.pm.PackageManager
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity

class ReadExternalPermissioner(private val activity: FragmentActivity) {

    private val readPermissionLauncher: ActivityResultLauncher<String> =
        activity.registerForActivityResult(ActivityResultContracts.RequestPermission()) {
            // The result is ignored.
        }

    fun isReadPermissionsGranted(): Boolean {
        return ContextCompat.checkSelfPermission(
            activity,
            Manifest.permission.READ_EXTERNAL_STORAGE
        ) == PackageManager.PERMISSION_GRANTED
    }

    fun launchReadPermission() {
        readPermissionLauncher.launch(Manifest.permission.READ_EXTERNAL_STORAGE)
    }
}
