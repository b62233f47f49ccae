/*
 * A no-argument callback that removes the playcard image from layout.
 */
package com.torsano.pager

import android.view.View

// Hides the video page playcard image.
internal class HideVideoPlaycardAction(private val clipPage: ClipFragment) :
    (() -> Unit) {
    override operator fun invoke() {
        // Throws NullPointerException when clipPage.binding is null at call time.
        clipPage.binding!!.storytellerClipVideo.storytellerVideoPagePlaycardImage.setVisibility(View.GONE)
    }
}
