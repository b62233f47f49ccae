/*
 * One key and value pair in a DataSource's headers list.
 */
package app.judo.sdk.api.models

data class Header(
    val key: String,
    val value: String,
)
