/*
 * Builds a sizeChange JSON event that carries the new width and height.
 */
package com.braviria.internal

internal class SizeChangeEvent(event: DimensionEvent) : JsonEvent(type = "sizeChange") {

    init {
        payload.put("width", event.width)
        payload.put("height", event.height)
    }
}
