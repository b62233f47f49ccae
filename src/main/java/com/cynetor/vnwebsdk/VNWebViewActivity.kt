/*
 * Shows the SDK's web content through a WebViewFragment declared in the layout, and sends back
 * presses to that fragment after telling navigation listeners to finish.
 */
package com.cynetor.vnwebsdk

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.cynetor.vnwebsdk.view.WebViewFragment

class VNWebViewActivity : AppCompatActivity() {
  companion object {
    const val paramExtraId: String = "WEBVIEW_EXTRA_ID"
    const val paramExtraOriginContext: String = "WEBVIEW_EXTRA_ORIGIN_CONTEXT"
  }

  private lateinit var mWebViewFragment: WebViewFragment
  private var cachedBrightness = 0f

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    setContentView(R.layout.vn_activity_webview)

    // The cast throws if the layout's fragment is not a WebViewFragment.
    mWebViewFragment =
      supportFragmentManager.findFragmentById(R.id.webviewFragment) as WebViewFragment

    cachedBrightness = window.attributes.screenBrightness
  }

  override fun onBackPressed() {
    VNNavigationController.navigationListeners?.forEach {
      it.vnFinish()
    }

    // The base back handling is not called, so this method never finishes the activity by itself.
    mWebViewFragment.goBack()
  }
}
