/*
 * Holds a fixed clip-opening setup. When invoked, it passes that setup (theme, style, reason,
 * collection id, placeholder and error callback) to source.openClip with the given context string,
 * then calls onComplete.
 */
package com.torsano.launch

import android.graphics.drawable.Drawable
import com.torsano.domain.entities.Error
import com.torsano.domain.entities.OpenedReason
import com.torsano.domain.entities.StorytellerListViewStyle
import com.torsano.domain.entities.theme.builders.UiTheme

class OpenListCallback(
    private val source: StorytellerDataSource,
    private val theme: UiTheme,
    private val style: StorytellerListViewStyle,
    private val reason: OpenedReason,
    private val collectionId: String?,
    private val placeholder: Drawable?,
    private val onError: (Error) -> Unit
) : (String?, () -> Unit) -> Unit {
    override fun invoke(activityContext: String?, onComplete: () -> Unit) {
        // A null activityContext opens nothing and skips onComplete, so onComplete fires only
        // after an open was attempted.
        activityContext?.let {
            source.openClip(it, theme, style, reason, collectionId, placeholder, onError)
            onComplete()
        }
    }
}
