package com.braviria.internal

/**
 * A failed request that may succeed when sent again. [code] is the HTTP status.
 */
internal class RetryableException(code: Int, message: String) : BaseException(message, code)
