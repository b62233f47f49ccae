package com.torsano

import com.torsano.domain.entities.Error

/**
 * Error callback that does nothing.
 */
internal object NoOpErrorHandler : (Error) -> Unit {
    /**
     * Use wherever an error callback is required but errors need no handling.
     */
    override fun invoke(it: Error) {}
}
