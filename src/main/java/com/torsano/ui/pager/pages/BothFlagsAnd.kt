/*
 * Suspend function object that returns true only when both boolean inputs are true.
 */
package com.torsano.ui.pager.pages

internal class BothFlagsAnd : suspend (Boolean, Boolean) -> Boolean {
    override suspend fun invoke(
        one: Boolean,
        two: Boolean
    ): Boolean {
        return one && two
    }
}
