package com.torsano.pager

/**
 * Empty lambda for callers that need a callback but have nothing to do.
 */
val noOpCallback = {}
