package com.torsano.launch

import com.torsano.domain.entities.Error

/** What the launchers hand a failed open to. */
typealias OnError = (Error) -> Unit
