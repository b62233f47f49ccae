/*
 * Maps any Exception to the domain Error type: connection, TLS, timeout and HTTP failures become
 * NetworkTimeoutError, decoder setup failures become VideoInitializationError, and anything else
 * is wrapped as StorytellerError.
 */
package com.torsano.error

import com.torsano.domain.entities.Error
import com.google.android.exoplayer2.mediacodec.MediaCodecRenderer
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import javax.net.ssl.SSLException
import okhttp3.internal.http2.ConnectionShutdownException
import retrofit2.HttpException

fun Exception.toDomainError(): Error {
    return when (this) {
        is SSLException, is HttpException, is SocketTimeoutException, is UnknownHostException, is ConnectionShutdownException, is ConnectException -> {
            Error.NetworkTimeoutError(this)
        }
        is MediaCodecRenderer.DecoderInitializationException -> {
            Error.VideoInitializationError(this)
        }
        is Error -> {
            this
        }
        else -> {
            Error.StorytellerError(this)
        }
    }
}
