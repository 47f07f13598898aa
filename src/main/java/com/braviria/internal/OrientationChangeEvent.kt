package com.braviria.internal

internal class OrientationChangeEvent(event: OrientationChangedEvent) :
    JsonEvent("orientationChange") {
    init {
        // Sends the enum ordinal, the same numbering setOrientation accepts from the page.
        payload.put("orientation", event.orientation.ordinal)
    }
}
