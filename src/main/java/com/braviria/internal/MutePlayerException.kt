/*
 * AdException raised when muting fails, carrying code 10014 and the original cause.
 */
package com.braviria.internal

internal class MutePlayerException(e: Exception) : AdException(10014, "Couldn't mute player", e)
