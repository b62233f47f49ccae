/*
 * Adapts Retrofit's callback for a trivia quiz request to a waiting coroutine. Network errors and
 * unsuccessful HTTP statuses resume the coroutine with an exception, so they surface at the
 * suspension point. A successful response resumes it with the list.
 */
package com.torsano.ads

import com.torsano.remote.dtos.TriviaQuizDto

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response

class TriviaQuizCallback(
    private val continuation: Continuation<List<TriviaQuizDto>?>
) : Callback<List<TriviaQuizDto>> {
    override fun onFailure(call: Call<List<TriviaQuizDto>>, t: Throwable) {
        continuation.resumeWithException(t)
    }

    override fun onResponse(call: Call<List<TriviaQuizDto>>, response: Response<List<TriviaQuizDto>>) {
        if (response.isSuccessful) {
            // The body may still be null here, which is why the continuation is nullable.
            continuation.resume(response.body())
        } else {
            continuation.resumeWithException(HttpException(response))
        }
    }
}
