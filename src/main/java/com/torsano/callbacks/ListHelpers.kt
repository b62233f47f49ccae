/*
 * Small view helpers: a per-view click throttle, and a verbose log line for Picasso cache
 * statistics.
 */
package com.torsano.callbacks

import android.os.SystemClock
import android.util.Log
import android.view.View
import com.squareup.picasso.LruCache
import java.util.WeakHashMap

/**
 * Weak keys let a discarded view drop its entry instead of being held by this map.
 */
private val lastClicks = WeakHashMap<View, Long>()

/** Runs [action] unless this view ran one less than [seconds] ago (double taps open one player). */
internal fun View.throttleClicks(action: () -> Unit, seconds: Int) {
    val now = SystemClock.elapsedRealtime()
    val last = lastClicks[this]
    // With seconds = 1, a tap 400 ms after the last run is dropped, while one at 1000 ms or later
    // runs. Dropped taps never update the map.
    if (last != null && now - last < seconds * 1000L) return
    lastClicks[this] = now
    action()
}

/** Logs the size and hit rate of an image cache under [tag]. */
internal fun logCacheStats(cache: LruCache, tag: String) {
    Log.v(tag, "size=${cache.size()}/${cache.maxSize()} hits=${cache.hitCount()} misses=${cache.missCount()}")
}
