package com.braviria.internal

/**
 * Puts the event's width and height into the payload.
 */
internal class SizeChangeEvent(event: DimensionEvent) : JsonEvent(type = "sizeChange") {

    init {
        data.put("width", event.width)
        data.put("height", event.height)
    }
}
