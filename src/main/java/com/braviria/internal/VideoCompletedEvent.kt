package com.braviria.internal

/**
 * Dispatched by AdsFragment.onUnmuted.
 */
internal class VideoCompletedEvent(source: EventSource) : Event(source)
