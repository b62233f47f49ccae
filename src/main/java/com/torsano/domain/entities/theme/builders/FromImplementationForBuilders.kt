/*
 * Copies every theme setting from one builder into another, so the receiver ends up holding the
 * same values as the source. UiThemeBuilder.from and ThemeBuilder.from are the entry points, and
 * each level hands its nested sub-builders to their own from overload, all the way down to the
 * leaf properties. Nested builders are filled in place and never reassigned, so the receiver keeps
 * its own sub-builder objects and only leaf values move across. Overloads share the name from and
 * are picked by receiver type, and the private ones can only be reached through their public
 * parents in this file.
 */
package com.torsano.domain.entities.theme.builders

/**
 * Copies the four button settings; a property added to ButtonsBuilder is not carried over unless
 * it is also assigned here.
 */
fun ThemeBuilder.ButtonsBuilder.from(other: ThemeBuilder.ButtonsBuilder) {
    backgroundColor = other.backgroundColor
    cornerRadius = other.cornerRadius
    textColor = other.textColor
    textCase = other.textCase
}

fun ThemeBuilder.ColorsBuilder.TextColorsBuilder.from(other: ThemeBuilder.ColorsBuilder.TextColorsBuilder) {
    primary = other.primary
    secondary = other.secondary
    tertiary = other.tertiary
}

/**
 * The three plain colors are assigned directly, while white and black are filled through their own
 * from, so the receiver's white and black builders stay the same objects.
 */
fun ThemeBuilder.ColorsBuilder.from(other: ThemeBuilder.ColorsBuilder) {
    primary = other.primary
    success = other.success
    alert = other.alert
    white.from(other.white)
    black.from(other.black)
}

/**
 * Copies all six poll settings, covering colors, the border image and the vote-count flag.
 */
fun ThemeBuilder.EngagementUnitsBuilder.PollBuilder.from(other: ThemeBuilder.EngagementUnitsBuilder.PollBuilder) {
    answerTextColor = other.answerTextColor
    percentBarColor = other.percentBarColor
    selectedAnswerBorderColor = other.selectedAnswerBorderColor
    answeredMessageTextColor = other.answeredMessageTextColor
    selectedAnswerBorderImage = other.selectedAnswerBorderImage
    showVoteCount = other.showVoteCount
}

fun ThemeBuilder.EngagementUnitsBuilder.TriviaQuizBuilder.from(other: ThemeBuilder.EngagementUnitsBuilder.TriviaQuizBuilder) {
    correctColor = other.correctColor
    incorrectColor = other.incorrectColor
}

/**
 * Holds no leaf values of its own at this level and only hands off to the poll and trivia-quiz
 * copies.
 */
fun ThemeBuilder.EngagementUnitsBuilder.from(other: ThemeBuilder.EngagementUnitsBuilder) {
    poll.from(other.poll)
    triviaQuiz.from(other.triviaQuiz)
}

fun ThemeBuilder.InstructionsBuilder.ButtonBuilder.from(other: ThemeBuilder.InstructionsBuilder.ButtonBuilder) {
    backgroundColor = other.backgroundColor
    textColor = other.textColor
}

fun ThemeBuilder.InstructionsBuilder.IconsBuilder.from(other: ThemeBuilder.InstructionsBuilder.IconsBuilder) {
    forward = other.forward
    pause = other.pause
    back = other.back
    move = other.move
}

/**
 * Copies the flags and colors first, then fills the icons and button sub-builders in place.
 */
fun ThemeBuilder.InstructionsBuilder.from(other: ThemeBuilder.InstructionsBuilder) {
    show = other.show
    headingColor = other.headingColor
    subheadingColor = other.subheadingColor
    backgroundColor = other.backgroundColor
    icons.from(other.icons)
    button.from(other.button)
}

/**
 * The private list helpers below are reachable only through ListsBuilder.from, which calls the
 * grid, home and row copies.
 */
private fun ThemeBuilder.ListsBuilder.GridBuilder.from(other: ThemeBuilder.ListsBuilder.GridBuilder) {
    tileSpacing = other.tileSpacing
    columns = other.columns
    topInset = other.topInset
    bottomInset = other.bottomInset
}

private fun ThemeBuilder.ListsBuilder.HomeBuilder.HeadingBuilder.from(other: ThemeBuilder.ListsBuilder.HomeBuilder.HeadingBuilder) {
    font = other.font
    textColor = other.textColor
}

private fun ThemeBuilder.ListsBuilder.HomeBuilder.from(other: ThemeBuilder.ListsBuilder.HomeBuilder) {
    startInset = other.startInset
    endInset = other.endInset
    heading.from(other.heading)
}

private fun ThemeBuilder.ListsBuilder.RowBuilder.from(other: ThemeBuilder.ListsBuilder.RowBuilder) {
    tileSpacing = other.tileSpacing
    startInset = other.startInset
    endInset = other.endInset
}

/**
 * The background color is assigned after the three nested list builders are filled.
 */
fun ThemeBuilder.ListsBuilder.from(other: ThemeBuilder.ListsBuilder) {
    grid.from(other.grid)
    home.from(other.home)
    row.from(other.row)
    backgroundColor = other.backgroundColor
}

/**
 * Only PlayerBuilder.from reaches this helper, by way of the icons copy.
 */
