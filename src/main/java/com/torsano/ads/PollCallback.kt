/*
 * Turns one asynchronous Retrofit poll request into the result of a suspended coroutine. A
 * transport failure, or a response outside the 2xx range, resumes it with an exception; a success
 * resumes it with the parsed list.
 */
package com.torsano.ads

import com.torsano.remote.dtos.PollDto

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response

class PollCallback(
    private val continuation: Continuation<List<PollDto>?>
) : Callback<List<PollDto>> {
    override fun onFailure(call: Call<List<PollDto>>, t: Throwable) {
        continuation.resumeWithException(t)
    }

    override fun onResponse(call: Call<List<PollDto>>, response: Response<List<PollDto>>) {
        if (response.isSuccessful) {
            // The body can be null even on success, for example with an empty response, which is
            // why the continuation is nullable.
            continuation.resume(response.body())
        } else {
            continuation.resumeWithException(HttpException(response))
        }
    }
}
