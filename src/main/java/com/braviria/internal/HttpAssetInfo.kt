/*
 * Wraps one cache asset JSON object and reads its name, URI and cacheable flag eagerly. Equality
 * and hashing go only through the wrapped JSON object.
 */
package com.braviria.internal

import org.json.JSONObject
import java.net.URL

class HttpAssetInfo(
        val json: JSONObject
) {
    val name: String = json.getString("name")
    /**
     * A malformed uri throws MalformedURLException at construction.
     */
    val uri = URL(json.getString("uri"))
    val cacheable = json.optBoolean("isCacheable", false)

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is HttpAssetInfo) return false

        if (json != other.json) return false

        return true
    }

    override fun hashCode(): Int {
        return json.hashCode()
    }

    override fun toString(): String {
        return "HttpAssetInfo $json"
    }
}
