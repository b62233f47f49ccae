/*
 * Indexes an experience's nodes by id to find screens and resolve child id lists.
 */
package app.judo.sdk.core.data

import app.judo.sdk.api.models.Experience
import app.judo.sdk.api.models.Node
import app.judo.sdk.api.models.Screen

/**
 * An experience with its nodes indexed by id.
 */
class ExperienceTree(val experience: Experience) {
    /**
     * With duplicate ids the last node wins.
     */
    val nodesById: Map<String, Node> = experience.nodes.associateBy { it.id }

    val screens: List<Screen> = experience.nodes.filterIsInstance<Screen>()

    fun screen(id: String): Screen? = nodesById[id] as? Screen

    /**
     * Ids without a node are dropped.
     */
    fun children(ids: List<String>): List<Node> = ids.mapNotNull { nodesById[it] }
}
