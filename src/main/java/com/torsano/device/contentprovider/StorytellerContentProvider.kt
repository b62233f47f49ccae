/*
 * Runs the SDK's setup when the system creates this provider in the app process. It does so by
 * building the dependency graph from the provider's context. On low memory it empties the shared
 * image caches. It serves no data through the content provider interface.
 */
package com.torsano.device.contentprovider

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import com.squareup.picasso.LruCache
import com.torsano.config.LoggingService
import com.torsano.di.ComponentHolder
import com.torsano.di.DaggerAppComponent
import com.torsano.prefs.UserState

internal class StorytellerContentProvider : ContentProvider() {

    /**
     * This is a custom getter, so each access fetches the component from the holder again instead
     * of caching it. The cast throws ClassCastException if the holder returns any other component
     * type.
     */
    private val appComponent get() = ComponentHolder.getComponent() as DaggerAppComponent

    private val loggingService: LoggingService
        get() = appComponent.loggingService()

    private val bigCache: LruCache
        get() = appComponent.lruCache

    private val bigTileCache: LruCache
        get() = appComponent.bigTileCacheProvider.get()

    private val fastLruCache: LruCache
        get() = appComponent.fastLruCacheProvider.get()

    private val prefsService: UserState
        get() = appComponent.prefsServiceProvider.get()

    override fun onCreate(): Boolean {
        // Without a context the graph cannot be built, so creation fails with an exception rather
        // than returning false.
        val ctxt = context ?: throw IllegalArgumentException("Context is needed to setup the SDK")

        // Builds the graph, the default data source's component, and initializes preferences with
        // the context and logger before any other component reads user state.
        ComponentHolder.init(ctxt)
        return true
    }

    override fun onLowMemory() {
        // Logs the event, then clears all three caches before handing off to the superclass.
        loggingService.info("onLowMemory called")
        bigCache.clear()
        bigTileCache.clear()
        fastLruCache.clear()
        super.onLowMemory()
    }

    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?
    ): Cursor? {
        // query, getType and insert all answer null, and delete and update return -1 rather than a
        // count of affected rows.
        return null
    }

    override fun getType(uri: Uri): String? {
        return null
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        return null
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        return -1
    }

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<out String>?
    ): Int {
        return -1
    }
}
