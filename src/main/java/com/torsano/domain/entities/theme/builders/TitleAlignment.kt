/*
 * Declares an empty annotation kept in binary output but invisible to reflection.
 */
package com.torsano.domain.entities.theme.builders

@Retention(AnnotationRetention.BINARY)
annotation class TitleAlignment {
}
