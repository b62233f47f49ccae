/*
 * Returns the host activity's ViewModelStore each time it is called, so view models resolved
 * through it are shared at activity scope.
 */
package com.torsano.pager

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class ActivityStoreProducer(private val fragment: Fragment) : () -> ViewModelStore {

    override fun invoke(): ViewModelStore {
        // requireActivity throws IllegalStateException if the fragment is not attached to an
        // activity when this runs.
        return fragment.requireActivity().viewModelStore
    }

}
