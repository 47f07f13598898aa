package com.braviria.internal

internal class SharedFlowObserver(private val source: FlowHolder, private val listener: AdWebBridgeBase) {

    /**
     * Suspends while collecting; cancel the caller to stop forwarding events.
     */
    suspend fun observe() {
        source.flow.collect(EventCollector2(listener))
    }
}
