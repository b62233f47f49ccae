/*
 * Looks up the store on each invoke rather than at construction, so attachment matters only when
 * called.
 */
package com.torsano.pager

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

// Supplies the hosting activity's ViewModelStore.
internal class ActivityViewModelStoreProvider(
    private val fragment: Fragment
) : () -> ViewModelStore {
    /**
     * requireActivity throws IllegalStateException when the fragment is detached at call time.
     */
    override fun invoke(): ViewModelStore = fragment.requireActivity().viewModelStore
}
