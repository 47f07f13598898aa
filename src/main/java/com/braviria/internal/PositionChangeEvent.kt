package com.braviria.internal

internal class PositionChangeEvent(event: ViewSizeEvent) : JsonEvent(type = "positionChange") {

    /**
     * Only top and left of the ViewSizeEvent are sent.
     */
    init {
        data.put("top", event.top)
        data.put("left", event.left)
    }
}
