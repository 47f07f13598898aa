package com.braviria.internal

/**
 * Wrapper of the reason retrieved from exceptions or error strings.
 */
internal class BraviriaException : BaseException {
  constructor(reason: String?) : super(reason ?: "Unknown exception.", -1)

  /**
   * Falls back to the cause's message, then a fixed text; code -1.
   */
  constructor(reason: String?, cause: Throwable) : super(-1, reason ?: cause.message ?: "Unknown exception.", cause)
}
