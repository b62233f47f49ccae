/*
 * Calls the owner producer on every invoke, so the store comes from whichever owner it returns
 * then, not one fixed earlier.
 */
package com.torsano.pager

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

// kotlin.jvm.functions.Function0 -> return () -> ViewModelStore
internal class ViewModelStoreFromOwnerC(
    private val ownerProducer: () -> ViewModelStoreOwner
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore = ownerProducer().viewModelStore
}
