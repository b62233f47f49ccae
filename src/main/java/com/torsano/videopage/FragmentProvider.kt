/*
 * Each invocation returns the one fragment given to the constructor.
 */
package com.torsano.videopage

import androidx.fragment.app.Fragment

class FragmentProvider(private val fragment: Fragment) : () -> Fragment {
    override fun invoke(): Fragment = fragment
}
