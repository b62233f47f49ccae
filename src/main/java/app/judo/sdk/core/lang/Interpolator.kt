/*
 * Substitutes each double-brace token in a text with the value found by walking its dotted path
 * through the nested maps and lists of the data context, formatted as text.
 */
package app.judo.sdk.core.lang

/**
 * Fills {{key.path}} tokens of a text from the data context ("data", "url", "user").
 * A token whose path leads to no value becomes empty.
 */
class Interpolator(private val dataContext: Map<String, Any?>) {

    fun interpolate(text: String): String =
        TOKEN.replace(text) { match -> lookup(match.groupValues[1].trim())?.let(::format) ?: "" }

    private fun lookup(path: String): Any? {
        var value: Any? = dataContext
        for (key in path.split('.')) {
            // Numeric keys index lists, as in "data.items.0". An out-of-range index, or a step
            // from anything that is not a map or list, gives null.
            value = when (value) {
                is Map<*, *> -> value[key]
                is List<*> -> key.toIntOrNull()?.let { value.getOrNull(it) }
                else -> return null
            }
        }
        return value
    }

    /**
     * A whole finite Double such as 3.0 prints as "3".
     */
    private fun format(value: Any): String =
        if (value is Double && value == Math.floor(value) && !value.isInfinite()) value.toLong().toString() else value.toString()

    companion object {
        private val TOKEN = Regex("\\{\\{([^}]+)\\}\\}")
    }
}
