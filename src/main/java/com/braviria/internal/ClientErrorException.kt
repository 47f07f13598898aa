package com.braviria.internal

/**
 * A 4xx answer that no narrower exception covers. [code] is the HTTP status.
 */
internal class ClientErrorException(code: Int, message: String) : BaseException(message, code)
