package com.braviria.internal

import com.braviria.ads.AptError

/**
 * An ad failure with a fixed error code, e.g. 10014 for a failed mute.
 */
internal open class AdException(code: Int, message: String, cause: Throwable?) :
    AptError(code, message, cause)
