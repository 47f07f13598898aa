package com.braviria.internal

/**
 * Publishes error statuses to the caller as page error events.
 */
internal class StatusesPublisher(private val caller: AdViewController) : (Event) -> Unit {
    override fun invoke(event: Event) {
        if (event is ErrorEvent) {
            caller.onEvent(ErrorJsonEvent(event))
        }
    }
}
