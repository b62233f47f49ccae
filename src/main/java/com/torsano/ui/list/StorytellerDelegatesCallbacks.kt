package com.torsano.ui.list

import com.torsano.Storyteller
import com.torsano.callbacks.DismissEvents.DismissEvent
import com.torsano.callbacks.StoryFeedEvents.StoryFeedEvent
import com.torsano.callbacks.ViewerEvents.ViewerEvent
import com.torsano.domain.entities.ads.ListDescriptor
import com.torsano.remote.dtos.StoryCategory
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class StorytellerDelegatesCallbacks {

    companion object {
        private val storytellerDelegate: StorytellerDelegate?
            get() = Storyteller.storytellerDelegate

        /**
         * Only user activity, swipe-up web page starts and swipe-up-to-app events reach the
         * delegate; every other viewer event is ignored.
         */
        fun onInteractionEventCallback(scope: CoroutineScope? = null): (ViewerEvent) -> Unit = { interactionEvent ->
            when (interactionEvent) {
                is ViewerEvent.RecordUserActivity -> {
                    // Wrapped in a lambda so the same call can run either inside the launched
                    // coroutine or inline.
                    val trackUserActivity = {
                        storytellerDelegate?.onUserActivityOccurred(
                            interactionEvent.userActivity.type,
                            interactionEvent.userActivity,
                        )
                    }
                    // Delegate functions are called on a background thread
                    scope?.launch(Dispatchers.IO) {
                        trackUserActivity()
                    } ?: trackUserActivity()
                }

                is ViewerEvent.SwipeUpWebViewPageStarted -> {
                    // Called when swipe up web page is loaded, gives customer an opportunity to configure webview (i.e. add JS Interface)
                    storytellerDelegate?.configureWebView(interactionEvent.webView, interactionEvent.url, interactionEvent.favicon)
                }

                is ViewerEvent.UserSwipedUpToApp -> {
                    storytellerDelegate?.userNavigatedToApp(interactionEvent.inAppLink)
                }

                else -> {
                    // We're not interested in any other events
                }
            }
        }

        fun onPagerActivityEventCallback(listView: StorytellerListView? = null): (DismissEvent) -> Unit =
            { dismissEvent ->
                when (dismissEvent) {
                    is DismissEvent.DismissTriggered -> {
                        // Passing null looks up a holder without naming a story.
                        listView?.findViewHolderForStory(null)?.run {
                            // Ensure we have a snapshot of the current state of the item so this can be
                            // drawn atop the RecyclerView and avoid that unresponsive feeling.
                            // i.e. having a tile persist until the RecyclerView is finished laying out
                            // and drawing its tiles in transitions
                            this.loadSnapshot()
                            // Also look up the anchor view, which could be null if not on screen
                            listView.getTransitionAnchorView(itemView)
                        }
                    }

                    is DismissEvent.DismissCancelled -> {
                        // Reset order: anchor alpha is restored first, then snapshots are dropped,
                        // and only then is the client told the player closed.
                        listView?.setChildrenAnchorViewAlpha()
                        listView?.clearSnapshotsForCurrentStories()
                        listView?.delegate?.onPlayerDismissed()
                    }
                }
            }


        fun onStoryEventCallback(listView: StorytellerListView? = null, scope: CoroutineScope? = null): (StoryFeedEvent) -> Unit = { event ->
            when (event) {
                // Called when the data has been fetched
                is StoryFeedEvent.FetchStoriesComplete -> {
                    // Every field of the completion event is forwarded unchanged; with no list
                    // view or delegate the event is dropped.
                    listView?.delegate?.onDataLoadComplete(
                        success = event.success,
                        error = event.error,
                        dataCount = event.dataCount,
                    )
                }

                // Called when the data is being fetched
                StoryFeedEvent.Refresh -> {
                    listView?.delegate?.onDataLoadStarted()
                }

                // Get ads from the client
                is StoryFeedEvent.GetClientAds -> {
                    // Reading from the delegate's side, the list-descriptor variant and the plain
                    // variant of getAdsForList both get the same onComplete and onError, so either
                    // or both may answer one request.
                    val getClientAds = {
                        val requestCategories: MutableList<StoryCategory> = mutableListOf()
                        event.requestStories.forEach { story ->
                            requestCategories.addAll(story.categories)
                        }

                        val placementCode =
                            requestCategories
                                .distinct()
                                .find { it.externalId == event.requestCategories.firstOrNull() }
                                ?.placement?.code
                                .orEmpty()

                        // Both the list-descriptor variant and the older variant of getAdsForList are called
                        val listDescriptor =
                            ListDescriptor(
                                categories = event.requestCategories,
                                placement = placementCode,
                            )

                        storytellerDelegate?.getAdsForList(
                            listDescriptor,
                            event.requestStories,
                            event.onComplete,
                            event.onError,
                        )
                        storytellerDelegate?.getAdsForList(
                            event.requestStories,
                            event.onComplete,
                            event.onError,
                        )
                    }
                    // Delegate functions are called on a background thread
                    scope?.launch(Dispatchers.IO) {
                        getClientAds()
                    } ?: getClientAds()
                }

                else -> {
                    // We're not interested in any other events
                }
            }
        }
    }
}
