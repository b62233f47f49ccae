/*
 * Posts to the main looper before it adds this observer to the process lifecycle, because
 * addObserver must run on the main thread.
 */
package com.dranotix.presencesdk.util

import android.os.Handler
import android.os.Looper

import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.ProcessLifecycleOwner

internal fun LifecycleObserver.addObserverOnMainThread() {
    Handler(Looper.getMainLooper()).post {
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
    }
}
