/*
 * An ad exception with code 10015 that wraps the cause of a failed player unmute.
 */
package com.braviria.internal

internal class UnmuteFailedException(cause: Exception) :
    AdException(code = 10015, message = "Couldn't unmute player", cause = cause)
