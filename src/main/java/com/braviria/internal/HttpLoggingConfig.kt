package com.braviria.internal

import java.util.TreeSet

/**
 * Configuration of the HTTP logging plugin: the headers whose values are logged as redacted,
 * matched without regard to case. Empty unless the install block adds names.
 */
internal class HttpLoggingConfig {
    val headersToRedact: TreeSet<String> = TreeSet(String.CASE_INSENSITIVE_ORDER)
}
