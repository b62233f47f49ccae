/*
 * Chrome client for the fragment's WebView that supplies a transparent video poster and answers
 * page permission requests. Requests from origins the fragment does not trust are denied.
 * Otherwise the request is stored on the fragment, so that the dialog buttons and the fragment's
 * own permission result can later grant or deny that same request.
 */
package com.cynetor.vnwebsdk.view

import android.Manifest
import android.app.AlertDialog
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.webkit.PermissionRequest
import android.webkit.WebChromeClient
import androidx.core.content.ContextCompat

class WebViewChromeClient(private val fragment: WebViewFragment) : WebChromeClient() {

    /**
     * Returns a blank 10x10 bitmap as the default poster for video elements.
     * @return the default video poster image.
     */
    override fun getDefaultVideoPoster(): Bitmap {
        // A new ARGB_8888 bitmap is all zero pixels, so the poster is fully transparent.
        return Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)
    }

    /**
     * Permissions callback asked by the web page.
     * Video capture is granted directly when the camera permission is already held;
     * otherwise the user is asked first, and on approval the camera permission is requested.
     * @param request PermissionRequest
     */
    override fun onPermissionRequest(request: PermissionRequest) {
        // The denial happens before the request is stored, so an untrusted page never reaches the
        // dialog.
        if (!fragment.isTrustedOrigin()) return request.deny()
        fragment.permissionRequest = request
        // Only video capture gets an answer in this loop; no other resource type is granted or
        // denied here.
        for (permission in request.resources) {
            if (permission == PermissionRequest.RESOURCE_VIDEO_CAPTURE) {
                // This throws if the fragment is no longer attached to an activity.
                val activity = fragment.activity!!
                if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    AlertDialog.Builder(fragment.activity)
                        .setTitle("Allow permission to Camera")
                        .setMessage("Camera use is limited to only this scanning session.")
                        .setPositiveButton("Allow") { d, _ ->
                            d.dismiss()
                            // The camera permission is checked again because it may have been
                            // granted while the dialog was open.
                            if (ContextCompat.checkSelfPermission(fragment.activity!!, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
                                // The system answer comes back to the fragment under request code
                                // 1010, where the stored request can then be answered.
                                fragment.requestPermissions(arrayOf(Manifest.permission.CAMERA), 1010)
                            else
                                fragment.permissionRequest!!.grant(arrayOf(PermissionRequest.RESOURCE_VIDEO_CAPTURE))
                        }
                        .setNegativeButton("Deny") { d, _ ->
                            d.dismiss()
                            // Refusing in the dialog denies the web request without asking the
                            // system for the camera.
                            fragment.permissionRequest!!.deny()
                        }
                        .create()
                        .show()
                } else {
                    fragment.permissionRequest!!.grant(arrayOf(PermissionRequest.RESOURCE_VIDEO_CAPTURE))
                }
            }
        }
    }
}
