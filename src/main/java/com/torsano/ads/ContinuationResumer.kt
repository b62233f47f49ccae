/*
 * Wraps a Unit continuation as a no-argument function that resumes it.
 */
package com.torsano.ads

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class ContinuationResumer(
  val continuation: Continuation<Unit>
): Function0<Unit>{
  override fun invoke() {
    continuation.resume(Unit)
  }

}
