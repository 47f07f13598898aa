/*
 * Flow collector that passes each emitted JSON event to the bridge listener, in emission order.
 */
package com.braviria.internal

import kotlinx.coroutines.flow.FlowCollector

internal class EventCollector(private val listener: AptEventBridge) : FlowCollector<JsonEvent> {
    override suspend fun emit(value: JsonEvent) {
        listener.onEvent(value)
    }
}
