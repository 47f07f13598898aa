/*
 * Reads an optional boolean switch from the remote config JSON, returning null when the key is
 * absent.
 */
package com.braviria.internal

internal class EventsErrorServerCallFlag(private val config: RemoteConfig) : () -> Boolean? {

    override fun invoke() = config.json
        .takeIf { it.has(KEY) }
        ?.optBoolean(KEY)

    private companion object {
        const val KEY = "eventsErrorServerCallEnabled"
    }
}
