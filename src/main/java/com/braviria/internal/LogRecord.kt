/*
 * Log message with its timestamp; hashCode mixes both fields, as data-class equality does.
 */
package com.braviria.internal

internal data class LogRecord(
    val msg: String,
    val timestamp: Long
) {
    override fun hashCode(): Int {
        return timestamp.hashCode() * 31 + msg.hashCode()
    }

    override fun toString(): String {
        return "LogRecord(timestamp=${timestamp}, msg=${msg})"
    }
}
