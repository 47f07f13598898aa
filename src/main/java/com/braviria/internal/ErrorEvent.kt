/*
 * A native event carrying an AptError with an optional error category.
 */
package com.braviria.internal

import com.braviria.ads.AptError

internal class ErrorEvent(val error: AptError, category: ErrorCategory?) :
    Event(EventSource.NATIVE, category)
