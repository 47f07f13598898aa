package com.braviria.internal

/**
 * The page asks to open the URL outside the ad.
 */
internal class OpenUrlEvent(val url: String) : Event(EventSource.JS)
