/*
 * A horizontal scroll view that passes each new horizontal offset to a single settable callback.
 */
package app.judo.sdk.ui.views

import android.content.Context
import android.widget.HorizontalScrollView

/**
 * A horizontal scroll container; it reports scroll changes so more children can be loaded.
 */
class HorizontalExperienceScrollView(context: Context) : HorizontalScrollView(context) {
    /**
     * One slot only: setting it replaces the previous listener, and null stops reporting.
     */
    var onScrollChanged: ((scrollX: Int) -> Unit)? = null

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        onScrollChanged?.invoke(l)
    }
}
