package com.braviria.internal

import com.braviria.internal.JsEnvironmentBridge.Companion.EVENTS_MAX_RETRIES_DEFAULT_VALUE
import com.braviria.internal.JsEnvironmentBridge.Companion.EVENTS_RETRY_TIMEOUT_DEFAULT_VALUE
import com.braviria.internal.JsEnvironmentBridge.Companion.EVENTS_TIMEOUT_DEFAULT_VALUE

/**
 * Sets an event message's attempts, timeout and retry interval from the remote config
 * (eventsMaxRetries, eventsTimeout, eventsRetryTimeout), with the defaults the client reports in
 * conf when the config has no value: 100 attempts, 60000 ms and 120000 ms.
 */
internal class EventConfigBuilder(private val tracker: EventTracker) : (PendingRequest) -> Unit {
    override fun invoke(request: PendingRequest) {
        val remoteConfig = tracker.config.remoteConfig
        request.maxAttempts = remoteConfig?.eventsMaxRetries?.value ?: EVENTS_MAX_RETRIES_DEFAULT_VALUE
        request.timeout = remoteConfig?.eventsTimeout?.value ?: EVENTS_TIMEOUT_DEFAULT_VALUE
        request.retryInterval = remoteConfig?.eventsRetryTimeout?.value ?: EVENTS_RETRY_TIMEOUT_DEFAULT_VALUE
    }
}
