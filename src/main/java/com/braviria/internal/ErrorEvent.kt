package com.braviria.internal

import com.braviria.ads.AptError

internal class ErrorEvent(error: AdException, category: ErrorCategory?) :
    Event(EventSource.NATIVE, category) {
    /**
     * The AdException is exposed through its public AptError supertype.
     */
    val error: AptError = error
}
