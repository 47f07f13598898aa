package com.braviria.internal

internal class StartEvent(event: VideoStartEvent) : JsonEvent(type = "start") {

    init {
        data.put("wasPaused", event.wasPaused)
        // Scaled by 0.001, e.g. 2500 is sent as 2.5.
        data.put("currentPosition", event.currentPosition * 0.001)
    }
}
