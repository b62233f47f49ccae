/*
 * A shared do-nothing callback for places that need a () -> Unit.
 */
package com.torsano.pager

object NoOpCallback : () -> Unit {
    override fun invoke() {}
}
