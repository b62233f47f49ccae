/*
 * Pairs the clip left and the clip selected with each one's position.
 */
package com.torsano.activity

import com.torsano.clip2.Clip

data class ClipChange(
    val prev: Clip,
    val new: Clip,
    val prevIdx: Int,
    val newIdx: Int
)
