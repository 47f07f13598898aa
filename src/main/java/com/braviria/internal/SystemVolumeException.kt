/*
 * Ad error code 20010, wrapping whatever exception blocked reading the system volume.
 */
package com.braviria.internal

internal class SystemVolumeException(e: Exception) : AdException(
    code = 20010,
    message = "Couldn't get system volume",
    cause = e
)
