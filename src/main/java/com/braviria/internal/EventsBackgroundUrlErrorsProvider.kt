package com.braviria.internal

/**
 * Reads eventsBackgroundUrlErrorsEnabled from the remote config JSON; a missing key gives null,
 * while a value optBoolean cannot read gives false.
 */
internal class EventsBackgroundUrlErrorsProvider(private val config: RemoteConfig) : () -> Boolean? {

    override fun invoke(): Boolean? {
        return with(config.json) {
            if (has("eventsBackgroundUrlErrorsEnabled")) {
                optBoolean("eventsBackgroundUrlErrorsEnabled")
            } else {
                null
            }
        }
    }
}
