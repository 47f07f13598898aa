package com.braviria.internal

/**
 * The video's playback position: code carries it in milliseconds (AdsFragment.onPositionChanged).
 */
internal class VideoPositionEvent(val code: Int) : Event(EventSource.NATIVE, null)
