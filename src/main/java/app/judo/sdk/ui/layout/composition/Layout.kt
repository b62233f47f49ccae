/*
 * Turns a tree of experience nodes into Android views by recursing from toLayout through each
 * node's children. toLayout picks a view for each node type and tags it with the node id. It then
 * applies frame, padding, opacity, label and click action through decorate, sizes video and web
 * views through sizeMedia, and fills stacks and scroll containers with their children's views.
 * Screens and other nodes without a view of their own pass their children's views up, while a
 * ZStack adds its children itself. Images and video posters load on the resolvers' coroutine
 * scope, so their drawables arrive after the views are returned.
 */
package app.judo.sdk.ui.layout.composition

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView as AndroidWebView
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import app.judo.sdk.api.models.Alignment
import app.judo.sdk.api.models.Axis
import app.judo.sdk.api.models.Carousel
import app.judo.sdk.api.models.Fill
import app.judo.sdk.api.models.Font
import app.judo.sdk.api.models.FontWeight
import app.judo.sdk.api.models.HStack
import app.judo.sdk.api.models.HorizontalAlignment
import app.judo.sdk.api.models.Icon
import app.judo.sdk.api.models.Image
import app.judo.sdk.api.models.Layer
import app.judo.sdk.api.models.MaxHeight
import app.judo.sdk.api.models.MaxWidth
import app.judo.sdk.api.models.PageControl
import app.judo.sdk.api.models.Rectangle
import app.judo.sdk.api.models.ResizingMode
import app.judo.sdk.api.models.Screen
import app.judo.sdk.api.models.ScrollContainer
import app.judo.sdk.api.models.Text
import app.judo.sdk.api.models.TextAlignment
import app.judo.sdk.api.models.TextTransform
import app.judo.sdk.api.models.VStack
import app.judo.sdk.api.models.VerticalAlignment
import app.judo.sdk.api.models.Video
import app.judo.sdk.api.models.WebView
import app.judo.sdk.api.models.WebViewSource
import app.judo.sdk.api.models.ZStack
import app.judo.sdk.core.lang.Interpolator
import app.judo.sdk.ui.extensions.Dp
import app.judo.sdk.ui.extensions.toPx
import app.judo.sdk.ui.layout.Resolvers
import app.judo.sdk.ui.layout.composition.construction.construct
import app.judo.sdk.ui.layout.composition.sizing.computeSize
import app.judo.sdk.ui.state.ImageRenderable
import app.judo.sdk.ui.state.ImageRenderableActionCallback
import app.judo.sdk.ui.state.imageDrawableGetter
import app.judo.sdk.ui.state.imageUrlDrawableGetter
import app.judo.sdk.ui.views.ExperienceImageView
import app.judo.sdk.ui.views.HorizontalExperienceScrollView
import kotlinx.coroutines.launch
import kotlin.math.roundToInt

/**
 * Builds the views of a node and its children. Each view carries its node's id as tag. Nodes that
 * show nothing themselves (screens, data sources, collections) give their children's views.
 */
