package com.braviria.internal

/**
 * The ad screen resumed, or its page loaded while resumed. It has no fields; its source is NATIVE.
 */
internal class ResumedEvent() : Event(source = EventSource.NATIVE)
