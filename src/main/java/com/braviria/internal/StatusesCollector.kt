package com.braviria.internal

import kotlinx.coroutines.flow.FlowCollector

/**
 * Hands each collected event to the publisher.
 */
internal class StatusesCollector(private val publisher: StatusesPublisher) : FlowCollector<Event> {
    override suspend fun emit(value: Event) {
        publisher(value)
    }
}
