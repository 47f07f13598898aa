package com.braviria.internal

/**
 * The player's volume level, 0-100.
 */
internal class VolumeChangedEvent(val volume: Int) : Event(EventSource.NATIVE)
