/*
 * Supplies the StorytellerApi service by having the provided Retrofit instance create it, so the
 * base URL, HTTP client and JSON conversion all come from that Retrofit.
 */
package com.torsano.di2

import com.torsano.api.StorytellerApi
import dagger.internal.Factory
import dagger.internal.Preconditions
import javax.inject.Provider
import retrofit2.Retrofit

internal class AuthorizedApiServiceFactory(
    private val retrofitProvider: Provider<Retrofit>,
) : Factory<StorytellerApi> {

    override fun get(): StorytellerApi {
        val retrofit = retrofitProvider.get()

        val service = retrofit.create(StorytellerApi::class.java)

        // checkNotNullFromProvides throws instead of returning null.
        return Preconditions.checkNotNullFromProvides(service)
    }
}
