/*
 * Session value type; EMPTY is one shared instance, compared by id.
 */
package com.torsano.domain.entities

/**
 * The viewing session the recorded interactions belong to.
 */
data class InteractionSession(val id: String) {
    companion object {
        val EMPTY = InteractionSession("")
    }
}
