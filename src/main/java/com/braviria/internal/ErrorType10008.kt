package com.braviria.internal

/**
 * Ad failure carrying code 10008; the cause may be null.
 */
internal class ErrorType10008(message: String, cause: Exception?) :
    AdException(10008, message, cause)
