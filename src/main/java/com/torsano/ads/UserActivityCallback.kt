/*
 * Connects a Retrofit user activity request to a suspended coroutine. A failed call, or a response
 * whose HTTP status is not successful, resumes it with an exception. Otherwise it resumes with the
 * body.
 */
package com.torsano.ads

import com.torsano.data.stories.UserActivityDto

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response

class UserActivityCallback(
    private val continuation: Continuation<UserActivityDto?>,
) : Callback<UserActivityDto> {
    override fun onFailure(call: Call<UserActivityDto>, t: Throwable) {
        continuation.resumeWithException(t)
    }

    override fun onResponse(call: Call<UserActivityDto>, response: Response<UserActivityDto>) {
        if (response.isSuccessful) {
            // The body can be null on a successful response, so callers may receive null.
            continuation.resume(response.body())
        } else {
            continuation.resumeWithException(HttpException(response))
        }
    }
}
