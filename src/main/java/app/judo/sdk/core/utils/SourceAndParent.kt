/*
 * Result entry: a DataSource and the DataSource directly enclosing it.
 */
package app.judo.sdk.core.utils

import app.judo.sdk.api.models.DataSource

data class SourceAndParent(
    val value: DataSource,
    var parent: DataSource? = null
)
