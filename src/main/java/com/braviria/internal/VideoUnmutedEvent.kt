package com.braviria.internal

/**
 * Dispatched by AdsFragment.onUnmuted.
 */
internal class VideoUnmutedEvent(source: EventSource) : Event(source)
