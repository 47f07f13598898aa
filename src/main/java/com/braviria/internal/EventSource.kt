package com.braviria.internal

/**
 * JS: raised by the page through a bridge; NATIVE: raised by the SDK.
 */
enum class EventSource {
    JS,
    NATIVE
}
