package com.torsano.launch

import com.torsano.domain.entities.stories.Story

// A story together with whether it has been read
data class StoryAndReadState(
    val story: Story,
    val isRead: Boolean
)
