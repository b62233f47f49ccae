/*
 * Wraps the chosen poll answer id in a flow; empty returns one shared instance with no answer.
 */
package com.torsano.launch

import kotlinx.coroutines.flow.MutableStateFlow

data class PollData(val answerId: MutableStateFlow<String?>) {
  companion object {
    val empty: PollData
      get() = EMPTY

    private val EMPTY = PollData(answerId = MutableStateFlow(value = null))
  }
}
