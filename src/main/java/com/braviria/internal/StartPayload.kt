package com.braviria.internal

/**
 * Playback (re)starts: whether it resumes a paused video, and the position in milliseconds.
 */
internal class StartPayload(val wasPaused: Boolean, val currentPosition: Int) : Event(EventSource.NATIVE)

internal typealias VideoSeekEvent = StartPayload
