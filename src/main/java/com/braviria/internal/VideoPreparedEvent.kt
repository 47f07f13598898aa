package com.braviria.internal

/**
 * The video is prepared (AdsFragment.onPrepared); its source is always EventSource.NATIVE.
 */
class VideoPreparedEvent : Event(EventSource.NATIVE)
