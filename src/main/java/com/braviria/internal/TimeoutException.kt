package com.braviria.internal

/**
 * A request that timed out or could not reach the server; the queue keeps the message for the
 * next pass.
 */
internal class TimeoutException(cause: Throwable) :
    BaseException(-1, cause.message ?: "Request timed out", cause)
