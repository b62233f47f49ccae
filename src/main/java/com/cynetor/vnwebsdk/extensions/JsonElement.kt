/*
 * Extension properties that read a JsonElement as text, a string list or a JsonArray; an element
 * that is not an array gives an empty list or null.
 */
package com.cynetor.vnwebsdk.extensions

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.decodeFromJsonElement

public val JsonElement.asString: String
    get() {
        val element = this
        // Removes every double quote from the serialized form, so "abc" becomes abc, and any
        // quotes inside the text also disappear.
        return element.toString().replace("\"", "")
    }

public val JsonElement.asStringList: List<String>
    get() {
        val element = this
        return if (element is JsonArray) Json.decodeFromJsonElement<List<String>>(element)
        else listOf()
    }

public val JsonElement.asJsonArray: JsonArray?
    get() {
        val element = this
        return if (element is JsonArray) element else null
    }
