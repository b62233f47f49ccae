/*
 * Android helpers shared across the UI: deep link patterns, view animations that report
 * completion, main-thread checks and dispatch, dp and number formatting, context unwrapping and
 * package queries. Most are stateless top-level extensions that read only their receiver and
 * arguments. The ContextUtils object groups a few view helpers and a count formatter.
 */
package com.torsano.callbacks

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.core.view.children
import androidx.lifecycle.LifecycleOwner
import com.squareup.picasso.LruCache
import com.torsano.R
import com.torsano.domain.entities.Error
import java.text.DecimalFormat
import kotlin.math.floor
import kotlin.math.log10
import kotlin.math.pow
import kotlin.math.roundToInt

// Deep link patterns; every id segment is a UUID
internal val deepLinkRegex =
    Regex(".*/(open|go)(/([0-9a-fA-F]{8})-(([0-9a-fA-F]{4}-){3})([0-9a-fA-F]{12})){2}(|/.*|\\?.*)")

/**
 * Matches /open/clips/ followed by exactly one UUID and an optional trailing slash, with nothing
 * after that in the pattern.
 */
internal val clipsDeepLinkRegex =
    Regex(".*/(open/clips)(/([0-9a-fA-F]{8})-(([0-9a-fA-F]{4}-){3})([0-9a-fA-F]{12}))/?")

/**
 * Matches open or go, then clip or clips, then one UUID, then a collectionId query parameter.
 */
internal val clipCollectionDeepLinkRegex =
    Regex(
        ".*/((open|go)/clip(|s))(/([0-9a-fA-F]{8})-(([0-9a-fA-F]{4}-){3})([0-9a-fA-F]{12}))\\?collectionId=.*(|/.*|\\?.*)",
    )

/**
 * Plays the shrink animation resource with its start delay forced to zero, and calls onComplete
 * from onAnimationEnd.
 */
internal fun View.shrink(onComplete: () -> Unit = {}) {
    val animation = AnimationUtils.loadAnimation(context, R.anim.storyteller_shrink)
    animation.startOffset = 0L
    animation.setAnimationListener(
        object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) = Unit

            override fun onAnimationEnd(animation: Animation?) {
                onComplete()
            }

            override fun onAnimationRepeat(animation: Animation?) = Unit
        },
    )
    startAnimation(animation)
}

/**
 * Throws OperationNotOnMainThreadError whenever the caller is not on the main looper's thread.
 */
internal fun requireMainThread() {
    if (Thread.currentThread() != Looper.getMainLooper().thread) {
        throw Error.OperationNotOnMainThreadError()
    }
}

/**
 * On the main thread the block runs synchronously before returning. Elsewhere it is posted and
 * runs later, so callers cannot rely on its effects right after this call.
 */
internal fun runOnMainThread(block: () -> Unit) {
    if (Thread.currentThread() == Looper.getMainLooper().thread) {
        block()
    } else {
        Handler(Looper.getMainLooper()).post(block)
    }
}

/**
 * Zero duration makes the fade immediate. fillAfter keeps the view drawn at alpha 0 afterwards,
 * while the view's alpha property itself stays unchanged.
 */
internal fun View.fadeOut(onComplete: () -> Unit = {}) {
    val animation =
        AlphaAnimation(alpha, 0f).apply {
            fillAfter = true
            duration = 0L
            startOffset = 0L
            setAnimationListener(
                object : Animation.AnimationListener {
                    override fun onAnimationStart(animation: Animation?) = Unit

                    override fun onAnimationEnd(animation: Animation?) {
                        onComplete()
                    }

                    override fun onAnimationRepeat(animation: Animation?) = Unit
                },
            )
        }
    startAnimation(animation)
}

/**
 * Scales by display density, so 16 at density 2.0 gives 32f.
 */
internal fun Int.dpToPx(ctx: Context) =
    TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        toFloat(),
        ctx.resources.displayMetrics,
    )

/**
 * Same conversion rounded to the nearest whole pixel, so 3 dp at density 1.5 gives 4.5, which
 * rounds to 5.
 */
internal fun Int.dpToPxRounded(ctx: Context) =
    TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        toFloat(),
        ctx.resources.displayMetrics,
    ).roundToInt()

internal val Context.isTablet: Boolean
    get() = resources.getBoolean(R.bool.storyteller_isTablet)

/**
 * Reads the flag through the application's resources rather than the activity's own.
 */
internal val Activity.isTabletDevice: Boolean
    get() = application.resources.getBoolean(R.bool.storyteller_isTablet)

