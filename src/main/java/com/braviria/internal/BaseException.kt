package com.braviria.internal

/**
 * Base of the SDK's coded errors. [code] is -1 for errors without a specific code, or the HTTP
 * status for errors built from a server response.
 */
internal open class BaseException : Exception {
    val code: Int

    constructor(message: String, code: Int) : super(message) {
        this.code = code
    }

    constructor(code: Int, message: String, cause: Throwable?) : super(message, cause) {
        this.code = code
    }
}
