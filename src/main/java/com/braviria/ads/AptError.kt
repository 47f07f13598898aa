package com.braviria.ads

import java.io.Serializable

/**
 * An error reported to the app, e.g. through AdLoadCallback.onAdFailedLoad or
 * AdCallback.onAdDisplayError. [code] is -1 when the error has no specific code.
 */
open class AptError(
    val code: Int,
    override val message: String,
    cause: Throwable?
) : Exception(message, cause), Serializable {

    constructor(message: String, cause: Throwable?) : this(-1, message, cause)
}
