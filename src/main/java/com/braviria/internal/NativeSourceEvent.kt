package com.braviria.internal

/**
 * Native-source event with a null second argument. code carries the native value.
 */
internal class NativeSourceEvent(val code: Int) : Event(EventSource.NATIVE, null)
