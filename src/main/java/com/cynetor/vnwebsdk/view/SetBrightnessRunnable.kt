/*
 * Runnable that applies a brightness level sent over the web bridge to the host activity's window.
 */
package com.cynetor.vnwebsdk.view

import androidx.fragment.app.FragmentActivity
import com.cynetor.vnwebsdk.extensions.asString
import com.cynetor.vnwebsdk.models.BridgeDataConfig

/**
 * Sets the activity window's screen brightness to the "level" value of [config],
 * or restores the cached brightness when the level is "reset"
 */
internal class SetBrightnessRunnable(
    private val activity: FragmentActivity,
    private val fragment: WebViewFragment,
    private val config: BridgeDataConfig,
) : Runnable {
    override fun run() {
        // The level is a percentage scaled to the window's 0 to 1 range, so "75" becomes 0.75. A
        // missing level throws at !!, and text that is not a number throws from toFloat.
        config.data["level"]?.asString!!.also { level ->
            activity.window.attributes.also { win ->
                when (level) {
                    "reset" -> win.screenBrightness = fragment.cachedBrightness
                    else -> win.screenBrightness = level.toFloat() / 100
                }
                // Only assigning attributes back makes the window apply the new brightness.
                activity.window.attributes = win
            }
        }
    }
}
