package com.braviria.internal

/**
 * An OMID session was started for the video with this id.
 */
internal class TrackingInitEvent(val videoId: String) : Event(EventSource.NATIVE)
