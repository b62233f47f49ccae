/*
 * Holds either an error value or a data value. wrap maps whichever side is present through the
 * matching function.
 */
package com.dranotix.presencesdk.util

sealed class Either<out E, out D> {
    val isError get() = this is Error<E,D>
    val isData get() = this is Data<E,D>
    inline fun <T> wrap(fnE: (E) -> T?, fnD: (D) -> T?): T? {
        return when (this) {
            is Error<E,D> -> fnE(e)
            is Data<E,D> -> fnD(d)
        }
    }

    class Error<out E, out D>(val e: E) : Either<E, D>()
    class Data<out E, out D>(val d: D) : Either<E, D>()
}
