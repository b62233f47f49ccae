/*
 * Supplies an error callback that ignores every Error it receives.
 */
package com.torsano.launch

import com.torsano.domain.entities.Error

internal val DiscardErrorCallback: (Error) -> Unit = {}
