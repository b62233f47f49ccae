/*
 * Carries a set of story DTOs; equal entries appear once.
 */
package com.torsano.ads

import com.torsano.remote.dtos.StoryDto

class StoryDtoHolder(
  val storyDtos: Set<StoryDto>
)
