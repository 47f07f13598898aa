/*
 * A flow collector that hands each collected JSON event to the bridge's onEvent.
 */
package com.braviria.internal

import kotlinx.coroutines.flow.FlowCollector

internal class JsEventCollector(private val listener: JsEnvironmentBridge) :
    FlowCollector<JsonEvent> {
    override suspend fun emit(value: JsonEvent) = listener.onEvent(value)
}
