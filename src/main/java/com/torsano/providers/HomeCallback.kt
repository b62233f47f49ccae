/*
 * Bridges a Retrofit callback to a suspended coroutine by resuming its continuation with the home
 * collection body or with an exception.
 */
package com.torsano.providers

import com.torsano.remote.dtos.StorytellerHomeCollectionDto
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class HomeCallback(private val continuation: Continuation<StorytellerHomeCollectionDto>): Callback<StorytellerHomeCollectionDto> {
    override fun onResponse(
        call: Call<StorytellerHomeCollectionDto>,
        response: Response<StorytellerHomeCollectionDto>
    ) {
        val body = response.body()
        // A successful status with a null body still counts as a failure and resumes with an
        // HttpException that carries the response.
        if (response.isSuccessful && body != null) {
            continuation.resume(body)
        } else {
            continuation.resumeWithException(HttpException(response))
        }
    }

    override fun onFailure(call: Call<StorytellerHomeCollectionDto>, t: Throwable) {
        // Network or conversion failures pass through unchanged.
        continuation.resumeWithException(t)
    }

}
