/*
 * Adapts a Retrofit clip feed call to a suspended coroutine. A transport failure resumes it with
 * the thrown error, and a non-success HTTP status resumes it with an HttpException.
 */
package com.torsano.ads

import com.torsano.remote.dtos.ClipFeedDto
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response

class ClipFeedCallback(
  val continuation: Continuation<ClipFeedDto>
): Callback<ClipFeedDto> {
  override fun onFailure(call: Call<ClipFeedDto>, t: Throwable) {
    continuation.resumeWithException(t)
  }

  override fun onResponse(call: Call<ClipFeedDto>, response: Response<ClipFeedDto>) {
    if (response.isSuccessful){
      // A successful response with an empty body resumes with the empty feed.
      continuation.resume(response.body() ?: ClipFeedDto.EMPTY)
    } else {
      // The wrapped error response lets whoever catches the exception read its status and error
      // body.
      val exception = HttpException(response)
      continuation.resumeWithException(exception)
    }
  }
}
