/*
 * Returns the host activity's default ViewModelProvider.Factory, looked up on each call, for
 * building activity-scoped view models.
 */
package com.torsano.pager

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

class ActivityViewModelFactoryProducer(private val fragment: Fragment) : () -> ViewModelProvider.Factory {

    override fun invoke(): ViewModelProvider.Factory {
        // requireActivity throws if the fragment is not attached at call time.
        return fragment.requireActivity().defaultViewModelProviderFactory
    }

}
