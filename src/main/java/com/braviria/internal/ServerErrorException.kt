package com.braviria.internal

/**
 * A 5xx answer from the server. [code] is the HTTP status.
 */
internal class ServerErrorException(code: Int, message: String) : BaseException(message, code)
