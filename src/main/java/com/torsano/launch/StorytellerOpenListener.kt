/*
 * Callback that opens a clip for a given opportunity id with the stored theme, style and reason,
 * then calls onComplete; a null id does nothing, not even onComplete.
 */
package com.torsano.launch

import com.torsano.domain.entities.Error
import com.torsano.domain.entities.OpenedReason
import com.torsano.domain.entities.StorytellerListViewStyle
import com.torsano.domain.entities.theme.builders.UiTheme

internal class StorytellerOpenListener(
    private val useCase: StorytellerDataSource,
    private val theme: UiTheme,
    private val style: StorytellerListViewStyle,
    private val reason: OpenedReason,
    private val onError: (Error) -> Unit,
) : (String?, () -> Unit) -> Unit {
    override fun invoke(opportunityId: String?, onComplete: () -> Unit) {
        if (opportunityId != null) {
            useCase.openClip(
                opportunityId,
                theme,
                style,
                reason,
                null,
                null,
                onError,
            )
            // onComplete runs as soon as openClip returns, and does not wait for any success
            // signal from it.
            onComplete()
        }
    }
}
