package com.torsano.ui.pager

/**
 * The tablet player opened from a caller locked to user landscape; it inherits all of its behaviour
 * from StoryPagerActivityTablet.
 */
class StoryPagerActivityTabletLandscape : StoryPagerActivityTablet()