fun TreeNode.toLayout(context: Context, resolvers: Resolvers): List<View> {
    val node = value
    // The when either yields the node's own view, which goes on through the steps below, or
    // returns early for icons, screens and nodes without a view; those get no decorate, sizing or
    // container step.
    val view: View = when (node) {
        is Text -> textView(context, node, resolvers)
        is Image -> imageView(context, node, resolvers)
        is Icon -> {
            // An icon's frame becomes a square of its point size in pixels, with width, height and
            // both content sizes set to it, before construct builds its views; those views are
            // returned at once.
            val size = Dp(node.pointSize.toFloat()).toPx(context)
            node.sizeAndCoordinates = node.sizeAndCoordinates.copy(width = size, height = size, contentWidth = size, contentHeight = size)
            return node.construct(context, this, resolvers).onEach { it.tag = node.id }
        }
        is Rectangle -> View(context).apply {
            // Corner radius, fill and border all live on one GradientDrawable that becomes the
            // view's background.
            background = GradientDrawable().apply {
                cornerRadius = Dp(node.cornerRadius).toPx(context)
                // A flat fill sets one color. For a gradient fill, each stop's color is wrapped as
                // a default-only ColorVariants and resolved, which gives the drawable's color
                // array in stop order.
                when (val fill = node.fill) {
                    is Fill.FlatFill -> setColor(resolvers.colorResolver.resolveForColorInt(fill.color))
                    is Fill.GradientFill -> colors = fill.gradient.default.stops
                        .map { resolvers.colorResolver.resolveForColorInt(app.judo.sdk.api.models.ColorVariants(default = it.color)) }
                        .toIntArray()
                }
                // A border, if present, becomes a stroke whose pixel width is rounded to a whole
                // number, so 1.6 px is drawn 2 px wide.
                node.border?.let { setStroke(Dp(it.width).toPx(context).roundToInt(), resolvers.colorResolver.resolveForColorInt(it.color)) }
            }
        }
        is VStack -> linearLayout(context, LinearLayout.VERTICAL, node.spacing, resolvers).apply {
            // A VStack's alignment only places children across its width, so it maps to a
            // horizontal gravity.
            gravity = when (node.alignment) {
                HorizontalAlignment.LEADING -> Gravity.START
                HorizontalAlignment.CENTER -> Gravity.CENTER_HORIZONTAL
                HorizontalAlignment.TRAILING -> Gravity.END
            }
        }
        is HStack -> linearLayout(context, LinearLayout.HORIZONTAL, node.spacing, resolvers).apply {
            gravity = when (node.alignment) {
                VerticalAlignment.TOP -> Gravity.TOP
                VerticalAlignment.BOTTOM -> Gravity.BOTTOM
                // First-text-baseline has no gravity of its own here and is centred the same way
                // as CENTER.
                VerticalAlignment.CENTER, VerticalAlignment.FIRST_TEXT_BASELINE -> Gravity.CENTER_VERTICAL
            }
        }
        is ZStack -> FrameLayout(context).also { frame ->
            children.flatMap { it.toLayout(context, resolvers) }.forEach { child ->
                frame.addView(child, FrameLayout.LayoutParams(child.layoutParams ?: wrap()).apply { gravity = node.alignment.toGravity() })
            }
        }
        is ScrollContainer -> if (node.axis == Axis.VERTICAL) {
            // A scroll view holds a single child, so each scroll container wraps a zero-spacing
            // linear layout that later receives the children's views; the scroll bar shows unless
            // the node disables it.
            ScrollView(context).apply {
                isVerticalScrollBarEnabled = !node.disableScrollBar
                addView(linearLayout(context, LinearLayout.VERTICAL, 0.0f, resolvers))
            }
        } else {
            // The horizontal case uses the same inner-layout scheme, inside the SDK's horizontal
            // scroll view.
            HorizontalExperienceScrollView(context).apply {
                isHorizontalScrollBarEnabled = !node.disableScrollBar
                addView(linearLayout(context, LinearLayout.HORIZONTAL, 0.0f, resolvers))
            }
        }
        is Carousel -> HorizontalExperienceScrollView(context).apply {
            // A carousel is built like a horizontal scroll container, but its scroll bar setting
            // is left at the view's default.
            addView(linearLayout(context, LinearLayout.HORIZONTAL, 0.0f, resolvers))
        }
        is WebView -> webView(context, node)
        is PageControl -> pageControlView(context, node, resolvers)
        is Video -> ExperienceImageView(context, resolvers, node.shadow, ResizingMode.SCALE_TO_FILL, null).also { view ->
            node.posterImageURL?.let { url ->
                resolvers.scope.launch { view.setImageDrawable(imageUrlDrawableGetter(resolvers.imageService, url)) }
            }
        }
        is Layer -> View(context)
        // A screen centres its children in its frame.
        is Screen -> return children.flatMap { it.toLayout(context, resolvers) }.onEach { child ->
            child.layoutParams = FrameLayout.LayoutParams(child.layoutParams ?: wrap()).apply { gravity = Gravity.CENTER }
        }
        else -> return children.flatMap { it.toLayout(context, resolvers) }
    }
    view.tag = node.id
    // decorate replaces the view's layout params with MarginLayoutParams taken from the node's
    // frame, so any params set earlier are dropped.
    if (node is Layer) decorate(context, view, node, resolvers)
    // sizeMedia has to run after decorate: for any dimension that computes to zero or less, it
    // keeps the width or height that decorate put in the layout params.
    if (node is Video || node is WebView) sizeMedia(context, view, node as Layer)
    // Stacks and scroll containers hold their children's views.
    val container = when (node) {
        is VStack, is HStack -> view as ViewGroup
        is ScrollContainer, is Carousel -> (view as ViewGroup).getChildAt(0) as ViewGroup
        else -> null
    }
    // Children are built only after their container is decorated, and they are added in tree
    // order. For scroll containers and carousels they go into the inner linear layout, not into
    // the scroll view.
    container?.let { group -> children.flatMap { it.toLayout(context, resolvers) }.forEach { group.addView(it) } }
    return listOf(view)
}

/**
 * Fallback params for a child view that has none: wrap content both ways, as MarginLayoutParams.
 */
private fun wrap() = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)

/**
 * Spacing is drawn as an empty GradientDrawable of spacing by spacing pixels, shown only between
 * children. Three children therefore get two gaps, and a spacing of zero or less adds none.
 */
