/*
 * Base exception built from a message and an error code, with no cause.
 */
package com.braviria.internal

internal class CodedError(message: String, errorCode: Int) : BaseException(message, errorCode)
