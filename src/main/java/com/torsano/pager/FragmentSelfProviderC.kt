/*
 * Returns the fragment captured at construction on every call, without checking whether it is
 * attached.
 */
package com.torsano.pager

import androidx.fragment.app.Fragment

// kotlin.jvm.functions.Function0 -> return () -> Fragment
internal class FragmentSelfProviderC(
    private val fragment: Fragment
) : () -> Fragment {
    override fun invoke(): Fragment = fragment
}
