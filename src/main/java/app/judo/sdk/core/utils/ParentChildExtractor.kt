/*
 * Collects each DataSource reached while walking a node tree, and pairs it with the DataSource
 * directly enclosing it, if there is one. extract resets the shared state and sends the private
 * visitor into the given root. Each visit method saves previousLocation, sets it to its own node,
 * recurses and then restores it, so previousLocation works as a one-slot stack naming the node
 * being walked. Children are found by matching childIDs against the experience's node list, and
 * background, overlay and mask nodes are walked after the children.
 */
package app.judo.sdk.core.utils

import app.judo.sdk.api.models.Audio
import app.judo.sdk.api.models.Carousel
import app.judo.sdk.api.models.Collection
import app.judo.sdk.api.models.DataSource
import app.judo.sdk.api.models.Experience
import app.judo.sdk.api.models.HStack
import app.judo.sdk.api.models.Image
import app.judo.sdk.api.models.PageControl
import app.judo.sdk.api.models.Rectangle
import app.judo.sdk.api.models.Screen
import app.judo.sdk.api.models.ScrollContainer
import app.judo.sdk.api.models.Text
import app.judo.sdk.api.models.VStack
import app.judo.sdk.api.models.Video
import app.judo.sdk.api.models.Visitable
import app.judo.sdk.api.models.Visitor
import app.judo.sdk.api.models.WebView
import app.judo.sdk.api.models.ZStack

/**
 * The experience supplies the flat node list used for every childIDs lookup, so a child ID with no
 * matching node there is never reached.
 */
class ParentChildExtractor(private val experience: Experience) {
    /**
     * Filled during one extract call and cleared at the start of the next, so calls must not
     * overlap or nest.
     */
    private val sourcesAndParents = mutableListOf<SourceAndParent>()
    /**
     * The node whose visit method is running, or null at the root; a DataSource reads it to decide
     * its parent.
     */
    private var previousLocation: Visitable? = null

    /**
     * Example: DataSource A with childIDs [B], where B is a DataSource, gives [A with parent null,
     * B with parent A]. If B instead sat inside a VStack under A, B's parent would be null,
     * because the VStack is then the enclosing location.
     */
    fun extract(visitable: Visitable): List<SourceAndParent> {
        // Resetting before the walk keeps results from an earlier call out of this one.
        previousLocation = null
        sourcesAndParents.clear()

        visitable.accept(visitor)

        // A copy is returned so that the next extract, which clears the backing list, cannot
        // change what the caller holds.
        return sourcesAndParents.toList()
    }

