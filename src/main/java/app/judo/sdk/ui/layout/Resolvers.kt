/*
 * Per-screen helpers for building views. ColorResolver turns colour variants into ARGB ints for
 * light or dark mode, StatusBarColorResolver applies it to the screen's status bar colour, and
 * ActionResolver passes node actions on.
 */
package app.judo.sdk.ui.layout

import android.content.Context
import android.content.res.Configuration
import app.judo.sdk.api.models.Action
import app.judo.sdk.api.models.Appearance
import app.judo.sdk.api.models.Color
import app.judo.sdk.api.models.ColorVariants
import app.judo.sdk.api.models.Experience
import app.judo.sdk.api.models.Node
import app.judo.sdk.api.models.Screen
import app.judo.sdk.core.services.ImageService
import kotlinx.coroutines.CoroutineScope
import kotlin.math.roundToInt

/**
 * What the views of one screen need: colours for the appearance, images, and the handler of
 * node actions.
 */
class Resolvers(
    val experience: Experience,
    val screen: Screen,
    val appearance: Appearance,
    val imageService: ImageService,
    val scope: CoroutineScope,
    val colorResolver: ColorResolver,
    val statusBarColorResolver: StatusBarColorResolver,
    val actionResolver: ActionResolver,
)

class ColorResolver(context: Context, private val appearance: Appearance) {
    /**
     * Fixed at construction. AUTO reads the night-mode bits of the current configuration, so a
     * later mode change needs a new resolver.
     */
    private val darkMode = when (appearance) {
        Appearance.DARK -> true
        Appearance.LIGHT -> false
        Appearance.AUTO -> context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES
    }

    /**
     * In dark mode the default variant is used when there is no dark one.
     */
    fun resolveForColorInt(color: ColorVariants): Int =
        (if (darkMode) color.darkMode ?: color.default else color.default).toColorInt()

    /**
     * Components run from 0 to 1 and are rounded after scaling, so 0.5 gives 128.
     */
    private fun Color.toColorInt(): Int = android.graphics.Color.argb(
        (alpha * 255).roundToInt(), (red * 255).roundToInt(), (green * 255).roundToInt(), (blue * 255).roundToInt()
    )
}

class StatusBarColorResolver(private val colorResolver: ColorResolver, private val screen: Screen) {
    fun getColor(): Int = colorResolver.resolveForColorInt(screen.androidStatusBarBackgroundColor)
}

/**
 * A fun interface, so a lambda can serve as the handler.
 */
fun interface ActionResolver {
    fun invoke(action: Action, node: Node)
}
