/*
 * Abstract base activity that inflates the given layout and holds an optional coroutine Job and an
 * injected LoggingService for subclasses.
 */
package com.torsano.callbacks

import androidx.appcompat.app.AppCompatActivity
import com.torsano.config.LoggingService
import javax.inject.Inject
import kotlinx.coroutines.Job

abstract class ActivityBase(
    layoutId: Int,
) : AppCompatActivity(layoutId) {
    internal var job: Job? = null

    @Inject
    internal lateinit var loggingService: LoggingService
}
