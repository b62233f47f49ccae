/*
 * Bundles the host frame, view model, theme resolver, coroutine scope and Bookmarks store that a
 * poll view needs, along with a LayoutInflater built from the host's context.
 */
package com.torsano.poll

import android.view.LayoutInflater
import android.widget.FrameLayout
import com.torsano.ads.Bookmarks
import com.torsano.theme.ListViewThemeResolver
import com.torsano.ui.pager.pages.PollViewModel
import kotlinx.coroutines.CoroutineScope

internal class PollViewInitializer(
    val host: FrameLayout,
    val pollViewModel: PollViewModel,
    val themeHolder: ListViewThemeResolver,
    val viewScope: CoroutineScope,
    val inMemoryVoteService: Bookmarks,

) {
    val inflater = LayoutInflater.from(host.context)
}
