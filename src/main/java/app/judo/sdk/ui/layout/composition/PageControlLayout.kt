/*
 * Builds the row of dots for a page control node and keeps it in step with a carousel elsewhere on
 * the screen. The control's style is resolved with the node's data into a pair of normal and
 * current colours. The carousel is found by id from the root of the node tree, and its child count
 * sets the number of dots. Painting goes through one local select routine. It is called once for
 * the first page, then from the carousel's scroll callback, which is hooked up only when the dots
 * are attached to a window.
 */
package app.judo.sdk.ui.layout.composition

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.LinearLayout
import app.judo.sdk.api.models.Color
import app.judo.sdk.api.models.ColorVariants
import app.judo.sdk.api.models.PageControl
import app.judo.sdk.api.models.PageControlStyle
import app.judo.sdk.ui.extensions.Dp
import app.judo.sdk.ui.extensions.toPx
import app.judo.sdk.ui.layout.Resolvers
import app.judo.sdk.ui.state.ImageRenderable
import app.judo.sdk.ui.state.RenderablePageControlStyle
import app.judo.sdk.ui.views.HorizontalExperienceScrollView
import kotlin.math.roundToInt

/**
 * A grey with equal red, green and blue at the given level; for example gray(0.3f, 0.0f) is black
 * at 30% alpha and gray(1.0f, 1.0f) is opaque white.
 */
private fun gray(alpha: Float, level: Float) = ColorVariants(default = Color(alpha = alpha, blue = level, green = level, red = level))

/** The style as the page control draws it. */
internal fun PageControlStyle.toRenderable(dataContext: Map<String, Any>): RenderablePageControlStyle = when (this) {
    is PageControlStyle.DefaultPageControlStyle -> RenderablePageControlStyle.DefaultPageControlStyle
    is PageControlStyle.LightPageControlStyle -> RenderablePageControlStyle.LightPageControlStyle
    is PageControlStyle.DarkPageControlStyle -> RenderablePageControlStyle.DarkPageControlStyle
    is PageControlStyle.InvertedPageControlStyle -> RenderablePageControlStyle.InvertedPageControlStyle
    is PageControlStyle.CustomPageControlStyle -> RenderablePageControlStyle.CustomPageControlStyle(normalColor, currentColor)
    is PageControlStyle.ImagePageControlStyle -> RenderablePageControlStyle.ImagePageControlStyle(
        normalColor, currentColor, ImageRenderable(normalImage, dataContext), ImageRenderable(currentImage, dataContext),
    )
}

/** The colours of the normal and the current page's dot. */
private fun RenderablePageControlStyle.colors(): Pair<ColorVariants, ColorVariants> = when (this) {
    // Default and Light give black dots, Dark and Inverted white ones; in each, the current dot is
    // opaque and the others are at 30% alpha.
    RenderablePageControlStyle.DefaultPageControlStyle -> gray(0.3f, 0.0f) to gray(1.0f, 0.0f)
    RenderablePageControlStyle.LightPageControlStyle -> gray(0.3f, 0.0f) to gray(1.0f, 0.0f)
    RenderablePageControlStyle.DarkPageControlStyle -> gray(0.3f, 1.0f) to gray(1.0f, 1.0f)
    RenderablePageControlStyle.InvertedPageControlStyle -> gray(0.3f, 1.0f) to gray(1.0f, 1.0f)
    is RenderablePageControlStyle.CustomPageControlStyle -> normalColor to currentColor
    is RenderablePageControlStyle.ImagePageControlStyle -> normalColor to currentColor
}

/**
 * One dot per page of the carousel the control names; the dot of the page scrolled to takes the
 * current colour. A control set to hide for a single page shows nothing then.
 */
internal fun TreeNode.pageControlView(context: Context, node: PageControl, resolvers: Resolvers): View {
    @Suppress("UNCHECKED_CAST")
    val data = dataContext.filterValues { it != null } as Map<String, Any>
    val (normal, current) = node.style.toRenderable(data).colors()
    var root: TreeNode = this
    // Climbs parent links up to the root, so the carousel can be found anywhere on the screen, not
    // only under this control.
    while (true) root = root.parent ?: break
    // Depth-first search that returns the first node, in pre-order, whose id equals the carousel
    // id.
    fun find(tree: TreeNode): TreeNode? = if (tree.value.id == node.carouselID) tree else tree.children.firstNotNullOfOrNull { find(it) }
    // Only direct children count as pages; a null carousel id or no matching node gives zero dots.
    val pages = node.carouselID?.let { find(root) }?.children?.size ?: 0
    val size = Dp(8.0f).toPx(context).roundToInt()
    val dots = LinearLayout(context).apply {
        orientation = LinearLayout.HORIZONTAL
        repeat(pages) {
            // Dots are 8dp squares with half a dot of margin on each side, so neighbouring dots
            // sit one dot width apart.
            addView(View(context), LinearLayout.LayoutParams(size, size).apply { setMargins(size / 2, 0, size / 2, 0) })
        }
    }
    // Every dot gets a new oval drawable on each call; a page index outside the dots leaves all of
    // them in the normal colour.
    fun select(page: Int) {
        for (i in 0 until dots.childCount) {
            dots.getChildAt(i).background = GradientDrawable().apply {
                shape = GradientDrawable.OVAL
                setColor(resolvers.colorResolver.resolveForColorInt(if (i == page) current else normal))
            }
        }
    }
    select(0)
    if (pages <= 1 && node.hidesForSinglePage) dots.visibility = View.GONE
    dots.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
        override fun onViewAttachedToWindow(view: View) {
            // The lookup waits for attachment because the carousel view is found through the
            // window's view hierarchy, by the tag equal to the carousel id; any other view type
            // leaves the dots fixed on the first page.
            val carousel = view.rootView.findViewWithTag<View>(node.carouselID) as? HorizontalExperienceScrollView ?: return
            // Rounds the scroll offset to the nearest page: with a width of 1000px and scrollX
            // 1400, (1400 + 500) / 1000 selects page 1. The width check skips the division before
            // layout, and assigning the callback replaces any earlier one on the carousel.
            carousel.onScrollChanged = { scrollX -> if (carousel.width > 0) select((scrollX + carousel.width / 2) / carousel.width) }
        }

        override fun onViewDetachedFromWindow(view: View) {}
    })
    return dots
}
