package com.braviria.internal

/**
 * A 401 or 403 answer: the app key was not accepted. [code] is the HTTP status.
 */
internal class AuthException(code: Int, message: String) : BaseException(message, code)
