/*
 * Helpers for view drawing: a masked touch ripple built from a colour, and the drawable ID of a
 * material icon looked up by name.
 */
package app.judo.sdk.ui.extensions

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.RippleDrawable

/** A touch ripple in the given colour at a third of its alpha. */
fun createRipple(context: Context, background: Int): Drawable {
    // Integer division: alpha 255 gives 85, and alpha 100 gives 33.
    val rippleColor = Color.argb(Color.alpha(background) / 3, Color.red(background), Color.green(background), Color.blue(background))
    return RippleDrawable(ColorStateList.valueOf(rippleColor), null, ColorDrawable(Color.WHITE))
}

/** The drawable id of a material icon, named as its materialName in snake case (0 when the app has none). */
fun getMaterialIconID(context: Context, materialName: String): Int {
    // An underscore goes before each capital that follows a lowercase letter or digit, so
    // "arrowBack" becomes "arrow_back" and is looked up as ic_arrow_back.
    val name = materialName.replace(Regex("([a-z0-9])([A-Z])"), "$1_$2").lowercase()
    return context.resources.getIdentifier("ic_$name", "drawable", context.packageName)
}
