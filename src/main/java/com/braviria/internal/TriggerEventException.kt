package com.braviria.internal

/**
 * An event triggered by the page could not be tracked (code 10008); the cause may be null.
 */
internal class TriggerEventException(message: String, cause: Exception?) :
    AdException(10008, message, cause)
