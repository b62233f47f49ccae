/*
 * Pairs a clip with its adapter position and a fake-entry flag.
 */
package com.torsano.pager

import com.torsano.clip2.Clip

data class RollingClip(val clip: Clip, val positionInAdapter: Int, val isFake: Boolean)
