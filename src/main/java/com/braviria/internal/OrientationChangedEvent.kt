package com.braviria.internal

/**
 * JS: the page asks for this orientation; NATIVE: the screen turned to it.
 */
internal class OrientationChangedEvent(source: EventSource, val orientation: Orientation) : Event(source)
