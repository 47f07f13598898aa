/*
 * Builds a positionChange JSON event whose payload holds the view's top and left.
 */
package com.braviria.internal

internal class PositionChangeEvent(event: ViewSizeEvent) : JsonEvent(type = "positionChange") {

    init {
        payload.put("top", event.top)
        payload.put("left", event.left)
    }
}
