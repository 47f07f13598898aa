package com.braviria.internal

/**
 * An event triggered by the page could not be tracked (code 10008).
 */
internal typealias TriggerEventException = ErrorType10008
