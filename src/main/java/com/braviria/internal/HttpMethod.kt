package com.braviria.internal

/**
 * The HTTP method of a message, stored by name (toString) and read back by name.
 */
internal enum class HttpMethod {
    GET,
    POST,
}
