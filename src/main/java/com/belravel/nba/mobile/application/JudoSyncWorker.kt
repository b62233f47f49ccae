/*
 * Runs one Judo sync per job on WorkManager's background thread, blocks on a latch until the
 * sync's completion callback fires, and then reports success.
 */
package com.belravel.nba.mobile.application

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import app.judo.sdk.api.Judo
import java.util.concurrent.CountDownLatch

/**
 * The periodic "judo-sync" job: one Judo experience sync per run. The worker waits for the sync's
 * completion callback, so WorkManager keeps the constraints (unmetered, charging) for the whole sync.
 */
class JudoSyncWorker(context: Context, workerParameters: WorkerParameters) : Worker(context, workerParameters) {

    override fun doWork(): Result {
        val done = CountDownLatch(1)
        Judo.performSync(true) {
            done.countDown()
        }
        // The wait has no timeout, so the job holds its thread until the callback counts down.
        done.await()
        return Result.success()
    }
}
