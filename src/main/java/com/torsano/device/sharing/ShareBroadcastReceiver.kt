/*
 * Reports share analytics once a share chooser tells the app which target the user picked. It
 * reads tracking extras from the broadcast and finds the component scope for the named data
 * source. On an IO coroutine it then reports a clip action, a page link, or both. Page links carry
 * 1-based story and page positions plus the data source's categories and selected category.
 */
package com.torsano.device.sharing

import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Build
import com.torsano.di.ComponentHolder
import com.torsano.di.DaggerAppComponent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class ShareBroadcastReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        // Only from API 22 does the chooser report the picked target through
        // EXTRA_CHOSEN_COMPONENT; on older versions the broadcast is ignored.
        if (Build.VERSION.SDK_INT >= 22) {
            // With no data source id there is no scope to report into, so the broadcast is
            // dropped.
            val dataSourceId = intent?.getStringExtra("DATA_SOURCE_ID") ?: return
            val scopeManager = (ComponentHolder.getComponent() as DaggerAppComponent).scopeManager()

            val scope = scopeManager.getOrCreateComponent(
                dataSourceId = dataSourceId,
                retain = false
            )
            val playbackEvents = scope.sessionTracker().clipAnalyticsUsecase
            val pageAnalytics = scope.storiesPresenter().analytics

            val extras = intent.extras
            // A missing target or a value that is not a ComponentName leaves name, and so
            // componentString, null.
            val cmp = extras?.get(Intent.EXTRA_CHOSEN_COMPONENT)
            val name = cmp as? ComponentName
            val clipId = intent.getStringExtra("SHARE_TRACKING_CLIP_ID")
            val pageId = intent.getStringExtra("SHARE_TRACKING_PAGE_ID")
            val playbackMode = intent.getStringExtra("PLAYBACK_MODE")
            // The hasExtra check keeps an absent index as null instead of the default 0, so index
            // 0 stays distinguishable from no index.
            val clipIndex = if (intent.hasExtra("SHARE_TRACKING_CLIP_INDEX")) {
                intent.getIntExtra(
                    "SHARE_TRACKING_CLIP_INDEX",
                    0
                )
            } else {
                null
            }
            val clipTitle = intent.getStringExtra("SHARE_TRACKING_CLIP_TITLE")

            val componentString = name?.flattenToShortString()
            // Lookups and tracking run on a coroutine tied to no lifecycle, so onReceive returns
            // at once and nothing awaits or cancels the job.
            CoroutineScope(Dispatchers.IO).launch {
                // The clip and page branches are independent, so an intent carrying both ids
                // reports both.
                if (clipId != null) {
                    val clip = scope.contentRouter.clipsDataModel.findClip(clipId)
                    playbackEvents.onPageAction(
                        clip,
                        clipId,
                        clipIndex,
                        clipTitle,
                        componentString,
                        playbackMode
                    )
                }

                if (pageId != null) {
                    val storyViewModel = scope.mainViewModel
                    val page = storyViewModel.getPageById(pageId)
                    // An unknown page or story ends the page branch without reporting anything.
                    if (page != null) {
                        val story = storyViewModel.getStoryById(page.storyId)
                        if (story != null) {
                            // For example, the third story sits at index 2 and is reported as 3. A
                            // story missing from pagerStories gives -1, which is reported as 0.
                            val index = storyViewModel.pagerStories.value
                                .indexOf(story)
                            val pageIndex = story.pages.indexOf(page)
                            val dataSource = scope.contentRouter
                            val selectedFilter = dataSource.selectedCategory
                            pageAnalytics.trackPageLink(
                                story,
                                index + 1, // Must be 1 indexed
                                page,
                                pageIndex + 1, // Must be 1 indexed
                                componentString,
                                playbackMode,
                                dataSource.categories.toList(),
                                selectedFilter
                            )
                        }
                    }
                }
            }
        }
    }
}
