/*
 * A single shared instance returns wall time until syncTime, then elapsed time plus the offset
 * taken at sync. A sync at wall 1,000,000 with elapsed 400 gives offset 999,600; at elapsed 1,400,
 * now() is 1,001,000 whatever the wall clock says.
 */
package com.dranotix.presence.time

import android.content.Context
import android.os.SystemClock

/**
 * The clock rotating entry codes are drawn with. No time server is known, so a sync takes the device
 * clock and keeps it against the elapsed-time counter, so later changes of the wall clock do not move it.
 */
class SecureEntryClock private constructor() {

    @Volatile
    private var offset: Long = 0

    @Volatile
    var isSynced: Boolean = false
        private set

    fun syncTime() {
        // offset is written before isSynced, so a thread that sees isSynced true also sees the
        // offset.
        offset = System.currentTimeMillis() - SystemClock.elapsedRealtime()
        isSynced = true
    }

    fun now(): Long = if (isSynced) SystemClock.elapsedRealtime() + offset else System.currentTimeMillis()

    companion object {
        private val instance = SecureEntryClock()

        @JvmStatic
        fun getInstance(context: Context): SecureEntryClock = instance
    }
}
