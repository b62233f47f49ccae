/*
 * Picks the list view's theme: an explicitly set theme, or else the global or default one,
 * resolved for the context and the current listViewStyle.
 */
package com.torsano.theme

import android.content.Context

import com.torsano.Storyteller
import com.torsano.domain.entities.StorytellerListViewStyle
import com.torsano.domain.entities.theme.builders.UiTheme

import javax.inject.Inject

class ListViewThemeResolver @Inject constructor() {

    /**
     * Copied from Storyteller.theme at construction; when it is null, getActiveTheme falls back to
     * the global theme at call time.
     */
    var theme: UiTheme? = Storyteller.theme

    var listViewStyle: StorytellerListViewStyle = StorytellerListViewStyle.AUTO

    fun getActiveTheme(ctx: Context): UiTheme.Theme {
        return (theme ?: Storyteller.globalUiThemeOrDefault(ctx)).activeTheme(
            ctx,
            listViewStyle
        )
    }

}
