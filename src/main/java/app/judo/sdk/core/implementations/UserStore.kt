/*
 * Keeps the device's identifiers and user state in private shared preferences. deviceID and
 * anonymousID are made on first read, as a random UUID that is stored and returned by later reads;
 * writes use apply, so they finish asynchronously but the next read sees them.
 */
package app.judo.sdk.core.implementations

import android.content.Context
import java.util.UUID

/**
 * The device's ids and the identified user, kept in the SDK's shared preferences.
 */
class UserStore(context: Context) {
    private val preferences = context.getSharedPreferences("app.judo.sdk", Context.MODE_PRIVATE)

    val deviceID: String
        get() = preferences.getString(DEVICE_ID, null) ?: UUID.randomUUID().toString().also {
            preferences.edit().putString(DEVICE_ID, it).apply()
        }

    val anonymousID: String
        get() = preferences.getString(ANONYMOUS_ID, null) ?: UUID.randomUUID().toString().also {
            preferences.edit().putString(ANONYMOUS_ID, it).apply()
        }

    /**
     * Setting null deletes the key, as putString with null does.
     */
    var userID: String?
        get() = preferences.getString(USER_ID, null)
        set(value) = preferences.edit().putString(USER_ID, value).apply()

    var pushToken: String?
        get() = preferences.getString(PUSH_TOKEN, null)
        set(value) = preferences.edit().putString(PUSH_TOKEN, value).apply()

    /** Drops the user and starts a new anonymous id. */
    fun reset() {
        // Only two keys go, so deviceID and pushToken survive; anonymousID regenerates lazily when
        // next read.
        preferences.edit().remove(USER_ID).remove(ANONYMOUS_ID).apply()
    }

    private companion object {
        const val DEVICE_ID = "deviceID"
        const val ANONYMOUS_ID = "anonymousID"
        const val USER_ID = "userID"
        const val PUSH_TOKEN = "pushToken"
    }
}
