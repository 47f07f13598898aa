package com.braviria.internal

/**
 * The ad view's position, sent to the page as positionChange.
 */
internal class ViewSizeEvent(source: EventSource, val left: Int, val top: Int) : Event(source)
