/*
 * Wraps any throwable, passing -1 and the cause's message, or an empty one.
 */
package com.braviria.internal

internal class WrappedException(cause: Throwable) : BaseException(-1, cause.message ?: "", cause)
