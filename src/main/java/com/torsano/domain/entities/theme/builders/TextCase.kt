/*
 * Three text case modes, one of which is the button textCase setting.
 */
package com.torsano.domain.entities.theme.builders

enum class TextCase { LOWER, UPPER, DEFAULT }
