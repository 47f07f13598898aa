/*
 * Sits between an event flow and its collector as a filter; other event types, and orientation
 * requests from the page (JS source), are dropped without error.
 */
package com.braviria.internal

import kotlinx.coroutines.flow.FlowCollector

/**
 * Transmits only native [OrientationChangedEvent] events to the next subscriber
 */
internal class NativeOrientationFilter(private val downstream: FlowCollector<Event>) :
    FlowCollector<Event> {

    override suspend fun emit(value: Event) {
        when (value) {
            is OrientationChangedEvent -> {
                if (value.source == EventSource.NATIVE) {
                    downstream.emit(value)
                }
            }
        }
    }
}
