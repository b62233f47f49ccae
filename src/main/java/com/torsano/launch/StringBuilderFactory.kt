/*
 * Creates a StringBuilder that already holds the given start text.
 */
package com.torsano.launch

/**
 * Starts the StringBuilder that the SDK's hand-written toString methods append to.
 */
object StringBuilderFactory {
    @JvmStatic
    fun create(start: String): StringBuilder = StringBuilder(start)
}
