/*
 * A mutable record of an outgoing request with its retry bookkeeping. It is built empty, copied
 * from a Message, or restored from JSON. The Message copy leaves type, acceptsAnyStatusCode,
 * timeout and retryInterval at their defaults.
 */
package com.braviria.internal

import java.net.MalformedURLException
import java.net.URL
import org.json.JSONException
import org.json.JSONObject

internal class PendingRequest {
    var url: URL? = null
    var path: String? = null
    var type: MessageType = MessageType.BRAVIRIA
    var method: HttpMethod = HttpMethod.POST
    var maxAttempts = 10
    var failedAttempts = 0
    var lastSendTime = 0L
    var acceptsAnyStatusCode = false
    var getParams: MutableMap<String, Any?> = mutableMapOf()
    var postParams: MutableMap<String, Any?> = mutableMapOf()
    var timeout: Long? = null
    var retryInterval: Long? = null
    /**
     * A bare instance keeps the defaults: BRAVIRIA type, POST, 10 attempts.
     */
    constructor()
    constructor(message: Message) : this() {
        url = message.url
        path = message.path
        method = message.method
        maxAttempts = message.maxAttempts
        failedAttempts = message.failedAttempts
        lastSendTime = message.lastSendTime
        // Copied into new mutable maps, so edits here leave the message's maps unchanged.
        postParams = message.postParams.toMutableMap()
        getParams = message.getParams.toMutableMap()
    }

    @Throws(MalformedURLException::class, JSONException::class)
    constructor(json: JSONObject) : this() {
        // An empty or missing url becomes null, and a malformed one throws MalformedURLException.
        url = json.optString("url").takeIf { it.isNotEmpty() }?.let { URL(it) }
        path = json.optString("path")
        // An absent type key throws JSONException from getString, and an unmatched name makes !!
        // throw NullPointerException.
        type = MessageType.values().firstOrNull { it.toString() == json.getString("type") }!!
        method = HttpMethod.values().firstOrNull { it.toString() == json.getString("method") }!!
        maxAttempts = json.getInt("maxAttempts")
        failedAttempts = json.getInt("failedAttempts")
        // Optional, and defaults to 0 when absent.
        lastSendTime = json.optLong("lastSendTime")
        acceptsAnyStatusCode = json.optBoolean("acceptsAnyStatusCode", false)
        getParams = json.getJSONObject("getParams").toMap()
        postParams = json.getJSONObject("postParams").toMap()
        // timeout and retryInterval stay null unless their key exists; a present but non-numeric
        // value takes the 30_000 or 600_000 default.
        timeout = if (!json.has("timeout")) null else {
            json.optLong("timeout", 30_000)
        }
        retryInterval = if (!json.has("retryInterval")) null else {
            json.optLong("retryInterval", 10 * 60_000)
        }
    }
}
