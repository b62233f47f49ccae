/*
 * vnFinish comes bare or with the page type and origin class name; vnDidDismissWebView gets only
 * the page type.
 */
package com.cynetor.vnwebsdk.protocol

import com.cynetor.vnwebsdk.types.VNWebPageType

/**
 * Told by the web view when it is left or closed.
 */
interface VNNavigationControllerInterface {
    fun vnFinish()

    fun vnFinish(pageType: VNWebPageType, originClass: String)

    fun vnDidDismissWebView(pageType: VNWebPageType)
}