private fun ThemeBuilder.PlayerBuilder.IconsBuilder.LikeBuilder.from(other: ThemeBuilder.PlayerBuilder.IconsBuilder.LikeBuilder) {
    initial = other.initial
    liked = other.liked
}

private fun ThemeBuilder.PlayerBuilder.IconsBuilder.from(other: ThemeBuilder.PlayerBuilder.IconsBuilder) {
    share = other.share
    refresh = other.refresh
    close = other.close
    like.from(other.like)
}

/**
 * Copies the four visibility flags and the live chip image, then fills the icons tree, which in
 * turn fills the like icons.
 */
fun ThemeBuilder.PlayerBuilder.from(other: ThemeBuilder.PlayerBuilder) {
    showStoryIcon = other.showStoryIcon
    showTimestamp = other.showTimestamp
    showShareButton = other.showShareButton
    liveChipImage = other.liveChipImage
    showLikeButton = other.showLikeButton
    icons.from(other.icons)
}

fun ThemeBuilder.PrimitivesBuilder.from(other: ThemeBuilder.PrimitivesBuilder) {
    cornerRadius = other.cornerRadius
}

/**
 * This and the following private story-tile helpers are reached only from StoryTilesBuilder.from,
 * by way of its nested tile builders.
 */
private fun ThemeBuilder.StoryTilesBuilder.ChipBuilder.from(other: ThemeBuilder.StoryTilesBuilder.ChipBuilder) {
    textSize = other.textSize
}

private fun ThemeBuilder.StoryTilesBuilder.CircularTileBuilder.TitleBuilder.from(other: ThemeBuilder.StoryTilesBuilder.CircularTileBuilder.TitleBuilder) {
    unreadTextColor = other.unreadTextColor
    readTextColor = other.readTextColor
}

/**
 * A circular tile fills its title and live chip in place, and copies its read and unread indicator
 * colors and border widths directly.
 */
private fun ThemeBuilder.StoryTilesBuilder.CircularTileBuilder.from(other: ThemeBuilder.StoryTilesBuilder.CircularTileBuilder) {
    title.from(other.title)
    unreadIndicatorColor = other.unreadIndicatorColor
    readIndicatorColor = other.readIndicatorColor
    unreadBorderWidth = other.unreadBorderWidth
    readBorderWidth = other.readBorderWidth
    liveChip.from(other.liveChip)
}

private fun ThemeBuilder.StoryTilesBuilder.LiveChipBuilder.from(other: ThemeBuilder.StoryTilesBuilder.LiveChipBuilder) {
    unreadBackgroundColor = other.unreadBackgroundColor
    readBackgroundColor = other.readBackgroundColor
    textColor = other.textColor
    readImage = other.readImage
    unreadImage = other.unreadImage
}

private fun ThemeBuilder.StoryTilesBuilder.RectangularTileBuilder.ChipBuilder.from(other: ThemeBuilder.StoryTilesBuilder.RectangularTileBuilder.ChipBuilder) {
    alignment = other.alignment
}

private fun ThemeBuilder.StoryTilesBuilder.RectangularTileBuilder.TitleBuilder.from(other: ThemeBuilder.StoryTilesBuilder.RectangularTileBuilder.TitleBuilder) {
    textColor = other.textColor
}

private fun ThemeBuilder.StoryTilesBuilder.RectangularTileBuilder.UnreadIndicatorBuilder.from(other: ThemeBuilder.StoryTilesBuilder.RectangularTileBuilder.UnreadIndicatorBuilder) {
    color = other.color
    alignment = other.alignment
    backgroundColor = other.backgroundColor
    textColor = other.textColor
    textSize = other.textSize
    image = other.image
}

/**
 * A rectangular tile holds only sub-builders, so each of its four parts is filled through its own
 * overload.
 */
private fun ThemeBuilder.StoryTilesBuilder.RectangularTileBuilder.from(other: ThemeBuilder.StoryTilesBuilder.RectangularTileBuilder) {
    title.from(other.title)
    unreadIndicator.from(other.unreadIndicator)
    chip.from(other.chip)
    liveChip.from(other.liveChip)
}

private fun ThemeBuilder.StoryTilesBuilder.TitleBuilder.from(other: ThemeBuilder.StoryTilesBuilder.TitleBuilder) {
    textSize = other.textSize
    lineHeight = other.lineHeight
    alignment = other.alignment
    show = other.show
}

/**
 * The call chip.from here resolves to the top-level story-tile chip overload. It is a different
 * function from the rectangular tile's chip copy, even though the call looks the same.
 */
fun ThemeBuilder.StoryTilesBuilder.from(other: ThemeBuilder.StoryTilesBuilder) {
    title.from(other.title)
    circularTile.from(other.circularTile)
    rectangularTile.from(other.rectangularTile)
    chip.from(other.chip)
}

/**
 * Font is the only value this level assigns directly. Every other section is filled in place by
 * its own overload.
 */
fun ThemeBuilder.from(other: ThemeBuilder) {
    colors.from(other.colors)
    font = other.font
    primitives.from(other.primitives)
    lists.from(other.lists)
    storyTiles.from(other.storyTiles)
    player.from(other.player)
    buttons.from(other.buttons)
    instructions.from(other.instructions)
    engagementUnits.from(other.engagementUnits)
}

/**
 * Runs the same deep copy on both the light and the dark variants.
 */
fun UiThemeBuilder.from(other: UiThemeBuilder) {
    light.from(other.light)
    dark.from(other.dark)
}
