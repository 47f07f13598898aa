package com.braviria.internal

import org.json.JSONObject

/**
 * A server answer; [payload] is the whole JSON object as received.
 */
internal open class BaseResponse(json: JSONObject) {
    val payload: JSONObject = json
}
