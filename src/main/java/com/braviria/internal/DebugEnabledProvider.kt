/*
 * Reads debugEnabled from remote config and returns null when the key is absent, so callers can
 * tell unset from false.
 */
package com.braviria.internal

internal class DebugEnabledProvider(private val config: RemoteConfig) : () -> Boolean? {
    override fun invoke(): Boolean? {
        if (!config.json.has("debugEnabled")) return null
        return config.json.optBoolean("debugEnabled", false)
    }
}
