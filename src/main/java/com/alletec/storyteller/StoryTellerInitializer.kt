/*
 * Initializes the stories SDK at most once per process, in a fixed order: base URL, then the
 * dependency graph, then the SDK with its key.
 */
package com.alletec.storyteller

import android.content.Context
import com.torsano.Storyteller
import com.torsano.binding.StorytellerRequestInterceptor
import com.torsano.di.ComponentHolder

/**
 * Sets up the stories SDK once per process: builds its graph from the application context, points
 * it at the configured backend and initializes it with the app's API key.
 */
object StoryTellerInitializer {

    private var initialized = false

    @Synchronized
    fun initialize(context: Context) {
        // The method is synchronized, so concurrent callers can't both pass this check; later
        // calls are ignored whatever context they pass.
        if (initialized) return
        initialized = true
        val appContext = context.applicationContext
        // The graph builds the SDK's network client at once, on the base URL set at that time; a graph
        // the content provider built before this sends its requests here too (StorytellerRequestInterceptor).
        StorytellerRequestInterceptor.baseUrl = appContext.getString(R.string.storyteller_base_url)
        // Uses the application context, so the graph does not hold on to the activity or service
        // passed in.
        ComponentHolder.init(appContext)
        Storyteller.initialize(appContext.getString(R.string.storyteller_api_key))
    }
}
