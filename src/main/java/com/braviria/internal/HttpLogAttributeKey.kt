package com.braviria.internal

import io.ktor.util.AttributeKey

/**
 * The request attribute under which the logging plugin keeps each call's LogBuffer.
 */
internal object HttpLogAttributeKey {
    val key: AttributeKey<LogBuffer> get() = HttpLoggingPlugin.LoggerAttributeKey
}
