/*
 * Reads prefetchTimeout from the remote JSON as a Long. It gives null when the key is absent and 0
 * when the value is not numeric.
 */
package com.braviria.internal

internal class PrefetchTimeoutProvider(
    private val config: RemoteConfig
) : () -> Long? {

    override fun invoke(): Long? = if (config.json.has("prefetchTimeout")) {
        config.json.optLong("prefetchTimeout")
    } else {
        null
    }
}