    private val visitor = object : Visitor<Unit> {
        // Node types without an override do nothing here, so neither they nor anything below them
        // is recorded.
        override fun getDefault() {}

        // Each listed node is visited with previousLocation left unchanged. Nested nodes are also
        // reached again through their parents, so a nested DataSource can be recorded once per
        // path that reaches it.
        override fun visit(experience: Experience) {
            experience.nodes.forEach { node ->
                node.accept(this)
            }
        }

        // Children are visited in the order they appear in experience.nodes, not in childIDs
        // order, and this sets the order of entries in the result.
        override fun visit(source: DataSource) {
            val previous = previousLocation
            previousLocation = source

            // Only a DataSource counts as a parent; any other enclosing node, or none, gives null.
            sourcesAndParents.add(
                SourceAndParent(
                    value = source,
                    parent = when (previous) {
                        is DataSource -> previous
                        else -> null
                    }
                )
            )

            // Manual recurse down to children.
            experience.nodes.filter { source.childIDs.contains(it.id) }
                .forEach { it.accept(this) }

            // Restoring the saved value lets siblings visited next see the same enclosing node
            // instead of this source.
            previousLocation = previous
        }

        // A Collection is walked like other containers but is not recorded, and a DataSource
        // directly inside it gets a null parent.
        override fun visit(collection: Collection) {
            val previous = previousLocation
            previousLocation = collection

            // Manual recurse down to children.
            experience.nodes.filter { collection.childIDs.contains(it.id) }
                .forEach { it.accept(this) }

            previousLocation = previous
        }

        override fun visit(screen: Screen) {
            val previous = previousLocation
            previousLocation = screen

            // Manual recurse down to children.
            experience.nodes.filter { screen.childIDs.contains(it.id) }
                .forEach { it.accept(this) }

            previousLocation = previous
        }

        override fun visit(container: ScrollContainer) {
            val previous = previousLocation
            previousLocation = container

            // Manual recurse down to children.
            experience.nodes.filter { container.childIDs.contains(it.id) }
                .forEach { it.accept(this) }

            // Decorations are walked while the container is still previousLocation, so anything
            // found in a background, overlay or mask is treated as nested in this container.
            container.background?.node?.accept(this)
            container.overlay?.node?.accept(this)
            container.mask?.accept(this)

            previousLocation = previous
        }

        override fun visit(carousel: Carousel) {
            val previous = previousLocation
            previousLocation = carousel

            // Manual recurse down to children.
            experience.nodes.filter { carousel.childIDs.contains(it.id) }
                .forEach { it.accept(this) }

            carousel.background?.node?.accept(this)
            carousel.overlay?.node?.accept(this)
            carousel.mask?.accept(this)

            previousLocation = previous
        }

        override fun visit(stack: VStack) {
            val previous = previousLocation
            previousLocation = stack

            // Manual recurse down to children.
            experience.nodes.filter { stack.childIDs.contains(it.id) }
                .forEach { it.accept(this) }

            stack.background?.node?.accept(this)
            stack.overlay?.node?.accept(this)
            stack.mask?.accept(this)

            previousLocation = previous
        }

        override fun visit(stack: HStack) {
            val previous = previousLocation
            previousLocation = stack

            // Manual recurse down to children.
            experience.nodes.filter { stack.childIDs.contains(it.id) }
                .forEach { it.accept(this) }

            stack.background?.node?.accept(this)
            stack.overlay?.node?.accept(this)
            stack.mask?.accept(this)

            previousLocation = previous
        }

        override fun visit(stack: ZStack) {
            val previous = previousLocation
            previousLocation = stack

            // Manual recurse down to children.
            experience.nodes.filter { stack.childIDs.contains(it.id) }
                .forEach { it.accept(this) }

            stack.background?.node?.accept(this)
            stack.overlay?.node?.accept(this)
            stack.mask?.accept(this)

            previousLocation = previous
        }

        // Leaf nodes have no childIDs; only their background, overlay and mask are walked, with
        // the leaf as the enclosing location.
        override fun visit(text: Text) {
            val previous = previousLocation
            previousLocation = text

            text.background?.node?.accept(this)
            text.overlay?.node?.accept(this)
            text.mask?.accept(this)

            previousLocation = previous
        }

        override fun visit(audio: Audio) {
            val previous = previousLocation
            previousLocation = audio

            audio.background?.node?.accept(this)
            audio.overlay?.node?.accept(this)
            audio.mask?.accept(this)

            previousLocation = previous
        }

        override fun visit(video: Video) {
            val previous = previousLocation
            previousLocation = video

            video.background?.node?.accept(this)
            video.overlay?.node?.accept(this)
            video.mask?.accept(this)

            previousLocation = previous
        }

        override fun visit(image: Image) {
            val previous = previousLocation
            previousLocation = image

            image.background?.node?.accept(this)
            image.overlay?.node?.accept(this)
            image.mask?.accept(this)

            previousLocation = previous
        }

        override fun visit(control: PageControl) {
            val previous = previousLocation
            previousLocation = control

            control.background?.node?.accept(this)
            control.overlay?.node?.accept(this)
            control.mask?.accept(this)

            previousLocation = previous
        }

        override fun visit(rectangle: Rectangle) {
            val previous = previousLocation
            previousLocation = rectangle

            rectangle.background?.node?.accept(this)
            rectangle.overlay?.node?.accept(this)
            rectangle.mask?.accept(this)

            previousLocation = previous
        }

        override fun visit(view: WebView) {
            val previous = previousLocation
            previousLocation = view

            view.background?.node?.accept(this)
            view.overlay?.node?.accept(this)
            view.mask?.accept(this)

            previousLocation = previous
        }
    }
}
