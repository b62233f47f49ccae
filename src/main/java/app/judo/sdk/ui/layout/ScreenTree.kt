/*
 * Resolves child ids through a lookup of every node in the experience and recurses depth-first
 * from the screen. As it goes it threads a data context map down the tree, and each TreeNode
 * stores the context it was built under for the view builders to interpolate with. Network fetches
 * are the only suspending step and run on the IO dispatcher.
 */
package app.judo.sdk.ui.layout

import app.judo.sdk.api.models.AppBar
import app.judo.sdk.api.models.Carousel
import app.judo.sdk.api.models.Collection
import app.judo.sdk.api.models.Condition
import app.judo.sdk.api.models.DataSource
import app.judo.sdk.api.models.Experience
import app.judo.sdk.api.models.HStack
import app.judo.sdk.api.models.HttpMethod
import app.judo.sdk.api.models.Node
import app.judo.sdk.api.models.Predicate
import app.judo.sdk.api.models.Screen
import app.judo.sdk.api.models.ScrollContainer
import app.judo.sdk.api.models.VStack
import app.judo.sdk.api.models.ZStack
import app.judo.sdk.core.data.jsonToMap
import app.judo.sdk.core.data.toList
import app.judo.sdk.core.environment.Environment
import app.judo.sdk.core.implementations.call
import app.judo.sdk.core.lang.Interpolator
import app.judo.sdk.ui.layout.composition.TreeNode
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject
import org.json.JSONTokener

/** The ids of a node's children. */
internal val Node.childIDs: List<String>
    get() = when (this) {
        is Screen -> childIDs
        is VStack -> childIDs
        is HStack -> childIDs
        is ZStack -> childIDs
        is ScrollContainer -> childIDs
        is Carousel -> childIDs
        is DataSource -> childIDs
        is Collection -> childIDs
        is AppBar -> childIDs
        else -> emptyList()
    }

/**
 * Builds the node tree of a screen. Data sources fetch their JSON, which their children read as
 * "data"; a collection repeats its children for each item of the list at its key path.
 */
internal class ScreenTreeBuilder(
    private val environment: Environment,
    private val experience: Experience,
    private val baseContext: Map<String, Any?>,
) {
    /**
     * With duplicate ids the last node wins. A child id missing from this map is skipped, so that
     * subtree is dropped.
     */
    private val nodesById = experience.nodes.associateBy { it.id }

    /**
     * Every branch of build returns exactly one node, so single holds for the screen.
     */
    suspend fun build(screen: Screen): TreeNode = build(screen, baseContext).single()

    private suspend fun build(node: Node, context: Map<String, Any?>): List<TreeNode> = when (node) {
        is DataSource -> {
            val data = fetch(node, Interpolator(context))
            val childContext = context + ("data" to data)
            listOf(TreeNode(node, children(node, childContext), dataContext = childContext))
        }
        is Collection -> {
            // A missing key path or a value that is not a list gives no items, and the collection
            // then has no children.
            val items = (lookup(context, node.keyPath) as? List<*>).orEmpty()
                .filter { item -> node.filters.all { it.matches(item) } }
                .let { items ->
                    node.sortDescriptors.foldRight(items) { descriptor, sorted ->
                        val comparator = compareBy<Any?> { (lookup(mapOf("data" to it), "data." + descriptor.keyPath) as? Comparable<Any>) }
                        // foldRight applies the last descriptor first. Because sortedWith is
                        // stable, the first descriptor ends up as the primary key. For [a
                        // ascending, b descending], items are sorted by b descending, then by a
                        // ascending, with ties in a keeping b's order. Values that are not
                        // Comparable become null, which compareBy orders first.
                        sorted.sortedWith(if (descriptor.ascending) comparator else comparator.reversed())
                    }
                }
            // Each item replaces "data" for its own copy of the children. With three items and two
            // children, the collection gets six child nodes.
            val children = items.flatMap { item -> children(node, context + ("data" to item)) }
            listOf(TreeNode(node, children.toMutableList(), dataContext = context))
        }
        else -> listOf(TreeNode(node, children(node, context), dataContext = context))
    }

    private suspend fun children(node: Node, context: Map<String, Any?>): MutableList<TreeNode> =
        node.childIDs.mapNotNull { nodesById[it] }.flatMap { build(it, context) }.toMutableList()

    private suspend fun fetch(source: DataSource, interpolator: Interpolator): Any? = withContext(Dispatchers.IO) {
        // The body is interpolated and sent only for methods other than GET; header values are
        // interpolated too.
        val body = environment.call(
            url = interpolator.interpolate(source.url),
            method = source.httpMethod.code,
            jsonBody = source.httpBody?.let { interpolator.interpolate(it) }?.takeIf { source.httpMethod != HttpMethod.GET },
            headers = source.headers.associate { it.key to interpolator.interpolate(it.value) },
        )
        // Objects become maps and arrays become lists, so lookup can walk them with dotted paths;
        // any other JSON value is returned as it is.
        when (val json = JSONTokener(body).nextValue()) {
            is JSONObject -> jsonToMap(json)
            is JSONArray -> json.toList()
            else -> json
        }
    }

    private fun Condition.matches(item: Any?): Boolean {
        val actual = lookup(mapOf("data" to item), "data.$keyPath")
        // Equality compares string forms, so the number 5 and the string "5" match. The greater
        // and less tests are false when the item's value is not a number.
        return when (predicate) {
            Predicate.EQUALS -> actual?.toString() == value?.toString()
            Predicate.DOES_NOT_EQUAL -> actual?.toString() != value?.toString()
            Predicate.IS_GREATER_THAN -> (actual as? Number)?.toDouble()?.let { it > (value as Number).toDouble() } ?: false
            Predicate.IS_LESS_THAN -> (actual as? Number)?.toDouble()?.let { it < (value as Number).toDouble() } ?: false
            Predicate.IS_SET -> actual != null
            Predicate.IS_NOT_SET -> actual == null
            Predicate.IS_TRUE -> actual == true
            Predicate.IS_FALSE -> actual == false
        }
    }

    private fun lookup(context: Map<String, Any?>, path: String): Any? {
        var value: Any? = context
        for (key in path.split('.')) {
            // A step into something that is not a map, a missing key or a null value ends the walk
            // with null. For example, "data.a.b" on {data: {a: {b: 1}}} gives 1.
            value = (value as? Map<*, *>)?.get(key) ?: return null
        }
        return value
    }
}
