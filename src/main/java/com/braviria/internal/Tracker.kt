package com.braviria.internal

/**
 * The event tracker as the ad screen names it.
 */
internal typealias Tracker = EventTracker
