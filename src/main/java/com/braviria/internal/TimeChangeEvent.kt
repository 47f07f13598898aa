/*
 * Builds a timeChange event whose currentTime is event.code times 0.001, e.g. 2500 becomes 2.5.
 */
package com.braviria.internal

internal class TimeChangeEvent(event: VideoPositionEvent) : JsonEvent("timeChange") {
    init {
        val sec = (event.code * 0.001).toFloat()
        payload.put("currentTime", sec)
    }
}
