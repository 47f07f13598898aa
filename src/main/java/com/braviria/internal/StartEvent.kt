/*
 * Builds a start JSON event with the pause flag and the playback position.
 */
package com.braviria.internal

internal class StartEvent(event: VideoStartEvent) : JsonEvent(type = "start") {

    init {
        payload.put("wasPaused", event.wasPaused)
        // The position is scaled by 0.001, so 1500 becomes 1.5.
        payload.put("currentPosition", event.currentPosition * 0.001)
    }
}
