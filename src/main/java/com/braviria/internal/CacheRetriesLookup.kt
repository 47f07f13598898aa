/*
 * Returns the cache file request retry count from remote config, or null when the key is absent.
 */
package com.braviria.internal

internal class CacheRetriesLookup(val config: RemoteConfig) : () -> Int? {
    override fun invoke(): Int? =
        if (config.json.has("adCacheFileRequestRetries")) config.json.optInt("adCacheFileRequestRetries") else null
}
