/*
 * Adds the log records to a request's post parameters as a "messages" JSON array of {tsMs, msg}
 * objects, in list order.
 */
package com.braviria.internal

import org.json.JSONArray
import org.json.JSONObject

internal class MessagesBuilder(private val messages: List<LogRecord>) :
    (PendingRequest) -> Unit {

    override fun invoke(request: PendingRequest) {
        // An empty list still adds an empty array.
        val json = JSONArray()
        messages.forEach { record ->
            json.put(JSONObject().apply {
                put("tsMs", record.timestamp)
                put("msg", record.msg)
            })
        }

        request.postParams.put("messages", json)
    }
}
