package com.braviria.internal

/**
 * Dispatched by AdsFragment.onPause.
 */
internal class VideoPausedEvent : Event(EventSource.NATIVE)
