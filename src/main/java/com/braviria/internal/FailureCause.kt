package com.braviria.internal

/**
 * A cause that is a plain description rather than a caught exception.
 */
internal class FailureCause(description: String) : Throwable(description)
