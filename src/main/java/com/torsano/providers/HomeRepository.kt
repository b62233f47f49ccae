/*
 * Singleton that holds the injected Storyteller API and has no other members.
 */
package com.torsano.providers

import com.torsano.api.StorytellerApi
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class HomeRepository @Inject constructor(
    val api: StorytellerApi,
) {

}
