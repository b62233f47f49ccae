/*
 * Callers can test a Uri with canHandleDeepLink before passing it, with a view and context, to
 * handleDeepLink.
 */
package com.cynetor.vnwebsdk.protocol

import android.content.Context
import android.net.Uri
import android.view.View

/**
 * Something that opens a web view screen for a deep link it accepts.
 */
interface VNDeepLinkable {
    fun canHandleDeepLink(uri: Uri): Boolean

    fun handleDeepLink(view: View, uri: Uri, context: Context)
}
