package com.braviria.internal

/**
 * How a queued message is addressed. Stored by name (toString) and read back by name.
 * BRAVIRIA: a path-based API call, POST apiHost + apiUrlPrefix + path.
 * CUSTOM_URL: a call to the absolute url the message carries (e.g. a loss url).
 */
internal enum class MessageType {
    BRAVIRIA,
    CUSTOM_URL,
}
