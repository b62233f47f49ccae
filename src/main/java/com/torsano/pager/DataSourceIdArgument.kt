package com.torsano.pager

import androidx.fragment.app.Fragment
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

// kotlin.properties.ReadOnlyProperty.
// Reads a required value from the captured fragment's arguments.
internal class DataSourceIdArgument(
    private val fragment: Fragment
) : ReadOnlyProperty<Fragment, String> {
    /**
     * Reads the captured fragment, not thisRef; missing arguments or key make the cast throw
     * NullPointerException.
     */
    override fun getValue(thisRef: Fragment, property: KProperty<*>): String =
        fragment.arguments?.get("ARG_DATA_SOURCE_ID") as String
}
