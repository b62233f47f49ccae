package com.torsano.transition

import android.app.SharedElementCallback
import android.view.View

/** The shared element name the players and the list tiles give the tapped playcard. */
internal const val STORYTELLER_SHARED_TRANSITION_NAME = "storyteller_shared"

/**
 * Adds the view held by returnViewSync under the shared transition name, so the return animation
 * targets it.
 */
internal class ReturnViewSharedCallback(val returnViewSync: ViewState): SharedElementCallback() {
    override fun onMapSharedElements(names: List<String>?, sharedElements: MutableMap<String, View>?) {
        super.onMapSharedElements(names, sharedElements)
        // If the reference is null or cleared, the mapping stays as the framework built it.
        returnViewSync.viewRef?.get()?.let { returnView ->
            sharedElements?.put(STORYTELLER_SHARED_TRANSITION_NAME, returnView)
        }
    }
}
