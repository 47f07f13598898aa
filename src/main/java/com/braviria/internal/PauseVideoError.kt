package com.braviria.internal

/**
 * Ad failure carrying code 10013; the cause may be null.
 */
internal class PauseVideoError(cause: Exception?) :
    AdException(10013, "Couldn't pause video", cause)
