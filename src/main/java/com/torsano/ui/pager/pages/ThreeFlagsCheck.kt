/*
 * True only when the first flag is true and the second and third flags are both false.
 */
package com.torsano.ui.pager.pages

internal class ThreeFlagsCheck : suspend (Boolean, Boolean, Boolean) -> Boolean {
    override suspend fun invoke(
        one: Boolean,
        two: Boolean,
        three: Boolean
    ): Boolean {
        return one && !two && !three
    }
}
