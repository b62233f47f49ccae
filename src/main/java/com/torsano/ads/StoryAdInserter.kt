/*
 * Runs as a callback with a map of client ads keyed by story id. It builds an AdDto for each story
 * that has an ad and appends the ads to the repository. It then resumes the waiting coroutine.
 */
package com.torsano.ads

import com.torsano.domain.entities.ads.ClientAd
import com.torsano.domain.entities.ads.ClientStory
import com.torsano.remote.dtos.ActionType
import com.torsano.remote.dtos.AdDto
import com.torsano.remote.dtos.PageType
import com.torsano.remote.dtos.TrackingPixel
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.random.Random

internal class StoryAdInserter(
  private val repository: AdsRepository,
  private val stories: List<ClientStory>,
  private val continuation: Continuation<Unit>
) : Function1<Map<String, ClientAd?>, Unit> {
  override fun invoke(adsByStoryId: Map<String, ClientAd?>) {
    // Dropping stories without an ad here is what makes the !! below hold.
    val nonNullValues = adsByStoryId.filterValues { it != null }
    val adsInfo: List<StoryAdEntry> = nonNullValues.map { storyIdToClientAd ->
      val (storyId, entryAd) = storyIdToClientAd
      // An id missing from stories gives null, so that ad gets an empty category list.
      val storyInfo = stories.find { it.id == storyId }
      val clientAd = entryAd!!
      // A fresh random long gives each insertion its own internal id, e.g. internalClientAdId-42.
      val adDto = AdDto(
        "internalClientAdId-${Random.nextLong()}",
        clientAd.advertiserName ?: "",
        clientAd.type,
        clientAd.clientAction?.urlOrStoreId ?: "",
        clientAd.clientAction?.text,
        clientAd.duration,
        when (clientAd.type) {
          // Only IMAGE and VIDEO ads carry a media URL; any other page type gets an empty string.
          PageType.IMAGE -> clientAd.image ?: ""
          PageType.VIDEO -> clientAd.video ?: ""
          else -> ""
        },
        clientAd.trackingPixels,
        clientAd.clientAction?.type ?: ActionType.WEB,
        clientAd.clientAction?.urlOrStoreId ?: "",
        clientAd.playcardUrl ?: "",
        (clientAd.clientAction?.text != null),
        clientAd.id,
        storyInfo?.categories ?: emptyList()
      )

      return@map StoryAdEntry(storyId = storyId, adDto = adDto)
    }

    repository.ads.addAll(adsInfo.map { it.adDto })

    // Builds a new list from the old state value plus these entries and assigns it.
    repository.adsState.value = repository.adsState.value + adsInfo

    // Resumes only after both repository updates, so the caller sees the ads in place.
    continuation.resume(Unit)
  }
}
