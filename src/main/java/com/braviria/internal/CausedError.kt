/*
 * Base exception that carries an error code, a message and a failure cause.
 */
package com.braviria.internal

internal class CausedError(errorCode: Int, message: String, cause: FailureCause) :
    BaseException(errorCode, message, cause)
