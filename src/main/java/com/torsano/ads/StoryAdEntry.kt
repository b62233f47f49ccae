/*
 * Pairs a story id with the ad built for that story.
 */
package com.torsano.ads

import com.torsano.remote.dtos.AdDto

data class StoryAdEntry(
  val storyId: String,
  val adDto: AdDto
)
