package com.braviria.internal

/**
 * The video was muted (AdsFragment.onMuted); from the given source, with no error attached.
 */
internal class VideoMutedEvent(source: EventSource) : Event(source)
