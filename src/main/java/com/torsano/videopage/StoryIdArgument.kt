/*
 * A delegate that returns the String stored under ARG_STORY_ID in the fragment's arguments.
 */
package com.torsano.videopage

import androidx.fragment.app.Fragment
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

class StoryIdArgument(private val fragment: Fragment) :
    ReadOnlyProperty<Fragment, String> {
    /**
     * Null arguments or a missing value make the cast throw.
     */
    override fun getValue(thisRef: Fragment, property: KProperty<*>): String =
        fragment.arguments?.get("ARG_STORY_ID") as String
}
