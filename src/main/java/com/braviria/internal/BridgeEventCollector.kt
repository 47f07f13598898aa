package com.braviria.internal

import kotlinx.coroutines.flow.FlowCollector

/**
 * Hands each collected JSON event to the bridge, in emission order.
 */
internal class BridgeEventCollector(private val listener: AdWebBridgeBase) : FlowCollector<JsonEvent> {
    override suspend fun emit(value: JsonEvent) {
        listener.onEvent(value)
    }
}
