/*
 * Posts the device id and a push token to the registration endpoint, tagged development or
 * production by build type, and parses the reply. It blocks the calling thread; HTTP failures
 * surface as HttpStatusException, and a literal null reply gives null.
 */
package app.judo.sdk.core.implementations

import app.judo.sdk.BuildConfig
import app.judo.sdk.core.data.RegistrationRequestBody
import app.judo.sdk.core.data.RegistrationResponse
import app.judo.sdk.core.environment.Environment

/**
 * Registers the device's push token with the API.
 */
class PushServiceImpl(private val environment: Environment) {
    fun register(token: String): RegistrationResponse? {
        val body = environment.moshi.adapter(RegistrationRequestBody::class.java).toJson(
            RegistrationRequestBody(
                deviceID = environment.userStore.deviceID,
                deviceToken = token,
                environment = if (BuildConfig.DEBUG) "development" else "production",
            )
        )
        val response = environment.call("${environment.baseURL}/push/register", "POST", body)
        return environment.moshi.adapter(RegistrationResponse::class.java).fromJson(response)
    }
}
