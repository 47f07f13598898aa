/*
 * Reads prefetchFileRequestRetries from remote config: null when absent, 0 when the value is not
 * numeric.
 */
package com.braviria.internal

internal class PrefetchRetriesProvider(private val config: RemoteConfig) : () -> Int? {
    override fun invoke(): Int? = when {
        config.json.has("prefetchFileRequestRetries") -> config.json.optInt("prefetchFileRequestRetries")
        else -> null
    }
}
