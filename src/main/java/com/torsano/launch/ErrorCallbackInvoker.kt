package com.torsano.launch

import com.torsano.domain.entities.Error

/** Passes the stored error to the error callback. */
internal class ErrorCallbackInvoker(
    private val onError: (Error) -> Unit,
    private val error: Error,
) {
    /**
     * Each call passes the same stored error again.
     */
    fun invoke() = onError(error)
}
