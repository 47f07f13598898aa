package com.braviria.internal

/**
 * An event of the ad screen: who raised it (the page or the SDK) and, for errors, how serious it
 * is. The category is read as `category`; ErrorEvent keeps its own `error`.
 */
open class Event(val source: EventSource, error: ErrorCategory? = null) {
    val category: ErrorCategory? = error
}
