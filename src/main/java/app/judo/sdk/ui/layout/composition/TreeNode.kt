package app.judo.sdk.ui.layout.composition

import app.judo.sdk.api.models.Node

/** The node tree of a screen: each node with its children and the data it is shown with. */
typealias TreeNode = app.judo.sdk.core.struct.TreeNode<Node>
