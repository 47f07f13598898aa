/*
 * Returns prefetchFileRequestTimeout from the remote JSON, or null when the key is absent. A
 * non-numeric value gives 0.
 */
package com.braviria.internal

internal class PrefetchFileTimeoutProvider(
    private val config: RemoteConfig
) : () -> Long? {

    override fun invoke(): Long? = if (config.json.has("prefetchFileRequestTimeout")) {
        config.json.optLong("prefetchFileRequestTimeout")
    } else {
        null
    }
}
