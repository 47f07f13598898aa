package com.braviria.internal

/**
 * A 400 or 422 answer: the server rejected the request's content. [code] is the HTTP status.
 */
internal class ValidationException(code: Int, message: String) : BaseException(message, code)
