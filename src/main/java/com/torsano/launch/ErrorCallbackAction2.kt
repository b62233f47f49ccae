/*
 * Suspend function object that ignores its scope argument and passes the stored error to the
 * handler.
 */
package com.torsano.launch

import com.torsano.domain.entities.Error
import kotlinx.coroutines.CoroutineScope

class ErrorCallbackAction2(
    private val onError: (Error) -> Unit,
    private val error: Error,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        onError(error)
    }
}
