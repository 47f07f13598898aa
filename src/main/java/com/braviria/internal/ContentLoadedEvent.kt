package com.braviria.internal

import org.json.JSONObject

/**
 * The content of a non-HTML ad was loaded.
 */
internal class ContentLoadedEvent(val out: JSONObject) : Event(EventSource.NATIVE)
