package com.torsano.ui.pager

/** Combines two flags: true when the first is set and the second is not. */
internal class EnabledAndNotLoading : suspend (Boolean, Boolean) -> Boolean {
    /**
     * Short-circuits: when enabled is false, loading is ignored and the result is false.
     */
    override suspend fun invoke(enabled: Boolean, loading: Boolean): Boolean = enabled && !loading
}
