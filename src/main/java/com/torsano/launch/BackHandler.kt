/*
 * The pager calls these on a registered page: onBackPressed decides whether the page consumes a
 * request, and onPageReset is the reset hook.
 */
package com.torsano.launch

/**
 * A page that may take the pager's back/next request for itself while it is registered in
 * StoryPagerController.navigationInterceptors (QuizFragment, while resumed).
 */
interface BackHandler {
    fun onPageReset()

    /**
     * True when the page consumed the request, so the pager does not move.
     */
    fun onBackPressed(): Boolean
}
