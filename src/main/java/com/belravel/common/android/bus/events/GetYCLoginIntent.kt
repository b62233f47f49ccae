package com.belravel.common.android.bus.events

import android.content.Context
import com.belravel.common.android.util.YCUrl

/**
 * Immutable event holding a context, a feature id, an optional URL and gate id, and two flags.
 */
class GetYCLoginIntent(val context: Context , val featureId: String, val url: YCUrl?, val isEmbedded: Boolean, val infoGateID: String?, val alwaysLaunchForm: Boolean) {

}
