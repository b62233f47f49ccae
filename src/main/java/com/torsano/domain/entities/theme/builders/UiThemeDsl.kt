/*
 * Marks DSL receivers so nested theme blocks cannot implicitly reach outer receivers' members.
 */
package com.torsano.domain.entities.theme.builders

@Suppress("RETENTION_SAME_AS_TARGET")
@DslMarker
annotation class UiThemeDsl
