/*
 * Provides an OkHttpClient for Dagger by taking a builder from its provider, adding the request
 * interceptor and building it, while Preconditions rejects a null result.
 */
package com.torsano.di

import com.torsano.binding.StorytellerRequestInterceptor
import dagger.internal.Factory
import dagger.internal.Preconditions
import okhttp3.OkHttpClient
import javax.inject.Provider

class OkHttpClientFactory(
    private val builderProvider: Provider<OkHttpClient.Builder>,
    private val interceptorProvider: Provider<StorytellerRequestInterceptor>,
) : Factory<OkHttpClient> {

    override fun get(): OkHttpClient {
        return Preconditions.checkNotNullFromProvides(
            builderProvider.get()
                .addInterceptor(interceptorProvider.get())
                .build()
        )
    }
}
