package com.torsano.di2

import com.jakewharton.retrofit2.converter.kotlinx.serialization.asConverterFactory
import com.torsano.binding.StorytellerRequestInterceptor
import com.torsano.domain.entities.Environment
import com.torsano.prefs.UserState
import dagger.internal.Factory
import dagger.internal.Preconditions
import javax.inject.Provider
import kotlinx.serialization.json.Json
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import retrofit2.Retrofit

internal class RetrofitFactory(
    private val preferenceServiceProvider: Provider<UserState>,
    private val okHttpClientProvider: Provider<OkHttpClient>,
    private val jsonProvider: Provider<Json>
) : Factory<Retrofit> {
    override fun get(): Retrofit {
        val preferenceService = preferenceServiceProvider.get()
        val okHttpClient = okHttpClientProvider.get()
        val json = jsonProvider.get()

        // A non-null defaultEnvironment takes precedence over the environment property.
        val environment = preferenceService.defaultEnvironment ?: preferenceService.environment
        val baseUrl = if (environment == Environment.PRODUCTION) {
            StorytellerRequestInterceptor.baseUrl.also { StorytellerRequestInterceptor.builtBaseUrl = it }
        } else {
            "https://${environment.serializedValue}.${StorytellerRequestInterceptor.apiHost}"
        }

        // Request and response bodies are converted with the provided Json under the
        // application/json media type.
        val retrofit = Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(okHttpClient)
            .addConverterFactory(json.asConverterFactory("application/json".toMediaType()))
            .build()

        return Preconditions.checkNotNullFromProvides(retrofit)
    }
}
