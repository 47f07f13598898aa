package com.braviria.internal

/**
 * An event of the ad screen: who raised it (the page or the SDK) and, for errors, how serious it
 * is.
 */
open class Event(val source: EventSource, val category: ErrorCategory? = null)
