package com.braviria.internal

import com.braviria.ads.AptError

internal class ErrorEvent(error: AptError, category: ErrorCategory?) :
    Event(EventSource.NATIVE, category) {
    /**
     * The error as its public AptError type.
     */
    val error: AptError = error
}
