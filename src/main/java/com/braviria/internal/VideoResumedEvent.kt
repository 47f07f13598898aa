package com.braviria.internal

/**
 * Dispatched by AdsFragment.onPause.
 */
internal class VideoResumedEvent : Event(EventSource.NATIVE)
