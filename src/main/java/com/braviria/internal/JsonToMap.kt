package com.braviria.internal

import org.json.JSONArray
import org.json.JSONObject

/**
 * Android's org.json has no toMap, so this converts recursively: a nested JSONObject becomes a
 * map, a JSONArray a list, and JSONObject.NULL becomes null.
 */
internal fun JSONObject.toMap(): MutableMap<String, Any?> {
    val map = mutableMapOf<String, Any?>()
    val keys = keys()
    while (keys.hasNext()) {
        val key = keys.next()
        map[key] = fromJson(opt(key))
    }
    return map
}

/**
 * The same conversion in call form, for callers that hold the object as an argument.
 */
@JvmName("jsonToMap")
internal fun toMap(json: JSONObject): MutableMap<String, Any?> = json.toMap()

internal fun JSONArray.toList(): MutableList<Any?> =
    MutableList(length()) { index -> fromJson(opt(index)) }

private fun fromJson(value: Any?): Any? = when (value) {
    is JSONObject -> value.toMap()
    is JSONArray -> value.toList()
    JSONObject.NULL -> null
    else -> value
}
