/*
 * Extensions that run a block on a collection's non-null entries when all of them, or any of them,
 * are non-null.
 */
@file:JvmName("UtilsKt")

package com.cynetor.vnwebsdk.util

/**
 * Runs [block] only if all [Collection] entries are not null.
 */
internal inline fun <T, R> Collection<T>.whenAllNotNull(
    block: List<T>.() -> R,
) {
    // An empty collection passes all{}, so the block still runs, with an empty list.
    if (this.all { it != null }) {
        filterNotNull().block()
    }
}

/**
 * Runs [block] only if any [Collection] entries are not null.
 */
internal inline fun <T, R> Collection<T>.whenAnyNotNull(
    block: List<T>.() -> R,
) {
    if (this.any { it != null }) {
        filterNotNull().block()
    }
}
