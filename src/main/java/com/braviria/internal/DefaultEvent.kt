package com.braviria.internal

/**
 * Event from the given source with no error attached.
 */
internal class DefaultEvent(source: EventSource) : Event(source, error = null)
