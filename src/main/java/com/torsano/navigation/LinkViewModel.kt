/*
 * Holds the browser screen's state in two LiveData fields and carries out its two actions.
 * progressState begins at the link with progress 0, and exitAction starts with no value. share
 * sends a plain-text ACTION_SEND through a chooser, and openInBrowser hands the URL to the
 * injected ImageLoader.
 */
package com.torsano.navigation

import android.content.Context
import android.content.Intent
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.torsano.callbacks.ImageLoader

/**
 * State of the in-app browser of a story link: the loading progress (starting at 0 for the link
 * itself), the exit signal, sharing the page and opening it in the browser.
 */
class LinkViewModel(val linkUrl: String, private val imageLoader: ImageLoader) : ViewModel() {

    /** Creates the view model of a link (NavigationComponentImpl). */
    interface Factory {
        fun createNavigation(url: String): LinkViewModel
    }

    val progressState = MutableLiveData(LinkProgressState(linkUrl, 0))

    /**
     * Has no initial value, so observers receive nothing until an ExitAction is set.
     */
    val exitAction = MutableLiveData<ExitAction>()

    /** Shares the page shown (or the link when no page has loaded yet) as text. */
    fun share(context: Context, url: String?) {
        val send = Intent(Intent.ACTION_SEND)
            .setType("text/plain")
            .putExtra(Intent.EXTRA_TEXT, url ?: linkUrl)
        context.startActivity(Intent.createChooser(send, null))
    }

    fun openInBrowser(url: String) {
        imageLoader.openUrl(url)
    }
}
