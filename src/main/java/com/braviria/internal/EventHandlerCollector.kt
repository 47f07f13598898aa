package com.braviria.internal

import kotlinx.coroutines.flow.FlowCollector

/**
 * Sends each event the handler maps to the caller.
 */
internal class EventHandlerCollector(
    private val handler: EventHandler,
    private val caller: AdViewController,
) : FlowCollector<Event> {
    override suspend fun emit(value: Event) {
        handler(value)?.let(caller::onEvent)
    }
}
