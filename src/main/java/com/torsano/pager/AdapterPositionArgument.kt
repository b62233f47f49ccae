/*
 * Read-only property delegate that returns the adapter position stored in the fragment's arguments
 * under the ARG_ADAPTER_POSITION key.
 */
package com.torsano.pager

import androidx.fragment.app.Fragment
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

class AdapterPositionArgument(
    private val fragment: Fragment,
) : ReadOnlyProperty<Fragment, Int> {

    override fun getValue(thisRef: Fragment, property: KProperty<*>): Int {
        // The value comes from the constructor's fragment, not thisRef; missing arguments or key
        // give null, and casting null to Int throws.
        return fragment.arguments?.get("ARG_ADAPTER_POSITION") as Int
    }

}
