package com.braviria.internal

/**
 * The page reports a click on the ad.
 */
internal class ClickThroughEvent : Event(EventSource.JS)
