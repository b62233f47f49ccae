/*
 * Holds a mutable, serializable tree of theme section builders, each starting as a fresh default
 * instance.
 */
package com.torsano.domain.entities.theme.builders

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so kotlinx serialization treats each section as optional and
 * builds a new default for any that is missing.
 */
@UiThemeDsl
@Serializable
data class ThemeBuilder(
    var colors: ColorsBuilder = ColorsBuilder(),
    var primitives: PrimitivesBuilder = PrimitivesBuilder(),
    var lists: ListsBuilder = ListsBuilder(),
    var storyTiles: StoryTilesBuilder = StoryTilesBuilder(),
    var player: PlayerBuilder = PlayerBuilder(),
    var buttons: ButtonsBuilder = ButtonsBuilder(),
    var instructions: InstructionsBuilder = InstructionsBuilder(),
    var engagementUnits: EngagementUnitsBuilder = EngagementUnitsBuilder(),
) {
    /**
     * Nests the poll and trivia quiz builders under engagementUnits.
     */
    @UiThemeDsl
    @Serializable
    data class EngagementUnitsBuilder(
        var poll: PollBuilder = PollBuilder(),
        var triviaQuiz: TriviaQuizBuilder = TriviaQuizBuilder(),
    )
}
