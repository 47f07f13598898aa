package com.braviria.internal

/**
 * This event has no fields of its own. It only fixes its source to NATIVE.
 */
internal class NativeContentSource() : Event(source = EventSource.NATIVE)
