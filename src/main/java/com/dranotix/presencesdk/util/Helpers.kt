/*
 * Shared helpers: query encoding, random strings for sign-in, opening links, a stored device id,
 * the Accept-Language value, date display and typefaces. Only DeviceIdUtils keeps state, and it
 * stores that state in shared preferences.
 */
package com.dranotix.presencesdk.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.widget.TextView
import androidx.browser.customtabs.CustomTabsIntent
import java.net.URLEncoder
import java.security.SecureRandom
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import java.util.UUID

private const val RANDOM_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789"

/**
 * Form/query encoding: key=value pairs, each value URL-encoded, joined by '&'.
 */
fun buildUrlPath(map: Map<String, String>): String =
    map.entries.joinToString("&") { "${it.key}=${URLEncoder.encode(it.value, "utf-8")}" }

/**
 * A PKCE code verifier: 64 unreserved characters.
 */
fun generateCodeVerifier(): String = generateRandomString(64)

/**
 * Draws each character independently and uniformly from the 62 in RANDOM_CHARS. A length of 0 or
 * less gives "", because the range 1..length is then empty.
 */
fun generateRandomString(length: Int): String {
    val random = SecureRandom()
    return (1..length).map { RANDOM_CHARS[random.nextInt(RANDOM_CHARS.length)] }.joinToString("")
}

/**
 * Opens the page in a Custom Tab inside the app's task.
 */
fun openWebUriWebView(context: Context, url: String) {
    val intent = CustomTabsIntent.Builder().build().intent
    intent.data = Uri.parse(url)
    // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK. From an
    // Activity, the tab opens in that activity's task.
    if (context !is android.app.Activity) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    }
    context.startActivity(intent)
}

object TmxWebUriHelper {
    @JvmStatic
    fun openWebUriWebView(context: Context, url: String) =
        com.dranotix.presencesdk.util.openWebUriWebView(context, url)

    /**
     * Opens the page outside the app, in the browser.
     */
    @JvmStatic
    fun openWebUriExternal(context: Context, url: String) {
        // Always starts a new task, so any Context works. Whichever app handles ACTION_VIEW for
        // the URL opens it.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}

object DeviceIdUtils {
    private const val PREFERENCES = "PresenceSdkDevice"
    private const val DEVICE_ID = "device_id"

    /**
     * A random id made on first use and kept in the SDK's preferences.
     */
    @JvmStatic
    fun getUniqueUserId(context: Context): String {
        val prefs = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
        // The first call stores a random UUID, and later calls return the stored one. apply writes
        // to disk in the background, so the value is readable at once; clearing the app's data
        // yields a new id.
        return prefs.getString(DEVICE_ID, null) ?: UUID.randomUUID().toString().also {
            prefs.edit().putString(DEVICE_ID, it).apply()
        }
    }
}

object LocaleHelper {
    /**
     * The device language first, English as the fallback.
     */
    @JvmStatic
    fun getAcceptLanguageHeader(): String {
        val tag = Locale.getDefault().toLanguageTag()
        // For example, "fr-FR" gives "fr-FR;q=1.0, en-US;q=0.9", while any tag starting with "en",
        // such as "en-GB", gives just "en-GB;q=1.0".
        return if (tag.startsWith("en")) "$tag;q=1.0" else "$tag;q=1.0, en-US;q=0.9"
    }
}

object DateUtil {
    /**
     * The most detailed pattern comes first; the date-only pattern would also accept the start of
     * a full timestamp and drop its time.
     */
    private val inputFormats = listOf("yyyy-MM-dd'T'HH:mm:ss'Z'", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd")

    /**
     * An ISO date shown as e.g. "Sat, Mar 14, 2026"; text that is no date is shown as given.
     */
    @JvmStatic
    fun getFormattedDate(context: Context, date: String?): String {
        if (date.isNullOrBlank()) return ""
        for (pattern in inputFormats) {
            try {
                val input = SimpleDateFormat(pattern, Locale.US)
                // Only the pattern ending in a literal Z is read as UTC; the others use the device
                // time zone. The output uses the device zone, so a UTC time near midnight can show
                // the neighbouring day.
                if (pattern.endsWith("'Z'")) input.timeZone = TimeZone.getTimeZone("UTC")
                // A text that does not fit a pattern throws ParseException, which is caught so the
                // loop tries the next one. If none fits, the input is returned unchanged.
                val parsed = input.parse(date) ?: continue
                return SimpleDateFormat("EEE, MMM d, yyyy", Locale.getDefault()).format(parsed)
            } catch (e: Exception) {
                // next pattern
            }
        }
        return date
    }
}

object TypeFaceUtil {
    /**
     * Gives the views the SDK's bold sans-serif face.
     */
    @JvmStatic
    fun setTypeFace(views: List<TextView?>) {
        // Creates the typeface again for each view; null entries are skipped.
        views.forEach { it?.typeface = android.graphics.Typeface.create("sans-serif-medium", android.graphics.Typeface.NORMAL) }
    }
}

/**
 * Reads a string resource.
 */
class StringReader(private val context: Context) {
    fun read(resId: Int): String = context.getString(resId)
}
