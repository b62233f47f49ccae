/*
 * True when the fragment's activity is not ExperienceActivity, including when it is null.
 */
@file:JvmName("ExperienceFragmentKt")

package app.judo.sdk.ui

import androidx.fragment.app.Fragment

val Fragment.isEmbeddedFragment: Boolean get() = activity !is ExperienceActivity
