/*
 * Builds the page's "error" event, whose payload is {"error": {"errorCode": code, "error":
 * message}}, from an ErrorEvent or raw values.
 */
package com.braviria.internal

import org.json.JSONObject

internal class ErrorJsonEvent(error: String, errorCode: Int) :
    JsonEvent("error") {
    constructor(event: ErrorEvent) : this(event.error.message, event.error.code)

    init {
        payload.put("error", JSONObject().apply {
            put("errorCode", errorCode)
            put("error", error)
        })
    }
}
