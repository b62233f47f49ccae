/*
 * Data holder pairing an input index and its rounding difference with a mutable output.
 */
package com.torsano.home2

data class RoundedIndex(
    val inputIndex: Int,
    val roundingDiff: Float,
    var output: Int
) {
    override fun toString(): String =
        "Helper(inputIndex=$inputIndex, roundingDiff=$roundingDiff, output=$output)"
}
