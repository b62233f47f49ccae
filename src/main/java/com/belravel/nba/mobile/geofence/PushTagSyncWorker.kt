/*
 * Runs as a WorkManager job that applies geofence push tag additions and removals through
 * BetterC2DMManager, then submits a sync if either changed anything. Its input Data is built by
 * dataFromPushTags, whose keys doWork reads back.
 */
package com.belravel.nba.mobile.geofence

import android.content.Context
import androidx.work.Data
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.belravel.nba.mobile.c2dm.BetterC2DMManager
import kotlin.jvm.JvmStatic

class PushTagSyncWorker(context: Context, workerParameters: WorkerParameters) : Worker(context, workerParameters) {

    private val data: Data = workerParameters.inputData

    override fun doWork(): Result {
        var needsSync = false
        data.getStringArray(KEY_ADDED_TAGS)?.let {
            needsSync = BetterC2DMManager.addMultipleGeofenceTags(applicationContext, it.asList())
        }
        data.getStringArray(KEY_REMOVED_TAGS)?.let {
            // The or keeps needsSync true if the additions already required a sync; the removal
            // call still runs either way.
            needsSync = needsSync or BetterC2DMManager.removeMultipleGeofenceTags(applicationContext, it.asList())
        }

        return if(needsSync) {
            // A failed sync asks WorkManager to retry the job later, while no tag change ends it
            // without syncing.
            if(BetterC2DMManager.submitSync(applicationContext, false)) {
                Result.success()
            } else {
                Result.retry()
            }
        } else {
            Result.success()
        }
    }

    companion object {
        val KEY_ADDED_TAGS = "addedTags"
        val KEY_REMOVED_TAGS = "removedTags"

        @JvmStatic
        fun dataFromPushTags(addedTags: List<String>, removedTags: List<String>): Data
        = try {
            Data.Builder()
                .putStringArray(KEY_ADDED_TAGS, addedTags.toTypedArray())
                .putStringArray(KEY_REMOVED_TAGS, removedTags.toTypedArray())
                .build()
        } catch (ise: IllegalStateException) {
            Data.EMPTY
        }
    }
}