private fun linearLayout(context: Context, orientation: Int, spacing: Float, resolvers: Resolvers) = LinearLayout(context).apply {
    this.orientation = orientation
    if (spacing > 0) {
        val size = Dp(spacing).toPx(context).roundToInt()
        dividerDrawable = GradientDrawable().apply { setSize(size, size) }
        showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE
    }
}

/**
 * Combines one vertical and one horizontal gravity flag for each of the nine alignments; the
 * FrameLayout applies the result to every ZStack child.
 */
private fun Alignment.toGravity(): Int = when (this) {
    Alignment.TOP -> Gravity.TOP or Gravity.CENTER_HORIZONTAL
    Alignment.TOP_LEADING -> Gravity.TOP or Gravity.START
    Alignment.TOP_TRAILING -> Gravity.TOP or Gravity.END
    Alignment.LEADING -> Gravity.CENTER_VERTICAL or Gravity.START
    Alignment.CENTER -> Gravity.CENTER
    Alignment.TRAILING -> Gravity.CENTER_VERTICAL or Gravity.END
    Alignment.BOTTOM -> Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
    Alignment.BOTTOM_LEADING -> Gravity.BOTTOM or Gravity.START
    Alignment.BOTTOM_TRAILING -> Gravity.BOTTOM or Gravity.END
}

private fun TreeNode.textView(context: Context, node: Text, resolvers: Resolvers) = TextView(context).apply {
    // The text is interpolated against this node's data context first, so the case transform also
    // applies to the inserted values.
    val interpolated = Interpolator(dataContext).interpolate(node.text)
    text = when (node.transform) {
        TextTransform.UPPERCASE -> interpolated.uppercase()
        TextTransform.LOWERCASE -> interpolated.lowercase()
        null -> interpolated
    }
    setTextColor(resolvers.colorResolver.resolveForColorInt(node.textColor))
    // Text alignment becomes the horizontal gravity inside the text view.
    gravity = when (node.textAlignment) {
        TextAlignment.LEADING -> Gravity.START
        TextAlignment.CENTER -> Gravity.CENTER_HORIZONTAL
        TextAlignment.TRAILING -> Gravity.END
    }
    // Without a line limit, maxLines stays at the TextView default.
    node.lineLimit?.let { maxLines = it }
    when (val font = node.font) {
        is Font.Fixed -> {
            setTextSize(TypedValue.COMPLEX_UNIT_SP, font.size)
            // A fixed font turns bold when its weight's ordinal is at or after SEMIBOLD's; lighter
            // weights keep the current typeface.
            if (font.weight.ordinal >= FontWeight.SEMIBOLD.ordinal) setTypeface(typeface, Typeface.BOLD)
        }
        is Font.Dynamic -> {
            // A dynamic style takes its sp size from TEXT_STYLE_SIZES, and an unknown style name
            // falls back to 17 sp. Only headline is made bold.
            setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_STYLE_SIZES[font.textStyle] ?: 17.0f)
            if (font.textStyle == "headline") setTypeface(typeface, Typeface.BOLD)
        }
        is Font.Custom -> setTextSize(TypedValue.COMPLEX_UNIT_SP, font.size)
    }
}

/**
 * Sizes in sp, keyed by dynamic text style name; headline and body both use 17, the same value as
 * the fallback.
 */
private val TEXT_STYLE_SIZES = mapOf(
    "largeTitle" to 34.0f, "title" to 28.0f, "title2" to 22.0f, "title3" to 20.0f, "headline" to 17.0f,
    "body" to 17.0f, "callout" to 16.0f, "subheadline" to 15.0f, "footnote" to 13.0f, "caption" to 12.0f, "caption2" to 11.0f,
)

private fun TreeNode.imageView(context: Context, node: Image, resolvers: Resolvers): View {
    // Null entries are dropped from the data context before the cast to the non-null map that
    // ImageRenderable takes.
    @Suppress("UNCHECKED_CAST")
    val renderable = ImageRenderable(node, dataContext.filterValues { it != null } as Map<String, Any>)
    return ExperienceImageView(context, resolvers, node.shadow, node.resizingMode, null).also { view ->
        view.contentDescription = renderable.computedImageURL
        // The drawable is fetched on the resolvers' scope, so the view is returned empty and
        // filled in when the load ends.
        resolvers.scope.launch { view.setImageDrawable(imageDrawableGetter(resolvers.imageService, renderable)) }
        // action() in this file has no Image case, so decorate leaves this listener in place. The
        // callback hands the image action and the image to the action resolver.
        node.action?.let { action ->
            val callback = ImageRenderableActionCallback({ image, imageAction, _ -> resolvers.actionResolver.invoke(imageAction, image) }, renderable, action)
            view.setOnClickListener { callback() }
        }
    }
}

