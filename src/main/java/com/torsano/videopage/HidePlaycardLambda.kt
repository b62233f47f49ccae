/*
 * Updates playback, hides the playcard image, then tells the story view model that the playcard is
 * hidden.
 */
package com.torsano.videopage

import android.view.View

class HidePlaycardLambda(private val host: StoryVideoPageFragment) : () -> Unit {
    override fun invoke() {
        host.videoViewModel.updatePlayback()
        host.binding.storytellerVideoPagePlaycardImage.visibility = View.GONE
        host.videoViewModel.storyViewModel.onPlaycardHiddenFlow.tryEmit(Unit)
    }
}
