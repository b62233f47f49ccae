/*
 * Builds the Android view for an icon node. It applies the node's mask, creates a sized and
 * positioned image view, loads the material drawable by name and tints it with the resolved color.
 * When the icon has an action, it also adds a ripple and a click handler. construct is the entry
 * point and hands view setup to createExperienceImageView.
 */
package app.judo.sdk.ui.layout.composition.construction

import android.content.Context
import android.content.res.Resources
import android.os.Build
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.core.content.res.ResourcesCompat

import app.judo.sdk.api.models.Icon
import app.judo.sdk.api.models.MaskPath
import app.judo.sdk.api.models.ResizingMode
import app.judo.sdk.ui.extensions.calculateDisplayableAreaFromMaskPath
import app.judo.sdk.ui.extensions.createRipple
import app.judo.sdk.ui.extensions.getMaterialIconID
import app.judo.sdk.ui.extensions.setMaskPathFromMask
import app.judo.sdk.ui.layout.Resolvers
import app.judo.sdk.ui.layout.composition.TreeNode
import app.judo.sdk.ui.views.ExperienceImageView

import kotlin.collections.listOfNotNull
import kotlin.math.roundToInt

/**
 * Construct an Icon by looking up its material icon drawable
 * and tinting it with the chosen color. If the icon is not found,
 * the view is returned without a drawable.
 */
internal fun Icon.construct(
    context: Context,
    treeNode: TreeNode,
    resolvers: Resolvers
): List<View> {
    setMaskPathFromMask(context, mask, treeNode.appearance)

    val view =
        createExperienceImageView(
            context = context,
            resolvers = resolvers,
            icon = this,
            path = calculateDisplayableAreaFromMaskPath(context)
        )

    val iconId = getMaterialIconID(context, icon.materialName)
    // If the icon id has no resource, the NotFoundException is only logged and the view stays
    // empty; a null drawable also skips the tint.
    try {
        view.setImageDrawable(
            ResourcesCompat
                .getDrawable(context.resources, iconId, null)
                ?.also {
                    it.setTint(resolvers.colorResolver.resolveForColorInt(color = color))
                }
        )
    } catch (e: Resources.NotFoundException) {
        Log.d("Named Icon $id", "icon ${icon.materialName} not found")
    }

    // Handle the action
    action?.let { action ->
        view.foreground =
            createRipple(
                context = context,
                background = resolvers.statusBarColorResolver.getColor()
            )
        view.setOnClickListener {
            // The handler passes the action and the node's value to actionResolver.
            resolvers.actionResolver.invoke(action = action, node = treeNode.value)
        }
    }

    // The view is never null, so this always returns one element.
    return listOfNotNull(view)
}

private fun createExperienceImageView(
    context: Context,
    resolvers: Resolvers,
    icon: Icon,
    path: MaskPath?
) = ExperienceImageView(
    context = context,
    resolvers = resolvers,
    shadow = icon.shadow,
    resizingMode = ResizingMode.ORIGINAL,
    maskPath = path
).apply {
    this.id = View.generateViewId()
    this.scaleType = ImageView.ScaleType.FIT_XY
    // Icon opacity and mask opacity each default to 1 and are multiplied together, so 0.5 and 0.8
    // give 0.4.
    this.alpha = (icon.opacity ?: 1.0f) * (path?.opacity ?: 1.0f)
    // setOnClickListener in construct turns clickable back on for icons that have an action.
    this.isClickable = false

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        // This lets the alpha above be drawn without an offscreen layer, and only on API 24 and
        // above.
        forceHasOverlappingRendering(false)
    }

    // Width, height and the x/y margins are rounded to whole pixels, so an x of 10.6 becomes a
    // left margin of 11.
    this.layoutParams = FrameLayout.LayoutParams(
        icon.sizeAndCoordinates.contentWidth.roundToInt(),
        icon.sizeAndCoordinates.contentHeight.roundToInt()
    ).apply {
        this.setMargins(
            icon.sizeAndCoordinates.x.roundToInt(),
            icon.sizeAndCoordinates.y.roundToInt(),
            0,
            0
        )
    }
}
