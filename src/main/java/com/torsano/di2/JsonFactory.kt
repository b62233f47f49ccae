package com.torsano.di2

import dagger.internal.Factory
import dagger.internal.Preconditions
import kotlinx.serialization.json.Json

internal class JsonFactory : Factory<Json> {
    override fun get(): Json =
        Preconditions.checkNotNullFromProvides(
            Json {
                // Nulls or unknown enum values fall back to property defaults instead of failing.
                coerceInputValues = true
                // Extra fields in responses are skipped instead of throwing.
                ignoreUnknownKeys = true
            }
        )

    class JsonHolder {
        companion object {
            @JvmField
            val INSTANCE = JsonFactory()
        }
    }
}
