/*
 * Debounces clicks on a round story tile. A click within threshold milliseconds of the last
 * handled one is dropped. Otherwise the holder's snapshot is refreshed, and the tagged story id
 * and transition anchor are passed to action.
 */
package com.torsano.ui.list.viewholder.round

import android.os.SystemClock
import android.view.View

import com.torsano.R

class StoryItemRoundViewHolderSetOnClickListenerInlinedSetDebouncedOnClickListenerDefaultClosure(
    private val threshold: Long,
    private val holder: StoryItemRoundViewHolder,
    private val action: (storyId: String, sharedElement: View) -> Unit,
) : View.OnClickListener {

    private var lastClickTime: Long = 0L

    override fun onClick(v: View) {

        val currentTime = SystemClock.elapsedRealtime()
        // Ignore clicks arriving within the threshold of the last handled one
        if (currentTime - lastClickTime < threshold) return


        holder.loadSnapshot()
        val storyId = v.getTag(R.id.storyteller_tag_story_id) as? String
        storyId?.let { action(it, holder.transitionAnchorView) }
        // Set even when the tag holds no id, so an untagged click also starts a new window.
        lastClickTime = currentTime
    }
}
