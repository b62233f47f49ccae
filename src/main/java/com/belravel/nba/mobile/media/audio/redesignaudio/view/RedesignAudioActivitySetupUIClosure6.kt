/*
 * Swipe-down handler for the audio screen: it shows the docked audio player, marks the activity as
 * minimized, then closes the activity.
 */
package com.belravel.nba.mobile.media.audio.redesignaudio.view

import com.belravel.nba.bobcats.R
import com.belravel.nba.mobile.media.dockedplayer.DockedMediaPlayer
import com.belravel.nba.mobile.util.OnSwipeTouchListener

class RedesignAudioActivitySetupUIClosure6(private val activity: RedesignAudioActivity) : OnSwipeTouchListener(activity) {
    override fun onSwipeBottom() {
        super.onSwipeBottom()
        DockedMediaPlayer.showAudioDockedPlayer(true)
        activity.isMinimized = true
        activity.let {
            // A restored activity finishes after its activity transition; otherwise it finishes at
            // once with a slide-down animation.
            if (it.isRestored) {
                it.supportFinishAfterTransition()
            } else {
                it.finish()
                it.overridePendingTransition(R.anim.nothing, R.anim.bottom_down)
            }
        }
    }
}
