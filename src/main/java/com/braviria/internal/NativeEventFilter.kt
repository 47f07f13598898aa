/*
 * Passes downstream only events whose source is NATIVE and whose exact class the bridge lists as
 * supported; all other events are dropped.
 */
package com.braviria.internal

import kotlinx.coroutines.flow.FlowCollector

internal class NativeEventFilter<T : Event>(
    private val downstream: FlowCollector<T>,
    private val filter: AptAdBridge
) : FlowCollector<T> {

    override suspend fun emit(value: T) {
        if (value.source == EventSource.NATIVE) {
            if (filter.supportedEventTypes.contains(value::class)) {
                downstream.emit(value)
            }
        }
    }
}
