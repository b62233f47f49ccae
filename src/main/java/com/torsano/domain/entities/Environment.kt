/*
 * Lists environments with their serialized strings; PRODUCTION is the only one.
 */
package com.torsano.domain.entities

enum class Environment(val serializedValue: String) {
    PRODUCTION("production"),
}
