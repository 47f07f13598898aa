/*
 * Turns reported network errors, each paired with its message, into analytics events and passes
 * any event that results to the tracker. Each pair is logged first. The message type and the
 * matching remote-config flag then decide whether an event is built, and the event carries the
 * URL, the error code and the error reason.
 */
package com.braviria.internal

import kotlinx.coroutines.flow.FlowCollector

internal class NetworkErrorCollector(
    private val tracker: EventTracker
) : FlowCollector<Pair<Message, BaseException>> {

    override suspend fun emit(value: Pair<Message, BaseException>) {
        val (message, error) = value
        Logger.EVENT.log("EventTracker, tracked network error - message: $message; error: $error")

        // Only BRAVIRIA and CUSTOM_URL messages can produce an event; other message types are dropped.
        val event = when (message.type) {
            MessageType.BRAVIRIA -> {
                val path = message.path
                // A missing remote config or a missing flag counts as disabled.
                val isEnabled = tracker.config.remoteConfig?.eventsErrorServerCallEnabled?.value ?: false
                // For example, path "/ads" with the flag on and an error whose message is null
                // gives error_server_call with errorReason "Unknown"; an empty or null path gives
                // no event.
                if (isEnabled && !path.isNullOrEmpty()) {
                    val errorCode = error.code
                    val errorReason = error.message ?: "Unknown"
                    AnalyticsEvent(
                        "error_server_call",
                        mapOf(
                            "url" to path,
                            "errorCode" to errorCode,
                            "errorReason" to errorReason
                        )
                    )
                } else null
            }

            MessageType.CUSTOM_URL -> {
                val url = message.url
                val isEnabled = tracker.config.remoteConfig?.eventsBackgroundUrlErrorsEnabled?.value ?: false
                // Unlike the BRAVIRIA branch, only a null URL is rejected here, and the URL is
                // sent in its string form.
                if (isEnabled && url != null) {
                    val errorCode = error.code
                    val errorReason = error.message ?: "Unknown"
                    AnalyticsEvent(
                        "error_url_open",
                        mapOf(
                            "url" to url.toString(),
                            "errorCode" to errorCode,
                            "errorReason" to errorReason
                        )
                    )
                } else null
            }

            else -> null
        }
        // Tracking runs inside emit, so the upstream flow waits until track returns.
        if (event != null) tracker.track(event)
    }
}
