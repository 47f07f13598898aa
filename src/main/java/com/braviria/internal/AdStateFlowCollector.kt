package com.braviria.internal

import kotlinx.coroutines.flow.FlowCollector

/**
 * Passes the page's commands (JS events) and critical errors to the mapper; every other event is
 * dropped.
 */
internal class AdStateFlowCollector(private val mapper: AdStateMapper) : FlowCollector<Event> {

    private val commands = FlowCollector<Event> { mapper(it) }

    override suspend fun emit(value: Event) {
        JsEventFilter(commands).emit(value)
        CriticalErrorFilter(commands).emit(value)
    }
}
