/*
 * Loads polls for a set of ids by suspending until PollCallback resumes, then keeps them in polls.
 */
package com.torsano.ads

import com.torsano.api.StorytellerApi
import com.torsano.remote.dtos.PollDto

import javax.inject.Inject

import kotlin.coroutines.suspendCoroutine

class PollRepository @Inject constructor(private val apiService: StorytellerApi) {
    var polls: List<PollDto>? = emptyList()

    suspend fun fetchPolls(pollId: Set<String>) {
        // On error the exception is rethrown here and polls keeps its previous value.
        polls = suspendCoroutine { continuation ->
            apiService.getPolls(pollId).enqueue(PollCallback(continuation))
        }
    }
}