/**
 * Scroll bar visibility follows isScrollEnabled and JavaScript is switched on. A URL source is
 * loaded directly, while HTML is loaded as UTF-8 text/html with no base or history URL.
 */
@SuppressLint("SetJavaScriptEnabled")
private fun webView(context: Context, node: WebView) = AndroidWebView(context).apply {
    isVerticalScrollBarEnabled = node.isScrollEnabled
    settings.javaScriptEnabled = true
    when (val source = node.source) {
        is WebViewSource.URL -> loadUrl(source.value)
        is WebViewSource.HTML -> loadDataWithBaseURL(null, source.value, "text/html", "UTF-8", null)
    }
}

/**
 * Media take the size their sizing rules give (frame, aspect ratio) within the screen's width and
 * an unbounded height.
 */
private fun TreeNode.sizeMedia(context: Context, view: View, node: Layer) {
    // The constraints are the display width in pixels and no height limit.
    val constraints = Dimensions(Dimension.Value(context.resources.displayMetrics.widthPixels.toFloat()), Dimension.Inf)
    when (node) {
        is Video -> node.computeSize(context, this, constraints)
        is WebView -> node.computeSize(context, this, constraints)
    }
    // After computeSize, the size is read back from the node's sizeAndCoordinates. A computed
    // 180.6 by 0, for example, gives a width of 181 and keeps decorate's height.
    val size = node.sizeAndCoordinates
    view.layoutParams = ViewGroup.MarginLayoutParams(
        if (size.width > 0) size.width.roundToInt() else view.layoutParams.width,
        if (size.height > 0) size.height.roundToInt() else view.layoutParams.height,
    )
}

/** Size, padding, opacity, accessibility and action of a layer's view. */
private fun decorate(context: Context, view: View, node: Layer, resolvers: Resolvers) {
    val frame = node.frame
    // Converts dp to whole pixels, for both frame sizes and padding.
    fun px(dp: Float) = Dp(dp).toPx(context).roundToInt()
    val width = when {
        frame.width != null -> px(frame.width)
        frame.maxWidth is MaxWidth.Infinite -> ViewGroup.LayoutParams.MATCH_PARENT
        else -> ViewGroup.LayoutParams.WRAP_CONTENT
    }
    val height = when {
        frame.height != null -> px(frame.height)
        frame.maxHeight is MaxHeight.Infinite -> ViewGroup.LayoutParams.MATCH_PARENT
        else -> ViewGroup.LayoutParams.WRAP_CONTENT
    }
    view.layoutParams = ViewGroup.MarginLayoutParams(width, height)
    // Leading and trailing padding fill setPadding's left and right slots.
    padding(node)?.let { view.setPadding(px(it.leading), px(it.top), px(it.trailing), px(it.bottom)) }
    // Each helper returns null for node types that lack the property, which leaves the view's
    // default in place.
    opacity(node)?.let { view.alpha = it }
    accessibilityLabel(node)?.let { view.contentDescription = it }
    // A click passes the node's action and the node itself to the action resolver.
    action(node)?.let { action -> view.setOnClickListener { resolvers.actionResolver.invoke(action = action, node = node) } }
}

/**
 * The node types that carry padding; any other layer gives null, so decorate sets none.
 */
private fun padding(node: Layer) = when (node) {
    is Text -> node.padding
    is Image -> node.padding
    is Rectangle -> node.padding
    is VStack -> node.padding
    is HStack -> node.padding
    is ZStack -> node.padding
    is ScrollContainer -> node.padding
    is Carousel -> node.padding
    is WebView -> node.padding
    is Video -> node.padding
    else -> null
}

/**
 * Same type list as padding; null leaves alpha at the view's default.
 */
private fun opacity(node: Layer) = when (node) {
    is Text -> node.opacity
    is Image -> node.opacity
    is Rectangle -> node.opacity
    is VStack -> node.opacity
    is HStack -> node.opacity
    is ZStack -> node.opacity
    is ScrollContainer -> node.opacity
    is Carousel -> node.opacity
    is WebView -> node.opacity
    is Video -> node.opacity
    else -> null
}

/**
 * Only text, image and rectangle nodes supply an accessibility label.
 */
private fun accessibilityLabel(node: Layer) = when (node) {
    is Text -> node.accessibility?.label
    is Image -> node.accessibility?.label
    is Rectangle -> node.accessibility?.label
    else -> null
}

/**
 * The node types whose whole view gets a click listener from decorate; Image is absent because
 * imageView attaches its own.
 */
private fun action(node: Layer) = when (node) {
    is Text -> node.action
    is Rectangle -> node.action
    is VStack -> node.action
    is HStack -> node.action
    is ZStack -> node.action
    is Video -> node.action
    else -> null
}
