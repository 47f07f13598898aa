package com.braviria.internal

import org.json.JSONObject

/**
 * A tracking payload to hand to the page.
 */
internal class TrackingPayloadEvent(val payload: JSONObject) : Event(EventSource.NATIVE)
