/*
 * Returns the cache file request timeout from remote config, or null when the key is absent.
 */
package com.braviria.internal

internal class CacheTimeoutLookup(val config: RemoteConfig) : () -> Long? {
    override fun invoke(): Long? =
        if (config.json.has("adCacheFileRequestTimeout")) config.json.optLong("adCacheFileRequestTimeout") else null
}