/**
 * Masks uiMode down to its night bits and compares them with UI_MODE_NIGHT_YES, so an undefined
 * night mode counts as light.
 */
internal val Context.isDarkMode: Boolean
    get() = resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES

/**
 * Unwraps ContextWrapper layers through baseContext until an Activity appears, and returns null
 * once it reaches a context that is not a wrapper.
 */
internal fun Context.findActivity(): Activity? {
    var context = this
    while (context is ContextWrapper) {
        if (context is Activity) {
            return context
        }
        context = context.baseContext
    }
    return null
}

/**
 * Same walk as findActivity, stopping at the first LifecycleOwner.
 */
internal fun Context.findLifecycleOwner(): LifecycleOwner? {
    var context = this
    while (context is ContextWrapper) {
        if (context is LifecycleOwner) {
            return context
        }
        context = context.baseContext
    }
    return null
}

/**
 * Any exception thrown while parsing yields Uri.EMPTY instead of propagating.
 */
internal val String?.uriFromString: Uri
    get() =
        try {
            Uri.parse(this)
        } catch (e: Exception) {
            Uri.EMPTY
        }

/**
 * Picks a suffix by the power of ten in groups of three. 1500 has exponent 3 and group 1, giving
 * "1.5k", and 2_300_000 is group 2, giving "2.3M". Values below 1000, zero and negatives take the
 * plain grouped format, so 999 stays "999".
 */
internal fun Number.toCompactString(): String {
    val suffixes = arrayOf(' ', 'k', 'M', 'B', 'T', 'P', 'E')
    val exponent = floor(log10(toDouble())).toInt()
    val group = exponent / 3
    return if (exponent >= 3 && group < suffixes.size) {
        // DecimalFormat follows the default locale, so the decimal separator may be a comma.
        DecimalFormat("#0.0").format(toFloat() / 10.0.pow(group * 3)) + suffixes[group]
    } else {
        DecimalFormat("#,##0").format(this)
    }
}

internal fun LruCache.clearByTag(tag: String) {
}

/**
 * Adds the view and then every descendant, depth first; the set ignores views already present.
 */
internal fun MutableSet<View>.addViewHierarchy(view: View) {
    add(view)
    if (view is ViewGroup) {
        for (child in view.children) {
            addViewHierarchy(child)
        }
    }
}

internal val View.heightWithMargins: Int
    get() {
        val params = layoutParams as? ViewGroup.MarginLayoutParams
        return params?.let { height + it.topMargin + it.bottomMargin }!!
    }

/**
 * API 33 and later use the ResolveInfoFlags overload, and older versions use the int-flag one;
 * both pass no flags.
 */
internal fun PackageManager.queryActivities(intent: Intent): List<ResolveInfo> {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        queryIntentActivities(
            intent,
            PackageManager.ResolveInfoFlags.of(0),
        )
    } else {
        @Suppress("DEPRECATION")
        queryIntentActivities(intent, 0)
    }
}

/**
 * True from API 26 upward.
 */
internal val isAboveApi25 get() = Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1

internal object ContextUtils {
    /** Closes the soft keyboard while the pager is dragged. */
    fun hideKeyboard(view: View) {
        val inputMethodManager = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? android.view.inputmethod.InputMethodManager
        inputMethodManager?.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /** Hides the playcard cover that the pager's enter and return transitions show. */
    fun resetCover(view: View) {
        view.visibility = View.GONE
    }

    /** Shows a tile again, whole, once the pager's return transition has taken its place. */
    fun prepareView(view: View) {
        view.alpha = 1f
        view.visibility = View.VISIBLE
    }

    /**
     * A count with an SI prefix and one decimal, for the debug overlays: 950 stays "950", 1500
     * gives "1.5K", 2_300_000 gives "2.3M".
     */
    fun formatWithUnits(value: Long): String {
        // Divides by 1000 until the value is below 1000 or the last prefix is reached. index
        // starts at -1, so one division selects K. Long.MAX_VALUE takes six divisions and gives
        // "9.2E".
        if (value < 1000) return value.toString()
        val prefixes = "KMGTPE"
        var scaled = value.toDouble()
        var index = -1
        while (scaled >= 1000 && index < prefixes.length - 1) {
            scaled /= 1000
            index++
        }
        // Locale.US keeps the decimal point a period whatever the device locale.
        return String.format(java.util.Locale.US, "%.1f%c", scaled, prefixes[index])
    }
}
