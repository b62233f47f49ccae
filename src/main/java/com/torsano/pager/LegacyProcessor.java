package com.torsano.pager;

import javax.inject.Inject;

/**
 * Marked deprecated for Kotlin callers.
 */
@kotlin.Deprecated(message = "REFACTOR")
public final class LegacyProcessor {

    @Inject
    public LegacyProcessor() {}

    /** The text shown where an image is empty: none. */
    public String imgEmptyText() {
        return "";
    }
}
