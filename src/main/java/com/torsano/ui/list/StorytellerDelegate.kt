package com.torsano.ui.list

import android.graphics.Bitmap
import android.webkit.WebView
import com.torsano.domain.entities.UserActivity
import com.torsano.domain.entities.ads.ClientAd
import com.torsano.domain.entities.ads.ClientStory
import com.torsano.domain.entities.ads.ListDescriptor

/**
 * Callbacks through which the client app takes part in showing stories.
 */
interface StorytellerDelegate {
	/**
	 * Lets the client app configure the [WebView] that loads the given url
	 */
	fun configureWebView(view: WebView, url: String?, favicon: Bitmap?)

	/**
	 * A callback triggered when a user event occurred
	 */
	fun onUserActivityOccurred(type:UserActivity.EventType, data: UserActivity)

  /**
   * Called with the url the user is navigating to within the app.
   */
  fun userNavigatedToApp(url: String)
  
	/**
	 * Get all ads for the given stories
	 */
	@Deprecated(
		message = "This method has been deprecated and will be removed in version 9.0.0. Please use the new method with the listDescriptor instead. Our documentation at https://sdk-docs.example/documentation/android/changelog#8.3.0 contains more information.",
		replaceWith = ReplaceWith("getAdsForList(listDescriptor, stories, onComplete, onError)"),
	)
	/**
	 * The default onComplete does nothing; results are keyed by string in the map, with no list
	 * descriptor given.
	 */
	fun getAdsForList(stories: List<ClientStory>, onComplete: (Map<String, ClientAd>) -> Unit = {}, onError: () -> Unit)

	/**
	 * Get all ads for the given stories of the described list
	 */
	fun getAdsForList(listDescriptor: ListDescriptor, stories: List<ClientStory>, onComplete: (Map<String, ClientAd>) -> Unit = {}, onError: () -> Unit)
}
