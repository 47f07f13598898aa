/*
 * Reads eventsTimeout from the remote config JSON, returning null only when the key is absent.
 */
package com.braviria.internal

internal class EventsTimeoutProvider(private val config: RemoteConfig) : () -> Long? {
    override operator fun invoke(): Long? = when {
        config.json.has("eventsTimeout") -> config.json.optLong("eventsTimeout")
        else -> null
    }
}
