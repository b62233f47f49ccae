/*
 * Fetches the default settings asynchronously through Retrofit and reports each outcome to exactly
 * one of the two callbacks.
 */
package com.torsano.core

import com.torsano.api.StorytellerApi
import com.torsano.data.settings.Settings
import com.torsano.domain.entities.Error
import com.torsano.remote.dtos.SettingsDto
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.net.SocketTimeoutException

/**
 * The account's settings as the stories backend serves them (GET of the default settings).
 */
class SessionState(private val api: StorytellerApi) {

    fun fetchSettings(onSuccess: (Settings) -> Unit, onFailure: (Error) -> Unit) {
        api.getDefaultSettings().enqueue(object : Callback<SettingsDto> {
            override fun onResponse(call: Call<SettingsDto>, response: Response<SettingsDto>) {
                val dto = response.body()
                // A non-2xx status and a 2xx status with an empty body are both treated as missing
                // settings.
                if (response.isSuccessful && dto != null) {
                    onSuccess(Settings(dto.shareMethod, dto.adConfig, dto.sharingInstructions))
                } else {
                    onFailure(Error.LocalSettingsNotFoundError())
                }
            }

            override fun onFailure(call: Call<SettingsDto>, t: Throwable) {
                // A transport failure that is a socket timeout becomes NetworkTimeoutError, and
                // anything else becomes StorytellerError; both keep the throwable.
                onFailure(if (t is SocketTimeoutException) Error.NetworkTimeoutError(t) else Error.StorytellerError(t))
            }
        })
    }
}
