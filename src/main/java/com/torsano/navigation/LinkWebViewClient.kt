/*
 * Decides for each navigation whether the WebView loads it. Returning false lets the view load
 * http and https itself. Any other scheme is sent out as an ACTION_VIEW intent.
 */
package com.torsano.navigation

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * The link screen's web view client: web pages load in place; other schemes (mail, phone, store,
 * app links) go to the app that takes them, and stay unhandled when none does.
 */
class LinkWebViewClient(private val activity: Activity) : WebViewClient() {

    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        val uri = request.url
        if (uri.scheme == "http" || uri.scheme == "https") {
            return false
        }
        return openElsewhere(uri)
    }

    private fun openElsewhere(uri: Uri): Boolean =
        try {
            activity.startActivity(Intent(Intent.ACTION_VIEW, uri))
            // Returning true tells the WebView the navigation is handled, so it does not load the
            // URL.
            true
        } catch (e: ActivityNotFoundException) {
            // Returning false when no app takes the intent hands the URL back to the WebView to
            // load.
            false
        }
}
