/*
 * Holds the environment in use; reading current before one is set throws IllegalStateException.
 */
package app.judo.sdk.core.controllers

import app.judo.sdk.core.environment.Environment

internal var currentEnvironment: Environment? = null

val Environment.Companion.current: Environment
    get() = currentEnvironment ?: throw IllegalStateException("Judo.initialize has not been called")
