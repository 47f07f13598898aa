package com.braviria.internal

/**
 * Sets an event message's attempts, timeout and retry interval from the remote config
 * (eventsMaxRetries, eventsTimeout, eventsRetryTimeout), with the defaults the client reports in
 * conf when the config has no value: 100 attempts, 60000 ms and 120000 ms.
 */
internal class EventConfigBuilder(private val tracker: EventTracker) : (PendingRequest) -> Unit {
    override fun invoke(request: PendingRequest) {
        val remoteConfig = tracker.config.remoteConfig
        request.maxAttempts = remoteConfig?.eventsMaxRetries?.value ?: 100
        request.timeout = remoteConfig?.eventsTimeout?.value ?: 60000L
        request.retryInterval = remoteConfig?.eventsRetryTimeout?.value ?: 120000L
    }
}
