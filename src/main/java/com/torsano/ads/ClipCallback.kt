/*
 * Suspends a coroutine on a Retrofit clip call and resumes it with the clip on success, or with an
 * exception on failure.
 */
package com.torsano.ads

import com.torsano.remote.dtos.ClipDto
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response

internal class ClipCallback(
  val continuation: Continuation<ClipDto?>
) : Callback<ClipDto> {
  override fun onFailure(call: Call<ClipDto>, t: Throwable) {
    continuation.resumeWithException(t)
  }

  override fun onResponse(call: Call<ClipDto>, response: Response<ClipDto>) {
    if (response.isSuccessful){
      // A successful response with no body resumes with null, which the continuation type allows.
      continuation.resume(response.body())
    } else {
      val exception = HttpException(response)
      continuation.resumeWithException(exception)
    }
  }
}
