/*
 * Fetches one home's collections and emits them as a single list. collect suspends until
 * HomeCallback resumes the continuation passed to the enqueued request, so emission happens only
 * after that request completes.
 */
package com.torsano.home2

import com.torsano.providers.HomeCallback
import com.torsano.remote.dtos.StorytellerHomeCollectionDto
import com.torsano.remote.dtos.StorytellerHomeElementDto
import kotlinx.coroutines.flow.FlowCollector
import kotlin.coroutines.suspendCoroutine

class HomeCollectionsFetch(
    val useCase: GetHomeUseCase,
    val homeId: String
) {
    suspend fun collect(collector: FlowCollector<List<StorytellerHomeElementDto>>) {

        val result = suspendCoroutine<StorytellerHomeCollectionDto> { continuation ->
            useCase.homeRepo.api.getHomeCollection(homeId).enqueue(HomeCallback(continuation))
        }
        collector.emit(result.collections)
    }
}
