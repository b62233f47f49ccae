/*
 * Converts org.json values into plain Kotlin maps and lists. toMap and toList call each other on
 * every nested JSONObject or JSONArray, so no org.json containers remain at any depth. Strings,
 * numbers, booleans and JSONObject.NULL are kept as they are.
 */
package app.judo.sdk.core.data

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

@Throws(JSONException::class)
fun jsonToMap(json: JSONObject): Map<String, Any> {
    // Only the JSONObject.NULL sentinel gives an empty map; any real object, even an empty one,
    // goes through toMap.
    return if (json != JSONObject.NULL) {
        toMap(json)
    } else mapOf()
}

@Throws(JSONException::class)
fun toMap(jsonObject: JSONObject): Map<String, Any> {
    // A HashMap keeps no key order, so the source object's order is lost.
    val map: MutableMap<String, Any> = HashMap()
    val keys: Iterator<String> = jsonObject.keys()
    while (keys.hasNext()) {
        val key = keys.next()
        var value: Any = jsonObject.get(key)
        if (value is JSONArray) {
            value = value.toList()
        } else if (value is JSONObject) {
            value = toMap(value)
        }
        map[key] = value
    }
    return map
}

@Throws(JSONException::class)
fun JSONArray.toList(): List<Any> {
    val list: MutableList<Any> = ArrayList()
    for (i in 0 until this.length()) {
        var value: Any = this.get(i)
        if (value is JSONArray) {
            value = value.toList()
        } else if (value is JSONObject) {
            value = toMap(value)
        }
        list.add(value)
    }
    return list
}
