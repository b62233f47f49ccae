package com.torsano.launch

import com.torsano.domain.entities.stories.Story

class StoryIndexOfFunction : suspend (List<Story>, Story?) -> Int? {

    override suspend fun invoke(items: List<Story>, story: Story?): Int? {
        // indexOf returns -1 when the story is absent, which becomes null here, as does no story.
        return items.indexOf(story ?: return null).takeIf { it > -1 }
    }
}
