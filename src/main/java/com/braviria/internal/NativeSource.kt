package com.braviria.internal

/**
 * An event whose source is always EventSource.NATIVE.
 */
class NativeSource : Event(EventSource.NATIVE)
