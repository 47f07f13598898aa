/*
 * Reads eventsRetryTimeout from the remote config JSON, giving null when the key is absent.
 */
package com.braviria.internal

internal class EventsRetryTimeoutProvider(
    private val config: RemoteConfig
) : () -> Long? {

    override fun invoke(): Long? =
        if (config.json.has("eventsRetryTimeout"))
            config.json.optLong("eventsRetryTimeout")
        else
            null
}
