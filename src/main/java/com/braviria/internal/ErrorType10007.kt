package com.braviria.internal

/**
 * Ad failure carrying code 10007; the cause may be null.
 */
internal class ErrorType10007(message: String, cause: Exception?) :
    AdException(10007, message, cause)
