/*
 * Forwards every value of source's flow to listener through BridgeEventCollector.
 */
package com.braviria.internal

internal class SharedFlowObserver(private val source: AdWebViewClient, private val listener: AdWebBridgeBase) {

    suspend fun observe() {
        source.flow.collect(BridgeEventCollector(listener))
    }
}
