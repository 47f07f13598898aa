package com.braviria.internal

/**
 * Dispatched by AdsFragment.onPause.
 */
internal class PausedEvent : Event(EventSource.NATIVE)
