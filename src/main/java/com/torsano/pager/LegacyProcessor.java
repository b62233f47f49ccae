package com.torsano.pager;

import javax.inject.Inject;

/**
 * Marked deprecated for Kotlin callers; it has no members beyond an injectable constructor.
 */
@kotlin.Deprecated(message = "REFACTOR")
public final class LegacyProcessor {

    @Inject
    public LegacyProcessor() {}
}
