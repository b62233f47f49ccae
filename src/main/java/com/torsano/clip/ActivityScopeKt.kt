/*
 * Returns an Activity's lifecycle-bound coroutine scope, or throws LifecycleOwnerNotFoundException
 * when the activity does not implement LifecycleOwner.
 */
package com.torsano.clip

import android.app.Activity
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.torsano.callbacks.LifecycleOwnerNotFoundException

internal fun Activity.lifecycleScopeOf(): LifecycleCoroutineScope {
    val owner = this as? LifecycleOwner ?: throw LifecycleOwnerNotFoundException()
    return owner.lifecycleScope
}
