/*
 * Page drag events: the drag ends, or a vertical drag by a distance.
 */
package com.torsano.pager

open class PageDragEvent : PageEvent() {

    object PageDragEnd : PageDragEvent()

    data class PageDragVertical(
        val distance: Float,
    ) : PageDragEvent()
}
