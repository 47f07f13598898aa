package com.braviria.internal

/**
 * Playback (re)starts: whether it resumes a paused video, and the position in milliseconds.
 */
internal class VideoStartEvent(val wasPaused: Boolean, val currentPosition: Int) : Event(EventSource.NATIVE)

