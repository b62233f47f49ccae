/*
 * Page start, end, swipe and tap events; a tap records whether it was near the left edge.
 */
package com.torsano.pager

sealed class PageEvent {
    object PageStart : PageEvent()

    object PageEnd : PageEvent()

    data class PageSwipe(val direction: Side) : PageEvent()

    data class PageTapped(
        val nearLeftEdge: Boolean = false,
    ) : PageEvent()
}
