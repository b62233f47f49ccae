/*
 * A closed set of two outcomes, so a when over it needs no else branch.
 */
package com.torsano.startpager

/**
 * Where the instructions (onboarding) screen goes next: on to the story it was opened for, or
 * dismissed.
 */
sealed class PagerDestination {
    data class StartPager(val storyId: String) : PagerDestination()

    object Dismissed : PagerDestination()
}
