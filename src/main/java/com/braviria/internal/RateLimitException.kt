package com.braviria.internal

/**
 * A 429 answer: too many requests. [code] is the HTTP status.
 */
internal class RateLimitException(code: Int, message: String) : BaseException(message, code)
